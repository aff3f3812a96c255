/*
 * Plain mutable holder pairing a string identifier with a double total. It has no validation and,
 * unlike most entities here, does not implement Serializable.
 */
package com.calvitec.app.entity;

public class Chit_SN {
    private String chit_sn;
    /**
     * Primitive double, so it reads 0.0 until set.
     */
    private double goods_total;

    public String getChit_sn() {
        return chit_sn;
    }

    public void setChit_sn(String chit_sn) {
        this.chit_sn = chit_sn;
    }

    public double getGoods_total() {
        return goods_total;
    }

    public void setGoods_total(double goods_total) {
        this.goods_total = goods_total;
    }
}
