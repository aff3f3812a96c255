/*
 * Pairs a status code and message with a list of MapData; the list stays null until set, so
 * callers must check it before iterating, and a null boxed code throws if unboxed.
 */
package com.calvitec.app.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 地图门店状态
 */
public class MapStatus implements Serializable {
    private static final long serialVersionUID = -5229158251571771286L;
    private Integer code;
    private String message;
    private ArrayList<MapData> data;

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

    public ArrayList<MapData> getData() {
        return data;
    }

    public void setData(ArrayList<MapData> data) {
        this.data = data;
    }
}
