/*
 * Parses a response string into a GetScarStatus whose data, built only for code 0, is a tree. It
 * holds a list of stores, each with its own goods list plus a store total and freight, followed by
 * an overall total and freight. Most numeric ids arrive as strings and go through
 * Integer.parseInt, while the totals are read with getDouble. The whole tree is built before being
 * attached. Any exception at any depth is caught once in parseJsonMulti, which marks the result
 * code -1 with a localized message and attaches no data.
 */
package com.calvitec.app.entity.biz;

import com.calvitec.app.AppInit;
import com.calvitec.app.R;
import com.calvitec.app.entity.GetScarData;
import com.calvitec.app.entity.GetScarGoods;
import com.calvitec.app.entity.GetScarStatus;
import com.calvitec.app.entity.GetScarStore;
import com.calvitec.app.entity.base.JSONArray;
import com.calvitec.app.entity.base.JSONObject;

import java.util.ArrayList;

/**
 * <b>GetScar处理类</b>
 * 
 * <ul>
 * <ol>
 * <dl>
 * <dt><h3>包路径</h3></dt>
 * <dd><h3>[com.calvitec.app.entity.biz]</h3></dd>
 * </dl>
 * </ol>
 * </ul>
 */
public class GetScarParse {
	/**
	 * 通过网络获取后台返回的对应Status和data项目数据
	 * 
	 * @param strResult
	 * @return {@link GetScarStatus}
	 */
	public static GetScarStatus parseJsonMulti(String strResult) {
		GetScarStatus mGetScarStatus = new GetScarStatus();
		JSONObject jsonObjStatus;
		try {
			jsonObjStatus = new JSONObject(strResult);
			mGetScarStatus.setCode(jsonObjStatus.getInt("code"));
			mGetScarStatus.setMessage(jsonObjStatus.getString("message"));
			if (mGetScarStatus.getCode() == 0) {
				mGetScarStatus.setData(getData(jsonObjStatus
						.getJSONObject("data")));
			}
		}
		// 抛出错误
		catch (Exception jsonex) {
			mGetScarStatus.setCode(-1);
			mGetScarStatus.setMessage(AppInit.getContext().getString(
					R.string.network_data_parse_fail));
			System.out.println("Jsons parse error !");
			jsonex.printStackTrace();
		}
		return mGetScarStatus;
	}

	/**
	 * 获取Data对应数据
	 * @param jsonObjData
	 * @return {@link GetScarData}
	 * @throws Exception
	 */
	private static GetScarData getData(JSONObject jsonObjData) throws Exception {
		GetScarData Data = new GetScarData();
		// Allocated before the null check but attached only inside it, so a null data object
		// yields a GetScarData with none of its fields set here.
		ArrayList<GetScarStore> store = new ArrayList<GetScarStore>();
		if (jsonObjData != null) {
			JSONArray jsonArrStore = jsonObjData.getJSONArray("store");
			if (jsonArrStore != null) {
				int StoreNum = jsonArrStore.length();
				for (int i = 0; i < StoreNum; i++) {
					JSONObject jsonObjStoreItem = jsonArrStore.getJSONObject(i);
					GetScarStore mGetScarStore = new GetScarStore();
					// store_id is read as text and converted, and a non-numeric value throws
					// NumberFormatException, which aborts the whole parse.
					mGetScarStore.setStore_id(Integer
							.parseInt(jsonObjStoreItem
									.getString("store_id")));
					mGetScarStore.setStore_name(jsonObjStoreItem
							.getString("store_name"));
					// A fresh goods list for each store keeps every store's items separate.
					ArrayList<GetScarGoods> store_goods = new ArrayList<GetScarGoods>();
					JSONArray jsonArrGoods = jsonObjStoreItem
							.getJSONArray("store_goods");
					if (jsonArrGoods != null) {
						int GoodsNum = jsonArrGoods.length();
						for (int j = 0; j < GoodsNum; j++) {
							JSONObject jsonObjGoodsItem = jsonArrGoods
									.getJSONObject(j);
							GetScarGoods mGetScarGoods = new GetScarGoods();
							mGetScarGoods.setRec_id(Integer
									.parseInt(jsonObjGoodsItem
											.getString("rec_id")));
							mGetScarGoods.setUser_id(Integer
									.parseInt(jsonObjGoodsItem
											.getString("user_id")));
							mGetScarGoods.setSession_id(jsonObjGoodsItem
									.getString("session_id"));
							mGetScarGoods.setStore_id(Integer
									.parseInt(jsonObjGoodsItem
											.getString("store_id")));
							mGetScarGoods.setGoods_id(Integer
									.parseInt(jsonObjGoodsItem
											.getString("goods_id")));
							mGetScarGoods.setGoods_name(jsonObjGoodsItem
									.getString("goods_name"));
							mGetScarGoods.setSpec_id(Integer
									.parseInt(jsonObjGoodsItem
											.getString("spec_id")));
							mGetScarGoods.setSpecification(jsonObjGoodsItem
									.getString("specification"));
							// price stays a String, while goods_total below is read as a double.
							mGetScarGoods.setPrice(jsonObjGoodsItem
									.getString("price"));
							mGetScarGoods.setQuantity(Integer
									.parseInt(jsonObjGoodsItem
											.getString("quantity")));
							mGetScarGoods.setGoods_image(jsonObjGoodsItem
									.getString("goods_image"));
							mGetScarGoods.setSource(jsonObjGoodsItem
									.getString("source"));
							mGetScarGoods.setStore_name(jsonObjGoodsItem
									.getString("store_name"));
							mGetScarGoods.setGoods_total(jsonObjGoodsItem
									.getDouble("goods_total"));
							// Every parsed item starts out selected, whatever the response
							// contains.
							mGetScarGoods.setSelected(true);
							store_goods.add(mGetScarGoods);
						}
					}
					mGetScarStore.setStore_goods(store_goods);
					// Store total and freight are read after the goods loop, from the store object
					// itself rather than summed from its goods.
					mGetScarStore.setStore_total(jsonObjStoreItem
							.getDouble("store_total"));
					mGetScarStore.setStore_freight(jsonObjStoreItem
							.getDouble("store_freight"));
					store.add(mGetScarStore);
				}
			}
			// The overall total and freight are read only after all stores are built, so a failure
			// in any store stops the parse before they are set.
			Data.setStore(store);
			Data.setTotal(jsonObjData.getDouble("total"));
			Data.setFreight(jsonObjData.getDouble("freight"));
		}
		return Data;
	}
}
