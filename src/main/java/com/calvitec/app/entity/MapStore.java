/*
 * Holds a store id, its name and two coordinate strings, lbs_lat and lbs_lng.
 */
package com.calvitec.app.entity;

import java.io.Serializable;

/**
 * 地图门店及其坐标
 */
public class MapStore implements Serializable {
    private static final long serialVersionUID = 7778645812495685065L;
    private int store_id;
    private String store_name;
    /**
     * Kept as text, so numeric use needs parsing, for example Double.parseDouble, which throws
     * NumberFormatException on a malformed value and NullPointerException on null.
     */
    private String lbs_lat;
    private String lbs_lng;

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

    public String getLbs_lat() {
        return lbs_lat;
    }

    public void setLbs_lat(String lbs_lat) {
        this.lbs_lat = lbs_lat;
    }

    public String getLbs_lng() {
        return lbs_lng;
    }

    public void setLbs_lng(String lbs_lng) {
        this.lbs_lng = lbs_lng;
    }
}
