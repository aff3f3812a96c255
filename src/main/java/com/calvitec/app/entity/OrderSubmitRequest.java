/*
 * Collects what the buyer chooses when placing an order: address, chit count, delivery time,
 * invoice, payment id and method, a note, the cart record ids to include and the shipping method.
 * It is a plain holder with no checks and is not Serializable. Callers fill it through the setters
 * and hand it on as one object.
 */
package com.calvitec.app.entity;

import java.util.ArrayList;

/**
 * 提交订单入参（Gson 序列化）
 */
public class OrderSubmitRequest {
    private String addr_id;
    /**
     * A String, so a count of 2 must be set as "2".
     */
    private String chit_num;
    private String delivery_time;
    private String invoice_id;
    /**
     * payment_id and payment_method use the same names as MyOrder and OrderInfoOnline.
     */
    private String payment_id;
    private String payment_method;
    private String postscript;
    /**
     * Stored by reference, so adding ids to the list after setRec_ids changes what this request
     * holds. Null stays null, because no empty list is created.
     */
    private ArrayList<String> rec_ids;
    /**
     * A String, while OrderAddr also carries a String shipping_id under the same name.
     */
    private String shipping_id;

    public String getAddr_id() {
        return addr_id;
    }

    public void setAddr_id(String addr_id) {
        this.addr_id = addr_id;
    }

    public String getChit_num() {
        return chit_num;
    }

    public void setChit_num(String chit_num) {
        this.chit_num = chit_num;
    }

    public String getDelivery_time() {
        return delivery_time;
    }

    public void setDelivery_time(String delivery_time) {
        this.delivery_time = delivery_time;
    }

    public String getInvoice_id() {
        return invoice_id;
    }

    public void setInvoice_id(String invoice_id) {
        this.invoice_id = invoice_id;
    }

    public String getPayment_id() {
        return payment_id;
    }

    public void setPayment_id(String payment_id) {
        this.payment_id = payment_id;
    }

    public String getPayment_method() {
        return payment_method;
    }

    public void setPayment_method(String payment_method) {
        this.payment_method = payment_method;
    }

    public String getPostscript() {
        return postscript;
    }

    public void setPostscript(String postscript) {
        this.postscript = postscript;
    }

    public ArrayList<String> getRec_ids() {
        return rec_ids;
    }

    public void setRec_ids(ArrayList<String> rec_ids) {
        this.rec_ids = rec_ids;
    }

    public String getShipping_id() {
        return shipping_id;
    }

    public void setShipping_id(String shipping_id) {
        this.shipping_id = shipping_id;
    }
}
