/*
 * Carries only a list of Addrs; it has no code or message and is not Serializable.
 */
package com.calvitec.app.entity;

import java.util.ArrayList;

/**
 * 我的收货地址返回（Gson 映射）
 */
public class MyAddrsResponse {
    private ArrayList<Addrs> data;

    public ArrayList<Addrs> getData() {
        return data;
    }

    public void setData(ArrayList<Addrs> data) {
        this.data = data;
    }
}
