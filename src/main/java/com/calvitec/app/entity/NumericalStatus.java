/*
 * Wraps one NumericalData scan result with a response code and a message.
 */
package com.calvitec.app.entity;

import java.io.Serializable;

/**
 * 扫码查询状态
 */
public class NumericalStatus implements Serializable {
    private static final long serialVersionUID = 3092280662392313835L;
    /**
     * Boxed Integer, so a missing code stays null, and unboxing it throws NullPointerException.
     */
    private Integer code;
    private String message;
    private NumericalData data;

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

    public NumericalData getData() {
        return data;
    }

    public void setData(NumericalData data) {
        this.data = data;
    }
}
