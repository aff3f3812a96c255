/*
 * Parses the category response into a MoreStatus holding a two-level list of first-level items,
 * each with second-level children. parseJsonMulti handles code, message and failure the same way
 * as the other parsers. getData walks the data array and each children array by index and clears
 * the select flag on every item.
 */
package com.calvitec.app.entity.biz;

import com.calvitec.app.AppInit;
import com.calvitec.app.R;
import com.calvitec.app.entity.MoreFirstItem;
import com.calvitec.app.entity.MoreStatus;
import com.calvitec.app.entity.MoreTwoItem;
import com.calvitec.app.entity.base.JSONArray;
import com.calvitec.app.entity.base.JSONObject;

import java.util.ArrayList;

/**
 * 分类获取JSON返回数据
 */
public class MoreParse {
	/**
	 * On code 0, data must be readable as an array. Any exception gives code -1 and the localized
	 * failure message.
	 */
	public static MoreStatus parseJsonMulti(String strResult) {
		MoreStatus mMoreStatus = new MoreStatus();
		try {
			JSONObject jsonObjStatus = new JSONObject(strResult);
			mMoreStatus.setCode(jsonObjStatus.getInt("code"));
			mMoreStatus.setMessage(jsonObjStatus.getString("message"));
			if (mMoreStatus.getCode() == 0) {// 接口返回码等于0
				mMoreStatus.setData(getData(jsonObjStatus.getJSONArray("data")));
			}
		} catch (Exception e) {
			mMoreStatus.setCode(-1);
			mMoreStatus.setMessage(AppInit.getContext().getString(
					R.string.network_data_parse_fail));
			System.out.println("Jsons parse error !");
			e.printStackTrace();
		}
		return mMoreStatus;
	}

	/**
	 * 分类接口通过JSON返回数据
	 * 
	 * @param jsonArrData
	 * @return 经分类筛选后的结构
	 * @throws Exception
	 */
	private static ArrayList<MoreFirstItem> getData(JSONArray jsonArrData)
			throws Exception {
		ArrayList<MoreFirstItem> firstItemList = new ArrayList<MoreFirstItem>();
		if (jsonArrData != null) {
			int FirstNum = jsonArrData.length();
			for (int i = 0; i < FirstNum; i++) {
				JSONObject jsonObjFirstItemItem = jsonArrData.getJSONObject(i);
				MoreFirstItem mMoreFirstItem = new MoreFirstItem();
				mMoreFirstItem.setId(jsonObjFirstItemItem.getInt("id"));
				mMoreFirstItem.setName(jsonObjFirstItemItem.getString("name"));
				mMoreFirstItem.setSelect(false);
				// Every first-level item gets a children list, empty when children is null, so
				// callers can iterate it without a null check.
				JSONArray jsonArrTwoItem = jsonObjFirstItemItem
						.getJSONArray("children");
				ArrayList<MoreTwoItem> twoItemList = new ArrayList<MoreTwoItem>();
				if (jsonArrTwoItem != null) {
					int TwoItemNum = jsonArrTwoItem.length();
					for (int k = 0; k < TwoItemNum; k++) {
						JSONObject jsonObjTwoItemItem = jsonArrTwoItem
								.getJSONObject(k);
						MoreTwoItem mMoreTwoItem = new MoreTwoItem();
						// Second-level items carry only id, name and a cleared select flag; for
						// example, {"id":3,"name":"x"} becomes a MoreTwoItem with id 3.
						mMoreTwoItem.setId(jsonObjTwoItemItem.getInt("id"));
						mMoreTwoItem.setName(jsonObjTwoItemItem
								.getString("name"));
						mMoreTwoItem.setSelect(false);
						twoItemList.add(mMoreTwoItem);
					}
				}
				mMoreFirstItem.setChildren(twoItemList);
				firstItemList.add(mMoreFirstItem);
			}
		}
		return firstItemList;
	}
}
