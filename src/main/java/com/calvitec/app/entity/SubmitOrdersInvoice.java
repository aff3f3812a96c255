/*
 * Serializable record for one invoice entry in the settlement-order response, holding text
 * content, name and title plus numeric invoice and user ids, each exposed by a plain getter and
 * setter.
 */
package com.calvitec.app.entity;

import java.io.Serializable;

/**
 * <b>结算订单出参发票信息</b>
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
public class SubmitOrdersInvoice implements Serializable {
	private static final long serialVersionUID = 4875453809038965682L;

	private String invoice_content;

	/**
	 * Both ids are primitive ints, so an instance that was never set reports 0 rather than null,
	 * and a caller cannot tell an unset id from a real id of 0.
	 */
	private int invoice_id;

	private String invoice_name;

	private String invoice_title;

	private int user_id;

	//Accessors
	public String getInvoice_content() {
		return invoice_content;
	}

	public void setInvoice_content(String invoice_content) {
		this.invoice_content = invoice_content;
	}

	public int getInvoice_id() {
		return invoice_id;
	}

	public void setInvoice_id(int invoice_id) {
		this.invoice_id = invoice_id;
	}

	public String getInvoice_name() {
		return invoice_name;
	}

	public void setInvoice_name(String invoice_name) {
		this.invoice_name = invoice_name;
	}

	public String getInvoice_title() {
		return invoice_title;
	}

	public void setInvoice_title(String invoice_title) {
		this.invoice_title = invoice_title;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
}
