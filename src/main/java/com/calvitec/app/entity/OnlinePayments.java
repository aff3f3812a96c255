/*
 * Stores one payment method's display name and description. OrderInfoOnline keeps one of these in
 * its payments field.
 */
package com.calvitec.app.entity;

import java.io.Serializable;

/**
 * 在线支付方式（Gson 映射，键同接口）
 */
public class OnlinePayments implements Serializable {
    /**
     * Fixed so that serialized forms stay readable after the class changes.
     */
    private static final long serialVersionUID = 700943144633211496L;
    private String payment_name;
    private String payment_desc;

    public String getPayment_name() {
        return payment_name;
    }

    public void setPayment_name(String payment_name) {
        this.payment_name = payment_name;
    }

    public String getPayment_desc() {
        return payment_desc;
    }

    public void setPayment_desc(String payment_desc) {
        this.payment_desc = payment_desc;
    }
}
