/*
 * Holds one line item with ids, names, a string price, an int quantity, double totals and a
 * selected flag, plus a copy constructor. The no-argument constructor leaves every field at its
 * default, so ids and quantity read 0, selected reads false and strings read null until set. The
 * copy constructor carries every field across, which lets a caller change the copy, for example
 * its quantity or selected flag, without touching the source object.
 */
package com.calvitec.app.entity;

import java.io.Serializable;

/**
 * 购物车中的一件商品。
 * <p>
 * Gson 序列化为 cart/add 的请求体（键即字段名），也由 GetScarParse 填充、存入本地 scar 表。
 * </p>
 */
public class GetScarGoods implements Serializable {
    private static final long serialVersionUID = -4825540996915086413L;
    private int rec_id;
    private int user_id;
    private String session_id;
    private int store_id;
    private String store_name;
    private int goods_id;
    private String goods_name;
    private int spec_id;
    private String specification;
    /**
     * Text, while goods_total and store_freight are doubles, so combining price with them needs
     * parsing it first.
     */
    private String price;
    private int quantity;
    private String goods_image;
    private String source;
    private double goods_total;
    private double store_freight;
    /**
     * Defaults to false, so a newly built item starts unselected.
     */
    private boolean selected;

    /**
     * Needed alongside the copy constructor, since declaring any constructor removes the implicit
     * no-argument one that plain new GetScarGoods() calls rely on.
     */
    public GetScarGoods() {
    }

    /**
     * 复制一件商品的全部字段
     */
    public GetScarGoods(GetScarGoods goods) {
        // Copies field by field; every value is a primitive or an immutable String, so the copy
        // shares no mutable state with goods. A null goods throws NullPointerException at this
        // first read, and a field added to the class later must be added here too or copies will
        // hold its default.
        this.rec_id = goods.rec_id;
        this.user_id = goods.user_id;
        this.session_id = goods.session_id;
        this.store_id = goods.store_id;
        this.store_name = goods.store_name;
        this.goods_id = goods.goods_id;
        this.goods_name = goods.goods_name;
        this.spec_id = goods.spec_id;
        this.specification = goods.specification;
        this.price = goods.price;
        this.quantity = goods.quantity;
        this.goods_image = goods.goods_image;
        this.source = goods.source;
        this.goods_total = goods.goods_total;
        this.store_freight = goods.store_freight;
        this.selected = goods.selected;
    }

    public int getRec_id() {
        return rec_id;
    }

    public void setRec_id(int rec_id) {
        this.rec_id = rec_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public int getStore_id() {
        return store_id;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public int getSpec_id() {
        return spec_id;
    }

    public void setSpec_id(int spec_id) {
        this.spec_id = spec_id;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getGoods_image() {
        return goods_image;
    }

    public void setGoods_image(String goods_image) {
        this.goods_image = goods_image;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public double getGoods_total() {
        return goods_total;
    }

    public void setGoods_total(double goods_total) {
        this.goods_total = goods_total;
    }

    public double getStore_freight() {
        return store_freight;
    }

    public void setStore_freight(double store_freight) {
        this.store_freight = store_freight;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
