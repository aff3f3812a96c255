/*
 * Serializable snapshot of screen state: a store id, failure and no-data flags, two item lists
 * (MoreFirstItem and MoreTwoItem), a c_id/c_name pair, two selection indexes and four scroll
 * values. Every accessor reads or writes one field directly, so the object keeps state between a
 * save and a restore but checks nothing. A caller restoring from it must have set each field it
 * relies on, because ints default to 0, booleans to false, and the lists and name to null.
 */
package com.calvitec.app.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class MoreActivityData implements Serializable{
    private static final long serialVersionUID = -6700088653332189992L;
    private int store_id;
    /**
     * Both flags start false and are set independently; nothing here stops both from being true
     * together.
     */
    private boolean isFail;
    private boolean isNoData;
    /**
     * Both lists are stored by reference and stay null until their setters run.
     */
    private ArrayList<MoreFirstItem> mListDataFirst;
    private ArrayList<MoreTwoItem> mListDataTwo;
    private int c_id;
    private String c_name;
    /**
     * Two independent ints; 0 is also their default, so an unset index cannot be told apart from a
     * real index 0.
     */
    private int fitstsel;
    private int twosel;
    /**
     * Four scroll values kept as two pairs, the 1 pair and the 2 pair, each stored as given with
     * no range check.
     */
    private int ScrollTop1;
    private int ScrollTopY1;
    private int ScrollTop2;
    private int ScrollTopY2;

    public ArrayList<MoreFirstItem> getmListDataFirst() {
        return mListDataFirst;
    }
    public void setmListDataFirst(ArrayList<MoreFirstItem> mListDataFirst) {
        this.mListDataFirst = mListDataFirst;
    }
    public ArrayList<MoreTwoItem> getmListDataTwo() {
        return mListDataTwo;
    }
    public void setmListDataTwo(ArrayList<MoreTwoItem> mListDataTwo) {
        this.mListDataTwo = mListDataTwo;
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
    public int getC_id() {
        return c_id;
    }
    public void setC_id(int c_id) {
        this.c_id = c_id;
    }
    public String getC_name() {
        return c_name;
    }
    public void setC_name(String c_name) {
        this.c_name = c_name;
    }
    public int getFitstsel() {
        return fitstsel;
    }
    public void setFitstsel(int fitstsel) {
        this.fitstsel = fitstsel;
    }
    public int getTwosel() {
        return twosel;
    }
    public void setTwosel(int twosel) {
        this.twosel = twosel;
    }
    public int getScrollTop1() {
        return ScrollTop1;
    }
    /**
     * The field name starts with a capital letter and the parameter differs only in case, so the
     * assignment needs no this prefix.
     */
    public void setScrollTop1(int scrollTop1) {
        ScrollTop1 = scrollTop1;
    }
    public int getScrollTopY1() {
        return ScrollTopY1;
    }
    public void setScrollTopY1(int scrollTopY1) {
        ScrollTopY1 = scrollTopY1;
    }
    public int getScrollTop2() {
        return ScrollTop2;
    }
    public void setScrollTop2(int scrollTop2) {
        ScrollTop2 = scrollTop2;
    }
    public int getScrollTopY2() {
        return ScrollTopY2;
    }
    public void setScrollTopY2(int scrollTopY2) {
        ScrollTopY2 = scrollTopY2;
    }

}
