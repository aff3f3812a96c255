/*
 * Reads only the top-level code and message from a response string into a GeneralStatus, ignoring
 * any other keys.
 */
package com.calvitec.app.entity.biz;

import com.calvitec.app.AppInit;
import com.calvitec.app.R;
import com.calvitec.app.entity.GeneralStatus;
import com.calvitec.app.entity.base.JSONObject;

/**
 * <b>通用Status处理类</b>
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
public class GeneralStatusParse {
	/**
	 * 通过网络获取后台返回的对应code和message数据
	 * @param strResult
	 * @return {@link GeneralStatus}
	 */
	public static GeneralStatus parseJsonMulti(String strResult) {
		GeneralStatus mGeneralStatus = new GeneralStatus();
		JSONObject jsonObjStatus;
		try {
			jsonObjStatus = new JSONObject(strResult);
			mGeneralStatus.setCode(jsonObjStatus.getInt("code"));
			mGeneralStatus.setMessage(jsonObjStatus.getString("message"));
		}
		// 抛出错误
		catch (Exception jsonex) {
			// The code -1 marks a local parse failure, and the message is replaced with the app's
			// localized parse-failure text, so callers see the same result for malformed JSON and
			// for missing keys.
			mGeneralStatus.setCode(-1);
			mGeneralStatus.setMessage(AppInit.getContext().getString(
					R.string.network_data_parse_fail));
			System.out.println("Jsons parse error !");
			jsonex.printStackTrace();
		}
		return mGeneralStatus;
	}
}
