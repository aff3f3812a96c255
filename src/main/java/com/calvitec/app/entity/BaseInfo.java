/*
 * Carries a response status pair, a boxed code and a message, with no payload; unlike the other
 * status types here it is not Serializable.
 */
package com.calvitec.app.entity;

/**
 * 接口返回的状态：code 与 message
 */
public class BaseInfo {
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
