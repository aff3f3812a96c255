/*
 * Wraps the update check reply: a status code, a message and the UpdataData payload, which stays
 * null when the reply has no data.
 */
package com.calvitec.app.entity;

import java.io.Serializable;

/**
 * 版本更新状态
 */
public class UpdataStatus implements Serializable {
    private static final long serialVersionUID = -1890631043836022898L;
    /**
     * Boxed, so an absent code reads as null instead of 0.
     */
    private Integer code;
    private String message;
    private UpdataData data;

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

    public UpdataData getData() {
        return data;
    }

    public void setData(UpdataData data) {
        this.data = data;
    }
}
