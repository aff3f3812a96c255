/*
 * Holds one address record as plain strings with getters and setters and no logic. Ids, region and
 * phone numbers are all kept as text, so any numeric use needs parsing by the caller, and every
 * field stays null until set.
 */
package com.calvitec.app.entity;

import java.io.Serializable;

/**
 * 收货地址（Gson 映射，键同接口）
 */
public class Addrs implements Serializable {
    /**
     * Kept fixed so Java serialization stays compatible across edits, though renaming or retyping
     * a field still changes what old streams restore.
     */
    private static final long serialVersionUID = -9182583473944683893L;
    private String addr_id;
    private String user_id;
    private String consignee;
    /**
     * Held as a String here, while MapData keeps region_id as an int, so comparing the two needs a
     * conversion.
     */
    private String region_id;
    private String region_name;
    private String address;
    private String zipcode;
    private String phone_tel;
    private String phone_mob;

    public String getAddr_id() {
        return addr_id;
    }

    public void setAddr_id(String addr_id) {
        this.addr_id = addr_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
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
}
