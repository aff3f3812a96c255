/*
 * Stores the delivery address and shipping choice for one order: consignee, region, street
 * address, zip code, landline and mobile numbers, and the shipping method with its fee. MyOrder
 * holds it as addr, and it keeps its own order_id. Every value, including ids and the fee, is a
 * String. toString is not overridden, so printing it shows only the class name and hash code.
 */
package com.calvitec.app.entity;

import java.io.Serializable;

/**
 * 订单的收货地址与配送
 */
public class OrderAddr implements Serializable {
    private static final long serialVersionUID = -7842170098010460815L;
    /**
     * Duplicates the owning order's id; nothing here links the two or checks that they agree.
     */
    private String order_id;
    private String consignee;
    /**
     * A String here, while RegionData uses an int region_id, so matching them needs parsing:
     * Integer.parseInt("12") gives 12.
     */
    private String region_id;
    private String region_name;
    private String address;
    private String zipcode;
    /**
     * Two separate numbers; nothing here requires either one to be present.
     */
    private String phone_tel;
    private String phone_mob;
    private String shipping_id;
    private String shipping_name;
    /**
     * A String, so parse it before adding it to any of MyOrder's amounts.
     */
    private String shipping_fee;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getRegion_id() {
        return region_id;
    }

    public void setRegion_id(String region_id) {
        this.region_id = region_id;
    }

    public String getRegion_name() {
        return region_name;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getPhone_tel() {
        return phone_tel;
    }

    public void setPhone_tel(String phone_tel) {
        this.phone_tel = phone_tel;
    }

    public String getPhone_mob() {
        return phone_mob;
    }

    public void setPhone_mob(String phone_mob) {
        this.phone_mob = phone_mob;
    }

    public String getShipping_id() {
        return shipping_id;
    }

    public void setShipping_id(String shipping_id) {
        this.shipping_id = shipping_id;
    }

    public String getShipping_name() {
        return shipping_name;
    }

    public void setShipping_name(String shipping_name) {
        this.shipping_name = shipping_name;
    }

    public String getShipping_fee() {
        return shipping_fee;
    }

    public void setShipping_fee(String shipping_fee) {
        this.shipping_fee = shipping_fee;
    }
}
