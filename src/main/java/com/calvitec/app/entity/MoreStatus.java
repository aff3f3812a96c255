/*
 * Wraps a response code, a message and a list of MoreFirstItem, so the two-level category tree
 * (each item with its own MoreTwoItem list) arrives as one object.
 */
package com.calvitec.app.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 二、三级分类状态
 */
public class MoreStatus implements Serializable {
    private static final long serialVersionUID = -747405918358459931L;
    /**
     * Boxed Integer, so a missing code stays null; comparing it with == to an int literal unboxes
     * it and throws NullPointerException.
     */
    private Integer code;
    private String message;
    private ArrayList<MoreFirstItem> data;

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

    public ArrayList<MoreFirstItem> getData() {
        return data;
    }

    public void setData(ArrayList<MoreFirstItem> data) {
        this.data = data;
    }
}
