/*
 * Parses a small typed response into a NumericalStatus. When code is 0 and data is present, data
 * holds a type that decides which further fields are read.
 */
package com.calvitec.app.entity.biz;

import com.calvitec.app.AppInit;
import com.calvitec.app.R;
import com.calvitec.app.entity.NumericalData;
import com.calvitec.app.entity.NumericalStatus;
import com.calvitec.app.entity.base.JSONObject;

/**
 * 数字获取JSON返回数据
 */
public class NumericalParse {
	public static NumericalStatus parseJsonMulti(String strResult) {
		NumericalStatus mNumericalStatus = new NumericalStatus();
		try {
			JSONObject jsonObjStatus = new JSONObject(strResult);
			mNumericalStatus.setCode(jsonObjStatus.getInt("code"));
			mNumericalStatus.setMessage(jsonObjStatus.getString("message"));
			if (mNumericalStatus.getCode() == 0) {// 接口返回码等于0
				// data is optional here: without it the status keeps code 0, and this method sets
				// no data.
				if (jsonObjStatus.has("data")) {
					mNumericalStatus.setData(getData(jsonObjStatus
							.getJSONObject("data")));
				}
			}
		} catch (Exception e) {
			mNumericalStatus.setCode(-1);
			mNumericalStatus.setMessage(AppInit.getContext().getString(
					R.string.network_data_parse_fail));
			System.out.println("Jsons parse error !");
			e.printStackTrace();
		}
		return mNumericalStatus;
	}

	/**
	 * 数字通过JSON返回数据
	 * 
	 * @param jsonObjData
	 * @return 数字内容
	 */
	private static NumericalData getData(JSONObject jsonObjData) {
		// Failures are caught here rather than in the caller, so a bad data object still leaves
		// the status at code 0, with type -1. Type 1 reads goods_id, type 2 reads r_id and r_name,
		// and any other type keeps only the type. For example, type 1 without goods_id ends as
		// type -1.
		NumericalData data = new NumericalData();
		try {
			data.setType(jsonObjData.getInt("type"));
			if (data.getType() == 1) {
				data.setGoods_id(jsonObjData.getString("goods_id"));
			} else if (data.getType() == 2) {
				data.setR_id(jsonObjData.getString("r_id"));
				data.setR_name(jsonObjData.getString("r_name"));
			}
		} catch (Exception e) {
			data.setType(-1);
		}
		return data;
	}
}
