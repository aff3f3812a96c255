/*
 * Wraps a response code, a message and a list of RegionData, which is the top of the tree a store
 * is picked from.
 */
package com.calvitec.app.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 门店选择状态
 */
public class RegionStatus implements Serializable {
    private static final long serialVersionUID = 6026617295612177474L;
    /**
     * Boxed Integer, so a missing code is null, and unboxing it throws NullPointerException.
     */
    private Integer code;
    private String message;
    private ArrayList<RegionData> data;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ArrayList<RegionData> getData() {
        return data;
    }

    public void setData(ArrayList<RegionData> data) {
        this.data = data;
    }
}
