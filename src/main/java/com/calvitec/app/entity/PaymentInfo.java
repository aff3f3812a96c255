/*
 * Serializable description of one payment option: id, name, description, code, config, flags and
 * sort order, all held as Strings. Because enabled, is_online and sort_order are text, callers
 * must parse or compare the strings themselves. toString prints every field.
 */
package com.calvitec.app.entity;

import java.io.Serializable;

public class PaymentInfo implements Serializable {
    private static final long serialVersionUID = -548430424805964491L;
    private String config;
    private String payment_id;
    private String payment_name;
    private String payment_desc;
    /**
     * Textual flags; no conversion to boolean happens here, so callers decide which string counts
     * as true.
     */
    private String is_online;
    private String payment_code;
    private String enabled;
    /**
     * Sorting on this string directly compares lexically, so "10" sorts before "9"; numeric order
     * needs parsing first.
     */
    private String sort_order;
    private String payment_method;

    public String getConfig() {
        return config;
    }
    public void setConfig(String config) {
        this.config = config;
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
    public String getPayment_desc() {
        return payment_desc;
    }
    public void setPayment_desc(String payment_desc) {
        this.payment_desc = payment_desc;
    }
    public String getIs_online() {
        return is_online;
    }
    public void setIs_online(String is_online) {
        this.is_online = is_online;
    }
    public String getPayment_code() {
        return payment_code;
    }
    public void setPayment_code(String payment_code) {
        this.payment_code = payment_code;
    }
    public String getEnabled() {
        return enabled;
    }
    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }
    public String getSort_order() {
        return sort_order;
    }
    public void setSort_order(String sort_order) {
        this.sort_order = sort_order;
    }

    public String getPayment_method() {
        return payment_method;
    }
    public void setPayment_method(String payment_method) {
        this.payment_method = payment_method;
    }
    @Override
    public String toString() {
	    // Concatenation turns any null field into the text null, and config appears verbatim.
	    return "PaymentInfo [config=" + config + ", payment_id=" + payment_id
			    + ", payment_name=" + payment_name + ", payment_desc="
			    + payment_desc + ", is_online=" + is_online
			    + ", payment_code=" + payment_code + ", enabled="
			    + enabled + ", sort_order=" + sort_order
			    + ", payment_method=" + payment_method + "]";
    }
}
