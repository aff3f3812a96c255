/*
 * Pairs a status code and message with one GetScarData object; data stays null until set, so
 * reading getData().getStore() without a check can throw NullPointerException.
 */
package com.calvitec.app.entity;

import java.io.Serializable;

/**
 * 购物车状态
 */
public class GetScarStatus implements Serializable {
    private static final long serialVersionUID = -1979748618465019455L;
    private Integer code;
    private String message;
    private GetScarData data;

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

    public GetScarData getData() {
        return data;
    }

    public void setData(GetScarData data) {
        this.data = data;
    }
}
