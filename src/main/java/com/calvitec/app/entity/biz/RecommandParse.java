/*
 * Turns a server response string into a RecommandStatus holding a result code, a message and, when
 * the code is 0, a list of RecommandData built from each member of the "data" object.
 * parseJsonMulti reads the envelope and hands "data" to getData, which walks that object's member
 * names and copies seven fields from each member. Any exception in either step is caught and
 * reported as code -1 with a localized parse-failure message.
 */
package com.calvitec.app.entity.biz;

import com.calvitec.app.AppInit;
import com.calvitec.app.R;
import com.calvitec.app.entity.RecommandData;
import com.calvitec.app.entity.RecommandStatus;
import com.calvitec.app.entity.base.JSONArray;
import com.calvitec.app.entity.base.JSONObject;

import java.util.ArrayList;

public class RecommandParse {
	
	public static RecommandStatus parseJsonMulti(String strResult) {
		RecommandStatus mRecommandStatus = new RecommandStatus();
		try {
			JSONObject jsonObjStatus = new JSONObject(strResult);
			mRecommandStatus.setCode(jsonObjStatus.getInt("code"));
			mRecommandStatus.setMessage(jsonObjStatus.getString("message"));
			// Only code 0 has its payload read; for any other code the status carries just the
			// server's code and message.
			if (mRecommandStatus.getCode() == 0) {
				mRecommandStatus.setData(getData(jsonObjStatus.getJSONObject("data")));
			}
		} catch (Exception e) {
			// Overwrites the code and message already copied from the response, so a failure
			// partway through still reports -1.
			mRecommandStatus.setCode(-1);
			mRecommandStatus.setMessage(AppInit.getContext().getString(R.string.network_data_parse_fail));
			System.out.println("Jsons parse error !");
			e.printStackTrace();
		}
		return mRecommandStatus;
	}

	/**
	 * 获取data数据列表
	 * @param jsonObjData
	 * @return ArrayList<RecommandData>
	 * @throws Exception
	 */
	private static ArrayList<RecommandData> getData(JSONObject jsonObjData) throws Exception {
		ArrayList<RecommandData> mRecommandList = new ArrayList<RecommandData>();
		// A null data object yields an empty list rather than an error.
		if (jsonObjData != null ) {
			JSONArray jsonArrRecommand = jsonObjData.names();
			int RecommandNum = jsonArrRecommand.length();
			// "data" is an object keyed by name, not an array; items are added in the order
			// names() returns them.
			for (int i=0;i<RecommandNum;i++) {
				JSONObject jsonObjRecommandItem = jsonObjData.getJSONObject(jsonArrRecommand.getString(i));
				RecommandData mRecommandData = new RecommandData();
				mRecommandData.setId(jsonObjRecommandItem.getInt("id"));
				mRecommandData.setSpec_id(jsonObjRecommandItem.getInt("spec_id"));
				mRecommandData.setName(jsonObjRecommandItem.getString("name"));
				mRecommandData.setImage(jsonObjRecommandItem.getString("image"));
				mRecommandData.setPrice(jsonObjRecommandItem.getDouble("price"));
				mRecommandData.setOrigin_price(jsonObjRecommandItem.getDouble("origin_price"));
				mRecommandData.setDetail(jsonObjRecommandItem.getInt("detail"));
				
				mRecommandList.add(mRecommandData);
			}
			return mRecommandList;
		} else {
			return mRecommandList;
		}
	}

}
