/*
 * Serializable state of a product list screen: a store id, paging values (offset, offsetold,
 * count), a keyword, an order string, status flags, the loaded items, the sort options and a
 * scroll pair. Accessors only move values in and out, so any paging arithmetic happens in callers.
 */
package com.calvitec.app.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductListActivityData implements Serializable{
    private static final long serialVersionUID = -1521433399508215142L;
    private int store_id;
    /**
     * offset and offsetold are separate ints; setting one never changes the other.
     */
    private int offset;
    private int offsetold;
    /**
     * Starts at 0 like the other ints; no check keeps it non-negative.
     */
    private int count;
    private String keyword;
    private boolean isFail;
    private boolean isNoData;
    private boolean isCache;
    /**
     * Free text; nothing here ties it to the entries in mListSortData.
     */
    private String order;
    private ArrayList<ProductListItem> mListData;
    /**
     * ProductListSort.getProductListSort returns a fresh list of this type, holding two entries
     * that are both unselected.
     */
    private ArrayList<ProductListSort> mListSortData;
    /**
     * Capitalised fields; their setters assign without this because the parameters differ only in
     * case.
     */
    private int ScrollTop;
    private int ScrollTopY;

    public ArrayList<ProductListItem> getmListData() {
        return mListData;
    }

    public void setmListData(ArrayList<ProductListItem> mListData) {
        this.mListData = mListData;
    }

    public ArrayList<ProductListSort> getmListSortData() {
        return mListSortData;
    }

    public void setmListSortData(ArrayList<ProductListSort> mListSortData) {
        this.mListSortData = mListSortData;
    }

    public boolean isCache() {
        return isCache;
    }

    public void setCache(boolean isCache) {
        this.isCache = isCache;
    }

    public boolean isFail() {
        return isFail;
    }

    public void setFail(boolean isFail) {
        this.isFail = isFail;
    }

    public boolean isNoData() {
        return isNoData;
    }

    public void setNoData(boolean isNoData) {
        this.isNoData = isNoData;
    }

    public int getStore_id() {
        return store_id;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffsetold() {
        return offsetold;
    }

    public void setOffsetold(int offsetold) {
        this.offsetold = offsetold;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getScrollTop() {
        return ScrollTop;
    }
    public void setScrollTop(int scrollTop) {
        ScrollTop = scrollTop;
    }
    public int getScrollTopY() {
        return ScrollTopY;
    }
    public void setScrollTopY(int scrollTopY) {
        ScrollTopY = scrollTopY;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }
}
