/*
 * Pairs a status code and message with one HomePageData; data stays null until set, so callers
 * must check it before reading into it, and a null boxed code throws if unboxed.
 */
package com.calvitec.app.entity;

import java.io.Serializable;

/**
 * 门店首页状态
 */
public class HomePageStatus implements Serializable {
    private static final long serialVersionUID = 4907892849141902252L;
    private Integer code;
    private String message;
    private HomePageData data;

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

    public HomePageData getData() {
        return data;
    }

    public void setData(HomePageData data) {
        this.data = data;
    }
}
