/*
 * Serializable record for the shipping method in the settlement-order response, with plain getter
 * and setter pairs for ids, name, description, pricing, cash-on-delivery regions, the enabled flag
 * and sort order.
 */
package com.calvitec.app.entity;

import java.io.Serializable;

/**
 * <b>结算订单出参配送方式</b>
 * 
 * <ul>
 * <ol>
 * <dl>
 * <dt><h3>包路径</h3></dt>
 * <dd><h3>[com.calvitec.app.entity]</h3></dd>
 * </dl>
 * </ol>
 * </ul>
 */
public class SubmitOrdersShipping implements Serializable {
	private static final long serialVersionUID = -8527298976135873128L;

	/**
	 * Every field is kept as a String, including ids, prices, the enabled flag and sort order, so
	 * any caller that compares, sorts or adds them must parse them first.
	 */
	private String shipping_id;

	private String store_id;

	private String shipping_name;

	private String shipping_desc;

	/**
	 * Double.parseDouble on these throws NullPointerException when the field was never set and
	 * NumberFormatException for non-numeric text, so callers doing price arithmetic must handle
	 * both cases.
	 */
	private String first_price;

	private String step_price;

	private String cod_regions;

	private String enabled;

	private String sort_order;

	//Accessors
	public String getShipping_id() {
		return shipping_id;
	}

	public void setShipping_id(String shipping_id) {
		this.shipping_id = shipping_id;
	}

	public String getStore_id() {
		return store_id;
	}

	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}

	public String getShipping_name() {
		return shipping_name;
	}

	public void setShipping_name(String shipping_name) {
		this.shipping_name = shipping_name;
	}

	public String getShipping_desc() {
		return shipping_desc;
	}

	public void setShipping_desc(String shipping_desc) {
		this.shipping_desc = shipping_desc;
	}

	public String getFirst_price() {
		return first_price;
	}

	public void setFirst_price(String first_price) {
		this.first_price = first_price;
	}

	public String getStep_price() {
		return step_price;
	}

	public void setStep_price(String step_price) {
		this.step_price = step_price;
	}

	public String getCod_regions() {
		return cod_regions;
	}

	public void setCod_regions(String cod_regions) {
		this.cod_regions = cod_regions;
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
