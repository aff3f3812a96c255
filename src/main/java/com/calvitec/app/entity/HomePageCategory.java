/*
 * Groups a list of HomePageCategoryGoods under an int c_id and a name; the list is kept by
 * reference and stays null until set.
 */
package com.calvitec.app.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 首页分类楼层
 */
public class HomePageCategory implements Serializable {
    private static final long serialVersionUID = 104289812617171729L;
    /**
     * Primitive, so an unset c_id reads 0.
     */
    private int c_id;
    private String c_name;
    private ArrayList<HomePageCategoryGoods> goods;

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

    public ArrayList<HomePageCategoryGoods> getGoods() {
        return goods;
    }

    public void setGoods(ArrayList<HomePageCategoryGoods> goods) {
        this.goods = goods;
    }
}
