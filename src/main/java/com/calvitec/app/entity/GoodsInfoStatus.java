/*
 * Pairs a status code and message with one GoodsInfoData; data stays null until set, so
 * getData().getSpecs() without a check can throw NullPointerException.
 */
package com.calvitec.app.entity;

import java.io.Serializable;

/**
 * 商品详情状态
 */
public class GoodsInfoStatus implements Serializable {
    private static final long serialVersionUID = 1485985500163657601L;
    private Integer code;
    private String message;
    private GoodsInfoData data;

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

    public GoodsInfoData getData() {
        return data;
    }

    public void setData(GoodsInfoData data) {
        this.data = data;
    }
}
