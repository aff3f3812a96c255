/*
 * Parses the personal information response into a MyInfoStatus. When code is 0 it copies nine
 * string fields of the data object into a MyInfoData, and any failure gives code -1 and a
 * localized message.
 */
package com.calvitec.app.entity.biz;

import com.calvitec.app.AppInit;
import com.calvitec.app.R;
import com.calvitec.app.entity.MyInfoData;
import com.calvitec.app.entity.MyInfoStatus;
import com.calvitec.app.entity.base.JSONObject;

/**
 * 个人信息获取JSON返回数据
 */
public class MyInfoParse {
	/**
	 * A nonzero code keeps the server message, and this method sets no data.
	 */
	public static MyInfoStatus parseJsonMulti(String strResult) {
		MyInfoStatus mMyInfoStatus = new MyInfoStatus();
		try {
			JSONObject jsonObjStatus = new JSONObject(strResult);
			mMyInfoStatus.setCode(jsonObjStatus.getInt("code"));
			mMyInfoStatus.setMessage(jsonObjStatus.getString("message"));
			if (mMyInfoStatus.getCode() == 0) {// 接口返回码等于0
				mMyInfoStatus.setData(getData(jsonObjStatus
						.getJSONObject("data")));
			}
		} catch (Exception e) {
			mMyInfoStatus.setCode(-1);
			mMyInfoStatus.setMessage(AppInit.getContext().getString(
					R.string.network_data_parse_fail));
			System.out.println("Jsons parse error !");
			e.printStackTrace();
		}
		return mMyInfoStatus;
	}

	/**
	 * 个人信息接口通过JSON返回数据
	 * 
	 * @param jsonObjData
	 * @return 个人信息内容
	 * @throws Exception
	 */
	private static MyInfoData getData(JSONObject jsonObjData) throws Exception {
		// There is no null check, so a null data object or any missing field throws, and the
		// caller turns that into code -1 for the whole response. Every field, including user_id
		// and reg_time, is kept as a string.
		MyInfoData data = new MyInfoData();
		data.setUser_id(jsonObjData.getString("user_id"));
		data.setUser_name(jsonObjData.getString("user_name"));
		data.setEmail(jsonObjData.getString("email"));
		data.setReal_name(jsonObjData.getString("real_name"));
		data.setGender(jsonObjData.getString("gender"));
		data.setBirthday(jsonObjData.getString("birthday"));
		data.setPhone_mob(jsonObjData.getString("phone_mob"));
		data.setIm_qq(jsonObjData.getString("im_qq"));
		data.setReg_time(jsonObjData.getString("reg_time"));
		return data;
	}
}
