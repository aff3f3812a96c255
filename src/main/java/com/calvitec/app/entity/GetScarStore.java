/*
 * Serializable per-store grouping: an int id, a name, a list of GetScarGoods and two boxed Double
 * amounts. Accessors store and return references as given, and nothing links the amounts to the
 * goods list.
 */
package com.calvitec.app.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class GetScarStore implements Serializable {
    private static final long serialVersionUID = 774365598039360108L;
    /**
     * Primitive, so it reads 0 until set.
     */
    private int store_id;
    private String store_name;
    private ArrayList<GetScarGoods> store_goods;
    /**
     * Boxed Double, so it stays null until set; unboxing it into a double before then throws
     * NullPointerException.
     */
    private Double store_total;
    private Double store_freight;

    public int getStore_id() {
        return store_id;
    }


    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }


    public String getStore_name() {
        return store_name;
    }


    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }


    public ArrayList<GetScarGoods> getStore_goods() {
        return store_goods;
    }


    public void setStore_goods(ArrayList<GetScarGoods> store_goods) {
        this.store_goods = store_goods;
    }


    public Double getStore_total() {
        return store_total;
    }


    public void setStore_total(Double store_total) {
        this.store_total = store_total;
    }


    public Double getStore_freight() {
        return store_freight;
    }


    public void setStore_freight(Double store_freight) {
        this.store_freight = store_freight;
    }

}
