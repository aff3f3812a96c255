/*
 * Stores one order: seller and buyer ids and names, status, payment, shipping, invoice, amounts,
 * evaluation data and timestamps, all as Strings. It also holds the ordered goods as OrderGood
 * items and the delivery address as an OrderAddr, so one MyOrder carries the whole order tree. All
 * its parts are Serializable, so it can be passed on as one unit. Setters store references and
 * getters return them unchanged, so a list taken from getOrder_goods and modified changes this
 * order.
 */
package com.calvitec.app.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我的订单
 */
public class MyOrder implements Serializable {
    private static final long serialVersionUID = 4228744394556856781L;
    /**
     * Both the internal order_id and the order_sn are kept. OrderGood and OrderAddr each hold
     * their own order_id, and nothing here checks that they equal this one.
     */
    private String order_id;
    private String order_sn;
    private String type;
    private String seller_id;
    private String seller_name;
    private String buyer_id;
    private String buyer_name;
    private String buyer_email;
    /**
     * A String code with no meaning defined in this class, so compare it as text with equals, not
     * ==.
     */
    private String status;
    /**
     * add_time, pay_time, ship_time, finished_time, evaluation_time and delivery_time are all
     * Strings with no format fixed here, so callers parse them.
     */
    private String add_time;
    /**
     * payment_id and payment_method share their names with the fields OrderSubmitRequest sends and
     * OrderInfoOnline carries.
     */
    private String payment_id;
    private String payment_name;
    private String payment_code;
    private String payment_method;
    private String out_trade_sn;
    private String pay_time;
    private String pay_message;
    /**
     * pay_money, goods_amount, discount, order_amount and freight are Strings, so they must be
     * parsed before any arithmetic; new BigDecimal("12.50") keeps both decimals exactly, where a
     * double may not.
     */
    private String pay_money;
    private String pay_alter;
    private String ship_time;
    /**
     * invoice_no and invoice_id are separate Strings, and invoice_id has the same name as the
     * field in OrderSubmitRequest.
     */
    private String invoice_no;
    private String invoice_id;
    private String finished_time;
    private String goods_amount;
    private String discount;
    private String order_amount;
    private String evaluation_status;
    private String evaluation_time;
    /**
     * A String, not a boolean, so test it by comparing text.
     */
    private String anonymous;
    private String extension;
    private String postscript;
    private String freight;
    private String delivery_time;
    /**
     * The same key also appears in OrderInfoOnline, next to a combined_id that this class lacks.
     */
    private String combined_sn;
    /**
     * Null when never set; check it before iterating.
     */
    private ArrayList<OrderGood> order_goods;
    /**
     * Null unless set. OrderAddr does not override toString, so this prints as class name and hash
     * code.
     */
    private OrderAddr addr;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSeller_id() {
        return seller_id;
    }

    public void setSeller_id(String seller_id) {
        this.seller_id = seller_id;
    }

    public String getSeller_name() {
        return seller_name;
    }

    public void setSeller_name(String seller_name) {
        this.seller_name = seller_name;
    }

    public String getBuyer_id() {
        return buyer_id;
    }

    public void setBuyer_id(String buyer_id) {
        this.buyer_id = buyer_id;
    }

    public String getBuyer_name() {
        return buyer_name;
    }

    public void setBuyer_name(String buyer_name) {
        this.buyer_name = buyer_name;
    }

    public String getBuyer_email() {
        return buyer_email;
    }

