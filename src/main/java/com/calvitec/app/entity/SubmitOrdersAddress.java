/*
 * Reuses the receiving-address fields unchanged, with its own serialization version id.
 */
package com.calvitec.app.entity;

/**
 * 订单确认中的收货地址（与收货地址同一结构）
 */
public class SubmitOrdersAddress extends Addrs {
	private static final long serialVersionUID = -4258301003617649057L;
}
