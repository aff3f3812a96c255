/*
 * Parses the update-check response into an UpdataStatus; for code 0 its data holds the Android
 * entry's version name, download URL, update log and force-update flag, and any exception becomes
 * code -1 with a localized parse-failure message.
 */
package com.calvitec.app.entity.biz;

import com.calvitec.app.AppInit;
import com.calvitec.app.R;
import com.calvitec.app.entity.UpdataData;
import com.calvitec.app.entity.UpdataStatus;
import com.calvitec.app.entity.base.JSONObject;

/**
 * 软件更新 JSON 数据解析处理类。
 * @ClassName: UpdateParse
 */
public class UpdateParse {
	
	public static UpdataStatus parseJsonMulti(String strResult) {
		UpdataStatus mUpdataStatus = new UpdataStatus();
		try {
			JSONObject jsonObjStatus = new JSONObject(strResult);
			mUpdataStatus.setCode(jsonObjStatus.getInt("code"));
			mUpdataStatus.setMessage(jsonObjStatus.getString("message"));
			// A non-zero code leaves data unset, so callers see only the server's code and
			// message.
			if (mUpdataStatus.getCode() == 0) {
				mUpdataStatus.setData(getData(jsonObjStatus.getJSONObject("data")));
			}
		} catch (Exception e) {
			// Replaces the code and message already read, so a failure after the envelope still
			// reports -1.
			mUpdataStatus.setCode(-1);
			mUpdataStatus.setMessage(AppInit.getContext().getString(R.string.network_data_parse_fail));
			System.out.println("Jsons parse error !");
			e.printStackTrace();
		}
		return mUpdataStatus;
	}

	/**
	 * 获取data数据
	 * @param jsonObjData
	 * @return UpdataData
	 * @throws Exception
	 */
	private static UpdataData getData(JSONObject jsonObjData) throws Exception {
		UpdataData data = new UpdataData();
		// Only the "android" member of data is read; forceUpdate is kept as a string and left for
		// the caller to interpret.
		JSONObject jsonObjAndroid = jsonObjData.getJSONObject("android");
		data.setVersionName(jsonObjAndroid.getString("versionName"));
		data.setDownloadUrl(jsonObjAndroid.getString("downloadUrl"));
		data.setUpdateLog(jsonObjAndroid.getString("updateLog"));
		data.setForceUpdate(jsonObjAndroid.getString("forceUpdate"));
		return data;
	}

}
