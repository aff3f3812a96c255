/*
 * Adds no fields; it only gives ProductListItem a separate type with its own serialVersionUID.
 */
package com.calvitec.app.entity;

/**
 * 推荐专区商品（与商品列表中的商品同一结构）
 */
public class RecommandData extends ProductListItem {
    private static final long serialVersionUID = -886520410684502089L;
}
