/*
 * Describes one payment option offered on the order confirmation as a flat set of string fields
 * with getters and setters and a fixed serialization version.
 */
package com.calvitec.app.entity;

import java.io.Serializable;

/**
 * 订单确认中的支付方式
 */
public class SubmitOrdersPayment implements Serializable {
	/**
	 * The fixed serialVersionUID keeps serialized copies readable as long as the field set stays
	 * compatible.
	 */
	private static final long serialVersionUID = 6100410739191215777L;
	private String payment_id;
	private String payment_name;
	private String payment_code;
	private String payment_method;
	/**
	 * is_online and enabled are flags kept as strings, so tests on them compare text, not
	 * booleans.
	 */
	private String is_online;
	private String payment_desc;
	/**
	 * config is held as one opaque string; nothing here parses it.
	 */
	private String config;
	private String enabled;
	/**
	 * sort_order is text too, so ordering by it as a string would put "10" before "9".
	 */
	private String sort_order;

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

	public String getIs_online() {
		return is_online;
	}

	public void setIs_online(String is_online) {
		this.is_online = is_online;
	}

	public String getPayment_desc() {
		return payment_desc;
	}

	public void setPayment_desc(String payment_desc) {
		this.payment_desc = payment_desc;
	}

	public String getConfig() {
		return config;
	}

	public void setConfig(String config) {
		this.config = config;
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
}
