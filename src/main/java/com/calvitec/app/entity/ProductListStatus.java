/*
 * Wraps a response code, a message and a list of ProductListItem for one page of products. The
 * list is stored and returned by reference.
 */
package com.calvitec.app.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品列表状态
 */
public class ProductListStatus implements Serializable {
    private static final long serialVersionUID = 2891235721734643803L;
    /**
     * Boxed Integer, so a missing code is null, and unboxing it throws NullPointerException.
     */
    private Integer code;
    private String message;
    private ArrayList<ProductListItem> data;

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

    public ArrayList<ProductListItem> getData() {
        return data;
    }

    public void setData(ArrayList<ProductListItem> data) {
        this.data = data;
    }
}
