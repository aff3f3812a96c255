/*
 * Pairs a status code and message with a list of MemberData; the list stays null until set, so
 * callers must check it before iterating, and a null boxed code throws if unboxed.
 */
package com.calvitec.app.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 会员地区状态
 */
public class MemberStatus implements Serializable {
    private static final long serialVersionUID = 2283887547152502193L;
    private Integer code;
    private String message;
    private ArrayList<MemberData> data;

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

    public ArrayList<MemberData> getData() {
        return data;
    }

    public void setData(ArrayList<MemberData> data) {
        this.data = data;
    }
}
