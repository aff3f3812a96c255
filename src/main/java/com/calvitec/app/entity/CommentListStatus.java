/*
 * Pairs a status code and message with a list of CommentListData; the list stays null until set,
 * so callers must check it before iterating, and a null boxed code throws if unboxed.
 */
package com.calvitec.app.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品评价列表状态
 */
public class CommentListStatus implements Serializable {
    private static final long serialVersionUID = -8541680635768506053L;
    private Integer code;
    private String message;
    private ArrayList<CommentListData> data;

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

    public ArrayList<CommentListData> getData() {
        return data;
    }

    public void setData(ArrayList<CommentListData> data) {
        this.data = data;
    }
}