    public void setBuyer_email(String buyer_email) {
        this.buyer_email = buyer_email;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getPayment_id() {
        return payment_id;
    }

    public void setPayment_id(String payment_id) {
        this.payment_id = payment_id;
    }

    public String getPayment_name() {
        return payment_name;
    }

    public void setPayment_name(String payment_name) {
        this.payment_name = payment_name;
    }

    public String getPayment_code() {
        return payment_code;
    }

    public void setPayment_code(String payment_code) {
        this.payment_code = payment_code;
    }

    public String getPayment_method() {
        return payment_method;
    }

    public void setPayment_method(String payment_method) {
        this.payment_method = payment_method;
    }

    public String getOut_trade_sn() {
        return out_trade_sn;
    }

    public void setOut_trade_sn(String out_trade_sn) {
        this.out_trade_sn = out_trade_sn;
    }

    public String getPay_time() {
        return pay_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public String getPay_message() {
        return pay_message;
    }

    public void setPay_message(String pay_message) {
        this.pay_message = pay_message;
    }

    public String getPay_money() {
        return pay_money;
    }

    public void setPay_money(String pay_money) {
        this.pay_money = pay_money;
    }

    public String getPay_alter() {
        return pay_alter;
    }

    public void setPay_alter(String pay_alter) {
        this.pay_alter = pay_alter;
    }

    public String getShip_time() {
        return ship_time;
    }

    public void setShip_time(String ship_time) {
        this.ship_time = ship_time;
    }

    public String getInvoice_no() {
        return invoice_no;
    }

    public void setInvoice_no(String invoice_no) {
        this.invoice_no = invoice_no;
    }

    public String getInvoice_id() {
        return invoice_id;
    }

    public void setInvoice_id(String invoice_id) {
        this.invoice_id = invoice_id;
    }

    public String getFinished_time() {
        return finished_time;
    }

    public void setFinished_time(String finished_time) {
        this.finished_time = finished_time;
    }

    public String getGoods_amount() {
        return goods_amount;
    }

    public void setGoods_amount(String goods_amount) {
        this.goods_amount = goods_amount;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(String order_amount) {
        this.order_amount = order_amount;
    }

    public String getEvaluation_status() {
        return evaluation_status;
    }

    public void setEvaluation_status(String evaluation_status) {
        this.evaluation_status = evaluation_status;
    }

    public String getEvaluation_time() {
        return evaluation_time;
    }

    public void setEvaluation_time(String evaluation_time) {
        this.evaluation_time = evaluation_time;
    }

    public String getAnonymous() {
        return anonymous;
    }

    public void setAnonymous(String anonymous) {
        this.anonymous = anonymous;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getPostscript() {
        return postscript;
    }

    public void setPostscript(String postscript) {
        this.postscript = postscript;
    }

    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public String getDelivery_time() {
        return delivery_time;
    }

    public void setDelivery_time(String delivery_time) {
        this.delivery_time = delivery_time;
    }

    public String getCombined_sn() {
        return combined_sn;
    }

    public void setCombined_sn(String combined_sn) {
        this.combined_sn = combined_sn;
    }

    public ArrayList<OrderGood> getOrder_goods() {
        return order_goods;
    }

    /**
     * Stores the given list itself, not a copy.
     */
    public void setOrder_goods(ArrayList<OrderGood> order_goods) {
        this.order_goods = order_goods;
    }

    public OrderAddr getAddr() {
        return addr;
    }

    public void setAddr(OrderAddr addr) {
        this.addr = addr;
    }

    /**
     * Built by string concatenation, so null fields print as "null". order_goods prints through
     * ArrayList.toString, so each OrderGood shows only its class name and hash code, because
     * OrderGood does not override toString.
     */
    @Override
    public String toString() {
        return "MyOrder [" + "order_id=" + order_id + ", order_sn=" + order_sn + ", type=" + type
                + ", seller_id=" + seller_id + ", seller_name=" + seller_name + ", buyer_id=" + buyer_id
                + ", buyer_name=" + buyer_name + ", buyer_email=" + buyer_email + ", status=" + status
                + ", add_time=" + add_time + ", payment_id=" + payment_id + ", payment_name=" + payment_name
                + ", payment_code=" + payment_code + ", payment_method=" + payment_method + ", out_trade_sn=" + out_trade_sn
                + ", pay_time=" + pay_time + ", pay_message=" + pay_message + ", pay_money=" + pay_money
                + ", pay_alter=" + pay_alter + ", ship_time=" + ship_time + ", invoice_no=" + invoice_no
                + ", invoice_id=" + invoice_id + ", finished_time=" + finished_time + ", goods_amount=" + goods_amount
                + ", discount=" + discount + ", order_amount=" + order_amount + ", evaluation_status=" + evaluation_status
                + ", evaluation_time=" + evaluation_time + ", anonymous=" + anonymous + ", extension=" + extension
                + ", postscript=" + postscript + ", freight=" + freight + ", delivery_time=" + delivery_time
                + ", combined_sn=" + combined_sn + ", order_goods=" + order_goods + ", addr=" + addr
                + "]";
    }
}
