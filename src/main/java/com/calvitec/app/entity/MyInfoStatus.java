/*
 * Wraps one MyInfoData profile with a response code and message; data stays null unless set.
 */
package com.calvitec.app.entity;

import java.io.Serializable;

/**
 * 我的资料状态
 */
public class MyInfoStatus implements Serializable {
    private static final long serialVersionUID = -394009240350546052L;
    /**
     * Boxed Integer, so a missing code is null, and unboxing it in a comparison throws
     * NullPointerException.
     */
    private Integer code;
    private String message;
    private MyInfoData data;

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

    public MyInfoData getData() {
        return data;
    }

    public void setData(MyInfoData data) {
        this.data = data;
    }
}
