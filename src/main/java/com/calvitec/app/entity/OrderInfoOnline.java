/*
 * Stores an order waiting for online payment: the order id and serial number, the combined id and
 * serial number, amount, discount, buyer, delivery time, payment method and the chosen
 * OnlinePayments entry. All scalar values are Strings, and the nested payments object is kept by
 * reference. toString lists every field for logging.
 */
package com.calvitec.app.entity;

import java.io.Serializable;

/**
 * 待在线支付的订单
 */
public class OrderInfoOnline implements Serializable {
    private static final long serialVersionUID = -2621931910199575249L;
    private String order_id;
    private String order_sn;
    /**
     * order_amount and discount are separate Strings; no arithmetic between them happens here.
     */
    private String order_amount;
    private String buyer_id;
    private String discount;
    private String delivery_time;
    private String payment_method;
    /**
     * combined_id and combined_sn form a pair, and combined_sn also appears in MyOrder under the
     * same name.
     */
    private String combined_id;
    private String combined_sn;
    /**
     * Holds a single OnlinePayments object despite the plural name, not a list.
     */
    private OnlinePayments payments;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(String order_amount) {
        this.order_amount = order_amount;
    }

    public String getBuyer_id() {
        return buyer_id;
    }

    public void setBuyer_id(String buyer_id) {
        this.buyer_id = buyer_id;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getDelivery_time() {
        return delivery_time;
    }

    public void setDelivery_time(String delivery_time) {
        this.delivery_time = delivery_time;
    }

    public String getPayment_method() {
        return payment_method;
    }

    public void setPayment_method(String payment_method) {
        this.payment_method = payment_method;
    }

    public String getCombined_id() {
        return combined_id;
    }

    public void setCombined_id(String combined_id) {
        this.combined_id = combined_id;
    }

    public String getCombined_sn() {
        return combined_sn;
    }

    public void setCombined_sn(String combined_sn) {
        this.combined_sn = combined_sn;
    }

    public OnlinePayments getPayments() {
        return payments;
    }

    public void setPayments(OnlinePayments payments) {
        this.payments = payments;
    }

    /**
     * Null fields print as "null". payments prints as class name and hash code, because
     * OnlinePayments does not override toString.
     */
    @Override
    public String toString() {
        return "OrderInfoOnline [" + "order_id=" + order_id + ", order_sn=" + order_sn + ", order_amount=" + order_amount
                + ", buyer_id=" + buyer_id + ", discount=" + discount + ", delivery_time=" + delivery_time
                + ", payment_method=" + payment_method + ", combined_id=" + combined_id + ", combined_sn=" + combined_sn
                + ", payments=" + payments
                + "]";
    }
}
