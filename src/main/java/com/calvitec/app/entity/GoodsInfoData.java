/*
 * Gathers one item's detail: image and spec lists, an id, name, double price and description, a
 * GoodsInfoComments summary and a list of GoodsInfoRecommands. The lists and nested object are
 * stored and returned by reference and stay null until set, so each needs a null check before use.
 */
package com.calvitec.app.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品详情
 */
public class GoodsInfoData implements Serializable {
    private static final long serialVersionUID = 4069980940947298822L;
    private ArrayList<GoodsInfoImages> images;
    private ArrayList<GoodsInfoSpecs> specs;
    /**
     * Primitive, so an unset id reads 0.
     */
    private int goods_id;
    private String name;
    /**
     * A single double for the item, while each GoodsInfoSpecs carries its own spec_price; nothing
     * in this class chooses between them.
     */
    private double price;
    private String description;
    private GoodsInfoComments comments;
    private ArrayList<GoodsInfoRecommands> recommands;

    public ArrayList<GoodsInfoImages> getImages() {
        return images;
    }

    public void setImages(ArrayList<GoodsInfoImages> images) {
        this.images = images;
    }

    public ArrayList<GoodsInfoSpecs> getSpecs() {
        return specs;
    }

    public void setSpecs(ArrayList<GoodsInfoSpecs> specs) {
        this.specs = specs;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public GoodsInfoComments getComments() {
        return comments;
    }

    public void setComments(GoodsInfoComments comments) {
        this.comments = comments;
    }

    public ArrayList<GoodsInfoRecommands> getRecommands() {
        return recommands;
    }

    public void setRecommands(ArrayList<GoodsInfoRecommands> recommands) {
        this.recommands = recommands;
    }
}
