/*
 * Describes one spec option with an int id, a name and a double spec_price; both numbers default
 * to 0 when unset, so a spec with no price reads 0.0.
 */
package com.calvitec.app.entity;

import java.io.Serializable;

/**
 * 商品规格
 */
public class GoodsInfoSpecs implements Serializable {
    private static final long serialVersionUID = -4628690360604315021L;
    private int spec_id;
    private String spec_name;
    private double spec_price;

    public int getSpec_id() {
        return spec_id;
    }

    public void setSpec_id(int spec_id) {
        this.spec_id = spec_id;
    }

    public String getSpec_name() {
        return spec_name;
    }

    public void setSpec_name(String spec_name) {
        this.spec_name = spec_name;
    }

    public double getSpec_price() {
        return spec_price;
    }

    public void setSpec_price(double spec_price) {
        this.spec_price = spec_price;
    }
}
