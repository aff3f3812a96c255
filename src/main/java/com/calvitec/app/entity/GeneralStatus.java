/*
 * Carries only a status code and message; it has the same two fields as BaseInfo but is
 * Serializable, and code may be null when unset.
 */
package com.calvitec.app.entity;

import java.io.Serializable;

/**
 * 通用状态：code 与 message
 */
public class GeneralStatus implements Serializable {
    private static final long serialVersionUID = -6035846689227357162L;
    private Integer code;
    private String message;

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
}
