/*
 * Wraps a list of GetScarGoods so it travels as one object; the setter stores and the getter
 * returns the same list reference, never a copy.
 */
package com.calvitec.app.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单确认中一个店铺的商品（Gson 映射，键同接口）
 */
public class CartGood implements Serializable {
    private static final long serialVersionUID = -7955729958857697661L;
    private ArrayList<GetScarGoods> goods;

    public ArrayList<GetScarGoods> getGoods() {
        return goods;
    }

    public void setGoods(ArrayList<GetScarGoods> goods) {
        this.goods = goods;
    }
}
