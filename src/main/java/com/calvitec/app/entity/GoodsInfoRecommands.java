/*
 * Adds nothing to HomePageCategoryGoods beyond its own serialVersionUID.
 */
package com.calvitec.app.entity;

/**
 * 商品详情中的推荐商品（与分类楼层中的商品同一结构）
 */
public class GoodsInfoRecommands extends HomePageCategoryGoods {
    private static final long serialVersionUID = -9206601606572884268L;
}
