/*
 * Parses the order-submission response into a SubmitOrdersStatus whose data gathers what the
 * submit page needs: saved addresses, delivery days with their time slots, one shipping method,
 * one payment method, invoices and the cart grouped by store. parseJsonMulti reads code and
 * message and, only for code 0, hands "data" to getData, which fills a SubmitOrdersData section by
 * section in a fixed order. getData has no null or missing-key handling of its own; any exception
 * it raises reaches parseJsonMulti, which turns it into code -1 with a localized parse-failure
 * message. Most ids and prices are kept as strings.
 */
package com.calvitec.app.entity.biz;

import com.calvitec.app.AppInit;
import com.calvitec.app.R;
import com.calvitec.app.entity.DeliverDateFirst;
import com.calvitec.app.entity.DeliverDateTwo;
import com.calvitec.app.entity.SubmitOrdersAddress;
import com.calvitec.app.entity.SubmitOrdersCart;
import com.calvitec.app.entity.SubmitOrdersData;
import com.calvitec.app.entity.SubmitOrdersGoods;
import com.calvitec.app.entity.SubmitOrdersInvoice;
import com.calvitec.app.entity.SubmitOrdersPayment;
import com.calvitec.app.entity.SubmitOrdersShipping;
import com.calvitec.app.entity.SubmitOrdersStatus;
import com.calvitec.app.entity.base.JSONArray;
import com.calvitec.app.entity.base.JSONObject;

import java.util.ArrayList;

/**
 * 订单提交页面 JSON 数据解析处理类。
 * @ClassName: SubmitOrdersParse
 */
public class SubmitOrdersParse {
	
	public static SubmitOrdersStatus parseJsonMulti(String strResult) {
		SubmitOrdersStatus mSubmitOrdersStatus = new SubmitOrdersStatus();
		try {
			JSONObject jsonObjStatus = new JSONObject(strResult);
			mSubmitOrdersStatus.setCode(jsonObjStatus.getInt("code"));
			mSubmitOrdersStatus.setMessage(jsonObjStatus.getString("message"));
			// For a non-zero code only the server's code and message are returned and data is not
			// set.
			if (mSubmitOrdersStatus.getCode() == 0) {
				mSubmitOrdersStatus.setData(getData(jsonObjStatus.getJSONObject("data")));
			}
		} catch (Exception e) {
			// Overwrites the code and message copied from the response; because setData runs only
			// after getData returns, sections already parsed are discarded along with the failure.
			mSubmitOrdersStatus.setCode(-1);
			mSubmitOrdersStatus.setMessage(AppInit.getContext().getString(R.string.network_data_parse_fail));
			System.out.println("Jsons parse error !");
			e.printStackTrace();
		}
		return mSubmitOrdersStatus;
	}

