/*
 * Pairs a status code and message with freight, a primitive double at the top level of this
 * object; it defaults to 0.0 when unset, so a missing value and a zero charge look the same.
 */
package com.calvitec.app.entity;

import java.io.Serializable;

/**
 * 运费状态，freight 为 data.freight
 */
public class FreightStatus implements Serializable {
    private static final long serialVersionUID = -5281770440182240580L;
    private Integer code;
    private String message;
    private double freight;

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

    public double getFreight() {
        return freight;
    }

    public void setFreight(double freight) {
        this.freight = freight;
    }
}
