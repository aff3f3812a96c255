/*
 * Adds no fields to HomePageCategoryGoods; only its serialVersionUID differs.
 */
package com.calvitec.app.entity;

/**
 * 首页猜你喜欢（与分类楼层中的商品同一结构）
 */
public class HomePageLike extends HomePageCategoryGoods {
    private static final long serialVersionUID = 100702087058696395L;
}
