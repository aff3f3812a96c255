/*
 * Wraps one PayInfoData with a response code and a message; data stays null unless set.
 */
package com.calvitec.app.entity;

import java.io.Serializable;

/**
 * 在线支付参数状态
 */
public class PayInfoStatus implements Serializable {
    private static final long serialVersionUID = -9075208874411965766L;
    /**
     * Boxed Integer, so a missing code is null, and unboxing it throws NullPointerException.
     */
    private Integer code;
    private String message;
    private PayInfoData data;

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

    public PayInfoData getData() {
        return data;
    }

    public void setData(PayInfoData data) {
        this.data = data;
    }
}
