/*
 * Parses the product list response into a ProductListStatus whose data is a flat list of
 * ProductListItem built from the data array in order. parseJsonMulti reads code and message and
 * parses data only on code 0. Any exception, including one from a single item, turns the whole
 * result into code -1 with a localized failure message.
 */
package com.calvitec.app.entity.biz;

import com.calvitec.app.AppInit;
import com.calvitec.app.R;
import com.calvitec.app.entity.ProductListItem;
import com.calvitec.app.entity.ProductListStatus;
import com.calvitec.app.entity.base.JSONArray;
import com.calvitec.app.entity.base.JSONObject;

import java.util.ArrayList;

/**
 * 商品列表通过JSON返回数据
 */
public class ProductListParse {
	/**
	 * Catches every Exception raised while parsing, so callers tell success by code 0.
	 */
	public static ProductListStatus parseJsonMulti(String strResult) {
		ProductListStatus mProductListStatus = new ProductListStatus();
		try {
			JSONObject jsonObjStatus = new JSONObject(strResult);
			mProductListStatus.setCode(jsonObjStatus.getInt("code"));
			mProductListStatus.setMessage(jsonObjStatus.getString("message"));
			if (mProductListStatus.getCode() == 0) {// 接口返回码等于0
				mProductListStatus.setData(getData(jsonObjStatus
						.getJSONArray("data")));
			}
		} catch (Exception e) {
			mProductListStatus.setCode(-1);
			mProductListStatus.setMessage(AppInit.getContext().getString(
					R.string.network_data_parse_fail));
			System.out.println("Jsons parse error !");
			e.printStackTrace();
		}
		return mProductListStatus;
	}

	/**
	 * 商品通过JSON返回数据
	 * 
	 * @param jsonArrData
	 * @return 产品列表
	 * @throws Exception
	 */
	private static ArrayList<ProductListItem> getData(JSONArray jsonArrData)
			throws Exception {
		// A null array yields an empty list. Otherwise each element needs all seven fields, or the
		// whole list is lost.
		ArrayList<ProductListItem> listItems = new ArrayList<ProductListItem>();
		if (jsonArrData != null) {
			int ListNum = jsonArrData.length();
			for (int i = 0; i < ListNum; i++) {
				JSONObject jsonObjListItemItem = jsonArrData.getJSONObject(i);
				ProductListItem mProductListItem = new ProductListItem();
				mProductListItem.setId(jsonObjListItemItem.getInt("id"));
				mProductListItem
						.setSpec_id(jsonObjListItemItem.getInt("spec_id"));
				mProductListItem.setName(jsonObjListItemItem.getString("name"));
				mProductListItem.setImage(jsonObjListItemItem
						.getString("image"));
				// price and origin_price are read with getDouble while id, spec_id and detail are
				// ints, so a price such as 12.5 keeps its fraction.
				mProductListItem.setPrice(jsonObjListItemItem
						.getDouble("price"));
				mProductListItem.setOrigin_price(jsonObjListItemItem
						.getDouble("origin_price"));
				mProductListItem.setDetail(jsonObjListItemItem
						.getInt("detail"));
				listItems.add(mProductListItem);
			}
		}
		return listItems;
	}
}
