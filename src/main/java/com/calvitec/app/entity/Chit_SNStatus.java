/*
 * Pairs a status code and message with a single double in data; data is a primitive, so when never
 * set it reads 0.0, the same as a real zero.
 */
package com.calvitec.app.entity;

import java.io.Serializable;

/**
 * 优惠券状态，data 为优惠金额（未取到时为 0）
 */
public class Chit_SNStatus implements Serializable {
    private static final long serialVersionUID = 4032105333472082192L;
    private Integer code;
    private String message;
    private double data;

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

    public double getData() {
        return data;
    }

    public void setData(double data) {
        this.data = data;
    }
}
