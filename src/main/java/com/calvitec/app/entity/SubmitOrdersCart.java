/*
 * Groups the goods of one store on the order confirmation: the store id and name plus that store's
 * goods list, all serializable so the group can travel whole.
 */
package com.calvitec.app.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单确认中一个店铺的商品
 */
public class SubmitOrdersCart implements Serializable {
	private static final long serialVersionUID = 2479010802407079556L;
	private String store_id;
	private String store_name;
	/**
	 * Stored and returned as the same list object, not a copy.
	 */
	private ArrayList<SubmitOrdersGoods> goods;

	public String getStore_id() {
		return store_id;
	}

	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public ArrayList<SubmitOrdersGoods> getGoods() {
		return goods;
	}

	public void setGoods(ArrayList<SubmitOrdersGoods> goods) {
		this.goods = goods;
	}
}
