/*
 * Stores one line of an order: the goods and spec ids, name, image, quantity, unit price and a
 * comment. MyOrder keeps a list of these in order_goods, and every value is a String.
 */
package com.calvitec.app.entity;

import java.io.Serializable;

/**
 * 订单中的商品（Gson 映射，键同接口）
 */
public class OrderGood implements Serializable {
    private static final long serialVersionUID = 1357549224573884262L;
    private String order_id;
    private String goods_id;
    /**
     * A String here, while ProductListItem holds spec_id as an int, so comparing the two needs a
     * conversion.
     */
    private String spec_id;
    private String goods_name;
    private String goods_image;
    /**
     * quantity and price are both Strings, so a line total needs both parsed first: quantity "3"
     * and price "9.90" give 29.70.
     */
    private String quantity;
    private String price;
    /**
     * Free text stored as given, with no length or content check.
     */
    private String comment;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getSpec_id() {
        return spec_id;
    }

    public void setSpec_id(String spec_id) {
        this.spec_id = spec_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_image() {
        return goods_image;
    }

    public void setGoods_image(String goods_image) {
        this.goods_image = goods_image;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
