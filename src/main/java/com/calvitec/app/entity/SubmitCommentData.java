/*
 * Collects one goods rating for an order: the order, goods and spec ids identify the item,
 * evaluation carries the score and comment carries the text.
 */
package com.calvitec.app.entity;

/**
 * 提交商品评价入参（Gson 序列化）
 */
public class SubmitCommentData {
    private int order_id;
    private int goods_id;
    private int spec_id;
    /**
     * As an int, evaluation defaults to 0 and is sent that way when never set, the same as the
     * three id fields above.
     */
    private int evaluation;
    private String comment;

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public int getSpec_id() {
        return spec_id;
    }

    public void setSpec_id(int spec_id) {
        this.spec_id = spec_id;
    }

    public int getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(int evaluation) {
        this.evaluation = evaluation;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
