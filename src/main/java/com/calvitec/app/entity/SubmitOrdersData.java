/*
 * Serializable carrier for the settlement-order response. It holds the candidate addresses,
 * delivery times, invoices and cart items as lists, alongside one shipping choice and one payment
 * choice. Each field is only stored and returned through its getter and setter pair, with no
 * checks or copying. The list a caller passes to a setter is the same list the getter later hands
 * back, so any change to it shows through.
 */
package com.calvitec.app.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <b>结算订单出参数据项</b>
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
public class SubmitOrdersData implements Serializable {
	/**
	 * Fixed version number, so serialized instances stay readable across builds as long as the
	 * field layout stays compatible.
	 */
	private static final long serialVersionUID = -3864896608897683005L;

	private ArrayList<SubmitOrdersAddress> address;// 地址集

	private ArrayList<DeliverDateFirst> delivery_time;// 配送时间

	private SubmitOrdersShipping shipping;// 配送方式

	private SubmitOrdersPayment payment;// 支付方式

	private ArrayList<SubmitOrdersInvoice> invoice;// 发票信息

	private ArrayList<SubmitOrdersCart> cart;// 商品信息

	//Accessors
	public ArrayList<SubmitOrdersAddress> getAddress() {
		return address;
	}

	public void setAddress(ArrayList<SubmitOrdersAddress> address) {
		this.address = address;
	}

	public ArrayList<DeliverDateFirst> getDelivery_time() {
		return delivery_time;
	}

	public void setDelivery_time(ArrayList<DeliverDateFirst> delivery_time) {
		this.delivery_time = delivery_time;
	}

	public SubmitOrdersShipping getShipping() {
		return shipping;
	}

	public void setShipping(SubmitOrdersShipping shipping) {
		this.shipping = shipping;
	}

	public SubmitOrdersPayment getPayment() {
		return payment;
	}

	public void setPayment(SubmitOrdersPayment payment) {
		this.payment = payment;
	}

	public ArrayList<SubmitOrdersInvoice> getInvoice() {
		return invoice;
	}

	public void setInvoice(ArrayList<SubmitOrdersInvoice> invoice) {
		this.invoice = invoice;
	}

	public ArrayList<SubmitOrdersCart> getCart() {
		return cart;
	}

	public void setCart(ArrayList<SubmitOrdersCart> cart) {
		this.cart = cart;
	}
}
