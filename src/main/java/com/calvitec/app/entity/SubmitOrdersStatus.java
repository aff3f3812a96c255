/*
 * Wraps the order confirmation reply as a code, a message and data.
 */
package com.calvitec.app.entity;

import java.io.Serializable;

/**
 * 订单确认状态
 */
public class SubmitOrdersStatus implements Serializable {
	private static final long serialVersionUID = 2629189082721382820L;
	/**
	 * Integer rather than int, so a reply without a code leaves it null, and unboxing it unchecked
	 * would throw.
	 */
	private Integer code;
	private String message;
	private SubmitOrdersData data;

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

	public SubmitOrdersData getData() {
		return data;
	}

	public void setData(SubmitOrdersData data) {
		this.data = data;
	}
}
