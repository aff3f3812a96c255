/*
 * Groups a list of GetScarStore entries with two doubles, total and freight; both read 0.0 until
 * set and the list stays null, so callers must check it before iterating.
 */
package com.calvitec.app.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 购物车数据：按店铺分组的商品与合计
 */
public class GetScarData implements Serializable {
    private static final long serialVersionUID = 436289920618399293L;
    private ArrayList<GetScarStore> store;
    private double total;
    private double freight;

    public ArrayList<GetScarStore> getStore() {
        return store;
    }

    public void setStore(ArrayList<GetScarStore> store) {
        this.store = store;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public double getFreight() {
        return freight;
    }

    public void setFreight(double freight) {
        this.freight = freight;
    }
}
