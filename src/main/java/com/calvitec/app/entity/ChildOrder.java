/*
 * Holds one order's fields as strings, including amounts, discount and freight, and renders all of
 * them through toString. Because the money fields are text, any arithmetic on them needs parsing
 * first, and nothing here relates order_amount to the other amounts. Every field is null until its
 * setter runs.
 */
package com.calvitec.app.entity;

import java.io.Serializable;

/**
 * 提交后的一个订单（Gson 映射，键同接口）
 */
public class ChildOrder implements Serializable {
    /**
     * Kept fixed so previously serialized objects still deserialize after edits that keep the
     * field names and types.
     */
    private static final long serialVersionUID = -1053658513426446885L;
    private String order_id;
    private String order_sn;
    /**
     * A string, so a value such as "12.50" must be parsed before it can be added or compared
     * numerically.
     */
    private String order_amount;
    private String buyer_id;
    private String discount;
    private String delivery_time;
    private String payment_method;
    private String goods_amount;
    private String freight;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(String order_amount) {
        this.order_amount = order_amount;
    }

    public String getBuyer_id() {
        return buyer_id;
    }

    public void setBuyer_id(String buyer_id) {
        this.buyer_id = buyer_id;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getDelivery_time() {
        return delivery_time;
    }

    public void setDelivery_time(String delivery_time) {
        this.delivery_time = delivery_time;
    }

    public String getPayment_method() {
        return payment_method;
    }

    public void setPayment_method(String payment_method) {
        this.payment_method = payment_method;
    }

    public String getGoods_amount() {
        return goods_amount;
    }

    public void setGoods_amount(String goods_amount) {
        this.goods_amount = goods_amount;
    }

    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    @Override
    public String toString() {
        return "ChildOrder [" + "order_id=" + order_id + ", order_sn=" + order_sn + ", order_amount=" + order_amount
                + ", buyer_id=" + buyer_id + ", discount=" + discount + ", delivery_time=" + delivery_time
                + ", payment_method=" + payment_method + ", goods_amount=" + goods_amount + ", freight=" + freight
                + "]";
    }
}
