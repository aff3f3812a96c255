/*
 * Stores a product entry for list views: an id and spec id, name, image, current price, original
 * price and an int detail. Unlike the order classes, ids and prices here are numbers.
 * RecommandData reuses this shape unchanged.
 */
package com.calvitec.app.entity;

import java.io.Serializable;

/**
 * 商品列表中的商品
 */
public class ProductListItem implements Serializable {
    private static final long serialVersionUID = 3054189385677418772L;
    /**
     * Primitive int, so a missing id reads as 0 and cannot be told apart from a real 0.
     */
    private int id;
    private int spec_id;
    private String name;
    private String image;
    /**
     * price and origin_price are doubles, so a value like 0.1 is not exact; String.format("%.2f",
     * 9.9) displays "9.90".
     */
    private double price;
    private double origin_price;
    /**
     * An int whose meaning is not set in this class; a missing value reads as 0.
     */
    private int detail;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSpec_id() {
        return spec_id;
    }

    public void setSpec_id(int spec_id) {
        this.spec_id = spec_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getOrigin_price() {
        return origin_price;
    }

    public void setOrigin_price(double origin_price) {
        this.origin_price = origin_price;
    }

    public int getDetail() {
        return detail;
    }

    public void setDetail(int detail) {
        this.detail = detail;
    }
}
