/*
 * Serializable store grouping with the same name, goods list and two Double amount fields as
 * GetScarStore, but without a store id. No code here ties the totals to the goods in the list.
 */
package com.calvitec.app.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class GetScarStoreGoods implements Serializable {
    private static final long serialVersionUID = -1923798925416719142L;
    private String store_name;
    private ArrayList<GetScarGoods> store_goods;
    /**
     * Null until set, like store_freight; check both Double fields before unboxing them.
     */
    private Double store_total;
    private Double store_freight;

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
