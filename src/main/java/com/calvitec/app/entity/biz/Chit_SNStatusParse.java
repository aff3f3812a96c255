/*
 * Reads code and message from a response string, then in a separate step tries to read data as
 * text and convert it to a double.
 */
package com.calvitec.app.entity.biz;

import com.calvitec.app.AppInit;
import com.calvitec.app.R;
import com.calvitec.app.entity.Chit_SNStatus;
import com.calvitec.app.entity.base.JSONObject;

/**
 * <b>Chit_SN处理类</b>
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
public class Chit_SNStatusParse {

	/**
	 * 通过网络获取后台返回的对应Status和data项目数据
	 * @param strResult
	 * @return {@link Chit_SNStatus}
	 */
	public static Chit_SNStatus parseJsonMulti(String strResult) {
		Chit_SNStatus mChit_SNStatus = new Chit_SNStatus();
		JSONObject jsonObjStatus;
		try {
			jsonObjStatus = new JSONObject(strResult);
			mChit_SNStatus.setCode(jsonObjStatus.getInt("code"));
			mChit_SNStatus.setMessage(jsonObjStatus.getString("message"));
		}
		// 抛出错误
		catch (Exception jsonex) {
			mChit_SNStatus.setCode(-1);
			mChit_SNStatus.setMessage(AppInit.getContext().getString(
					R.string.network_data_parse_fail));
			System.out.println("Jsons parse error !");
			jsonex.printStackTrace();
			// Returns early, so the data step is skipped whenever code and message could not be
			// read.
			return mChit_SNStatus;
		}
		// data 缺失或无法解析时忽略
		try {
			// This runs whatever the code value is. For example, "12.5" becomes 12.5, while a
			// missing or non-numeric value is swallowed, setData is not called, and code and
			// message stay intact.
			mChit_SNStatus.setData(Double.parseDouble(jsonObjStatus.getString("data")));
		} catch (Exception jsonex) {
		}
		return mChit_SNStatus;
	}
}
