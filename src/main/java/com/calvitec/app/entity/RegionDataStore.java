/*
 * Stores one store's int id, its name and a selection flag; it has no children.
 */
package com.calvitec.app.entity;

import java.io.Serializable;

/**
 * 小区下的门店
 */
public class RegionDataStore implements Serializable {
    private static final long serialVersionUID = 5903900246870170091L;
    /**
     * Primitive int, so a missing id reads as 0.
     */
    private int store_id;
    private String store_name;
    /**
     * Defaults to false, and making the selection exclusive among stores is up to the caller.
     */
    private boolean isSelect;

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

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
