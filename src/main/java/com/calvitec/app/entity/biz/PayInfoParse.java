/*
 * Parses the payment information response into a PayInfoStatus. When code is 0 it copies pid,
 * seller, subject and body as strings from the data object, and any failure gives code -1 and a
 * localized message.
 */
package com.calvitec.app.entity.biz;

import com.calvitec.app.AppInit;
import com.calvitec.app.R;
import com.calvitec.app.entity.PayInfoData;
import com.calvitec.app.entity.PayInfoStatus;
import com.calvitec.app.entity.base.JSONObject;

/**
 * 支付信息获取JSON返回数据
 */
public class PayInfoParse {
	/**
	 * A nonzero code keeps the server message, and this method sets no data.
	 */
	public static PayInfoStatus parseJsonMulti(String strResult) {
		PayInfoStatus mPayInfoStatus = new PayInfoStatus();
		try {
			JSONObject jsonObjStatus = new JSONObject(strResult);
			mPayInfoStatus.setCode(jsonObjStatus.getInt("code"));
			mPayInfoStatus.setMessage(jsonObjStatus.getString("message"));
			if (mPayInfoStatus.getCode() == 0) {// 接口返回码等于0
				mPayInfoStatus
						.setData(getData(jsonObjStatus.getJSONObject("data")));
			}
		} catch (Exception e) {
			mPayInfoStatus.setCode(-1);
			mPayInfoStatus.setMessage(AppInit.getContext().getString(
					R.string.network_data_parse_fail));
			System.out.println("Jsons parse error !");
			e.printStackTrace();
		}
		return mPayInfoStatus;
	}

	/**
	 * 支付信息接口通过JSON返回数据
	 * 
	 * @param jsonObjData
	 * @return 支付信息内容
	 * @throws Exception
	 */
	private static PayInfoData getData(JSONObject jsonObjData) throws Exception {
		// All four fields are required: a missing one, or a null data object, throws, and the
		// caller reports the whole response as code -1.
		PayInfoData data = new PayInfoData();
		data.setPid(jsonObjData.getString("pid"));
		data.setSeller(jsonObjData.getString("seller"));
		data.setSubject(jsonObjData.getString("subject"));
		data.setBody(jsonObjData.getString("body"));
		return data;
	}
}
