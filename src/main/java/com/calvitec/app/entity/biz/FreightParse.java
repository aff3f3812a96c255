/*
 * Extracts code and message, plus a freight amount when code is 0, from a response string into a
 * FreightStatus.
 */
package com.calvitec.app.entity.biz;

import com.calvitec.app.AppInit;
import com.calvitec.app.R;
import com.calvitec.app.entity.FreightStatus;
import com.calvitec.app.entity.base.JSONObject;

/**
 * <b>Freight处理类</b>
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
public class FreightParse {
	/**
	 * 通过网络获取后台返回的对应Status和Data项目数据
	 * @param strResult
	 * @return {@link FreightStatus}
	 */
	public static FreightStatus parseJsonMulti(String strResult) {
		FreightStatus mFreightStatus = new FreightStatus();
		JSONObject jsonObjStatus;
		try {
			jsonObjStatus = new JSONObject(strResult);
			mFreightStatus.setCode(jsonObjStatus.getInt("code"));
			mFreightStatus.setMessage(jsonObjStatus.getString("message"));
			if (mFreightStatus.getCode() == 0) {
				// freight sits inside the data object as text and is parsed here. For example,
				// "8.5" gives 8.5, while non-numeric text throws NumberFormatException, so the
				// catch below reports code -1 even though the server sent 0.
				mFreightStatus.setFreight(Double.parseDouble(jsonObjStatus.getJSONObject("data").getString("freight")));
			}
		}
		// 抛出错误
		catch (Exception jsonex) {
			mFreightStatus.setCode(-1);
			mFreightStatus.setMessage(AppInit.getContext().getString(
					R.string.network_data_parse_fail));
			System.out.println("Jsons parse error !");
			jsonex.printStackTrace();
		}
		return mFreightStatus;
	}
}
