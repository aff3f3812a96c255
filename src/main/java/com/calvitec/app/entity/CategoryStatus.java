/*
 * Pairs a status code and message with a list of CategoryData; the list stays null until set, so
 * an absent list and an empty one are different cases.
 */
package com.calvitec.app.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 门店分类状态
 */
public class CategoryStatus implements Serializable {
    private static final long serialVersionUID = 6646469420081349998L;
    /**
     * Boxed, so it is null when never set and unboxing it to int then throws NullPointerException.
     */
    private Integer code;
    private String message;
    private ArrayList<CategoryData> data;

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

    public ArrayList<CategoryData> getData() {
        return data;
    }

    public void setData(ArrayList<CategoryData> data) {
        this.data = data;
    }
}
