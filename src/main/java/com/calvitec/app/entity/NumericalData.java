/*
 * Stores the result of a scan lookup: an int type plus either a goods id or an r_id and r_name
 * pair, read according to the type. It reaches callers through NumericalStatus.getData.
 */
package com.calvitec.app.entity;

import java.io.Serializable;

/**
 * 扫码查询结果：type 1 商品，2 推荐专区
 */
public class NumericalData implements Serializable {
    private static final long serialVersionUID = 7927913981530843954L;
    /**
     * Primitive int, so a missing type reads as 0, which matches neither documented value;
     * branching code needs a fallback for it.
     */
    private int type;
    /**
     * goods_id is the value to read for type 1, and r_id with r_name are the values for type 2.
     */
    private String goods_id;
    private String r_id;
    private String r_name;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getR_id() {
        return r_id;
    }

    public void setR_id(String r_id) {
        this.r_id = r_id;
    }

    public String getR_name() {
        return r_name;
    }

    public void setR_name(String r_name) {
        this.r_name = r_name;
    }
}