	/**
	 * 获取data数据
	 * @param jsonObjData
	 * @return SubmitOrdersData
	 * @throws Exception
	 */
	private static SubmitOrdersData getData(JSONObject jsonObjData) throws Exception {
		SubmitOrdersData data = new SubmitOrdersData();
		// Addresses arrive as a JSON array, so list order follows the array; every field,
		// including numeric-looking ones such as region_id, is read as a string.
		JSONArray jsonArrAdd = jsonObjData.getJSONArray("address");
		ArrayList<SubmitOrdersAddress> address = new ArrayList<SubmitOrdersAddress>();
		int addNum = jsonArrAdd.length();
		for (int i = 0; i < addNum; i++) {
			JSONObject jsonObjAddItem = jsonArrAdd.getJSONObject(i);
			SubmitOrdersAddress mSubmitOrdersAddress = new SubmitOrdersAddress();
			mSubmitOrdersAddress.setAddr_id(jsonObjAddItem.getString("addr_id"));
			mSubmitOrdersAddress.setUser_id(jsonObjAddItem.getString("user_id"));
			mSubmitOrdersAddress.setConsignee(jsonObjAddItem.getString("consignee"));
			mSubmitOrdersAddress.setRegion_id(jsonObjAddItem.getString("region_id"));
			mSubmitOrdersAddress.setRegion_name(jsonObjAddItem.getString("region_name"));
			mSubmitOrdersAddress.setAddress(jsonObjAddItem.getString("address"));
			mSubmitOrdersAddress.setZipcode(jsonObjAddItem.getString("zipcode"));
			mSubmitOrdersAddress.setPhone_tel(jsonObjAddItem.getString("phone_tel"));
			mSubmitOrdersAddress.setPhone_mob(jsonObjAddItem.getString("phone_mob"));
			address.add(mSubmitOrdersAddress);
		}
		data.setAddress(address);
		JSONArray jsonArrDelivery = jsonObjData.getJSONArray("delivery_time");
		ArrayList<DeliverDateFirst> delivery_time = new ArrayList<DeliverDateFirst>();
		int DeliveryNum = jsonArrDelivery.length();
		for (int i = 0; i < DeliveryNum; i++) {
			JSONObject jsonObjDeliveryItem = jsonArrDelivery.getJSONObject(i);
			DeliverDateFirst mDeliverDateFirst = new DeliverDateFirst();
			// "day" is an object whose first member name is stored as user_day and that member's
			// value as day; for {"a":"b"} user_day is "a" and day is "b". Any further members of
			// "day" are ignored.
			JSONObject jsonObjDay = jsonObjDeliveryItem.getJSONObject("day");
			JSONArray jsonArrDay = jsonObjDeliveryItem.getJSONObject("day").names();
			mDeliverDateFirst.setUser_day(jsonArrDay.getString(0));
			mDeliverDateFirst.setDay(jsonObjDay.getString(jsonArrDay.getString(0)));
			JSONArray jsonArrTime = jsonObjDeliveryItem.getJSONArray("time");
			ArrayList<DeliverDateTwo> time = new ArrayList<DeliverDateTwo>();
			int TimeNum = jsonArrTime.length();
			// Each time slot is an object whose value under its first member name becomes the
			// hour; the key itself is not kept.
			for (int j = 0; j < TimeNum; j++) {
				JSONObject jsonObjItem = jsonArrTime.getJSONObject(j);
				JSONArray jsonArrItem = jsonArrTime.getJSONObject(j).names();
				DeliverDateTwo mDeliverDateTwo = new DeliverDateTwo();
				mDeliverDateTwo.setHour(jsonObjItem.getString(jsonArrItem.getString(0)));
				// Slots and days all start unselected; nothing here picks a default.
				mDeliverDateTwo.setSelect(false);
				time.add(mDeliverDateTwo);
			}
			mDeliverDateFirst.setTime(time);
			mDeliverDateFirst.setSelect(false);
			delivery_time.add(mDeliverDateFirst);
		}
		data.setDelivery_time(delivery_time);
		SubmitOrdersShipping shipping = new SubmitOrdersShipping();
		// Shipping and payment are single objects rather than arrays, so exactly one of each is
		// stored; all their fields, including enabled and sort_order, stay strings.
		JSONObject jsonObjShipping = jsonObjData.getJSONObject("shipping");
		shipping.setShipping_id(jsonObjShipping.getString("shipping_id"));
		shipping.setStore_id(jsonObjShipping.getString("store_id"));
		shipping.setShipping_name(jsonObjShipping.getString("shipping_name"));
		shipping.setShipping_desc(jsonObjShipping.getString("shipping_desc"));
		shipping.setFirst_price(jsonObjShipping.getString("first_price"));
		shipping.setStep_price(jsonObjShipping.getString("step_price"));
		shipping.setCod_regions(jsonObjShipping.getString("cod_regions"));
		shipping.setEnabled(jsonObjShipping.getString("enabled"));
		shipping.setSort_order(jsonObjShipping.getString("sort_order"));
		data.setShipping(shipping);
		SubmitOrdersPayment payment = new SubmitOrdersPayment();
		JSONObject jsonObjPayment = jsonObjData.getJSONObject("payment");
		payment.setPayment_id(jsonObjPayment.getString("payment_id"));
		payment.setPayment_method(jsonObjPayment.getString("payment_method"));
		payment.setPayment_code(jsonObjPayment.getString("payment_code"));
		payment.setPayment_name(jsonObjPayment.getString("payment_name"));
		payment.setPayment_desc(jsonObjPayment.getString("payment_desc"));
		payment.setConfig(jsonObjPayment.getString("config"));
		payment.setIs_online(jsonObjPayment.getString("is_online"));
		payment.setEnabled(jsonObjPayment.getString("enabled"));
		payment.setSort_order(jsonObjPayment.getString("sort_order"));
		data.setPayment(payment);
		JSONArray jsonArrInvoice = jsonObjData.getJSONArray("invoice");
		ArrayList<SubmitOrdersInvoice> invoice = new ArrayList<SubmitOrdersInvoice>();
		int InvoiceNum = jsonArrInvoice.length();
		for (int i = 0; i < InvoiceNum; i++) {
			JSONObject jsonObjInvoiceItem = jsonArrInvoice.getJSONObject(i);
			SubmitOrdersInvoice mSubmitOrdersInvoice = new SubmitOrdersInvoice();
			mSubmitOrdersInvoice.setInvoice_content(jsonObjInvoiceItem.getString("invoice_content"));
			// Unlike the other sections, invoice_id and user_id are read as ints here, while the
			// invoice's text fields stay strings.
			mSubmitOrdersInvoice.setInvoice_id(jsonObjInvoiceItem.getInt("invoice_id"));
			mSubmitOrdersInvoice.setInvoice_name(jsonObjInvoiceItem.getString("invoice_name"));
			mSubmitOrdersInvoice.setInvoice_title(jsonObjInvoiceItem.getString("invoice_title"));
			mSubmitOrdersInvoice.setUser_id(jsonObjInvoiceItem.getInt("user_id"));
			invoice.add(mSubmitOrdersInvoice);
		}
		data.setInvoice(invoice);
		JSONArray jsonArrCart = jsonObjData.getJSONArray("cart");
		ArrayList<SubmitOrdersCart> cart = new ArrayList<SubmitOrdersCart>();
		int CartNum = jsonArrCart.length();
		// The cart is grouped by store: each entry holds a store's name and id plus its own goods
		// array, and each goods item repeats store_id and store_name alongside its quantity, price
		// and specification, all as strings.
		for (int i = 0; i < CartNum; i++) {
			JSONObject jsonObjCartItem = jsonArrCart.getJSONObject(i);
			SubmitOrdersCart mSubmitOrdersCart = new SubmitOrdersCart();
			mSubmitOrdersCart.setStore_name(jsonObjCartItem.getString("store_name"));
			mSubmitOrdersCart.setStore_id(jsonObjCartItem.getString("store_id"));
			JSONArray jsonArrGoods = jsonObjCartItem.getJSONArray("goods");
			ArrayList<SubmitOrdersGoods> goods = new ArrayList<SubmitOrdersGoods>();
			int GoodsNum = jsonArrGoods.length();
			for (int j = 0; j < GoodsNum; j++) {
				JSONObject jsonObjGoodsItem = jsonArrGoods.getJSONObject(j);
				SubmitOrdersGoods mSubmitOrdersGoods = new SubmitOrdersGoods();
				mSubmitOrdersGoods.setRec_id(jsonObjGoodsItem.getString("rec_id"));
				mSubmitOrdersGoods.setGoods_id(jsonObjGoodsItem.getString("goods_id"));
				mSubmitOrdersGoods.setGoods_name(jsonObjGoodsItem.getString("goods_name"));
				mSubmitOrdersGoods.setSpec_id(jsonObjGoodsItem.getString("spec_id"));
				mSubmitOrdersGoods.setGoods_image(jsonObjGoodsItem.getString("goods_image"));
				mSubmitOrdersGoods.setQuantity(jsonObjGoodsItem.getString("quantity"));
				mSubmitOrdersGoods.setSpecification(jsonObjGoodsItem.getString("specification"));
				mSubmitOrdersGoods.setPrice(jsonObjGoodsItem.getString("price"));
				mSubmitOrdersGoods.setStore_id(jsonObjGoodsItem.getString("store_id"));
				mSubmitOrdersGoods.setStore_name(jsonObjGoodsItem.getString("store_name"));
				goods.add(mSubmitOrdersGoods);
			}
			// Goods are attached to their cart entry before the entry is added, so each store
			// holds only the items from its own goods array.
			mSubmitOrdersCart.setGoods(goods);
			cart.add(mSubmitOrdersCart);
		}
		data.setCart(cart);
		return data;
	}

}
