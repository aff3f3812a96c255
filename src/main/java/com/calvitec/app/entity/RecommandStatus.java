/*
 * Wraps a response code, a message and a list of RecommandData. Each element has the same fields
 * as ProductListItem, so code written for that type also reads these.
 */
package com.calvitec.app.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 推荐专区状态
 */
public class RecommandStatus implements Serializable {
    private static final long serialVersionUID = -3477016066596258638L;
    /**
     * Boxed Integer, so a missing code is null, and unboxing it throws NullPointerException.
     */
    private Integer code;
    private String message;
    private ArrayList<RecommandData> data;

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

    public ArrayList<RecommandData> getData() {
        return data;
    }

    public void setData(ArrayList<RecommandData> data) {
        this.data = data;
    }
}
