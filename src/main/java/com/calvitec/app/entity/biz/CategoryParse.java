/*
 * Turns a category-list response string into a CategoryStatus. The top-level code and message are
 * copied first, and only when code is 0 is the data array walked into CategoryData items carrying
 * id, name, image and category. Any exception along the way, including one from a single bad item,
 * is caught in one place and sets the result to code -1 with a localized parse-failure message.
 */
package com.calvitec.app.entity.biz;

import com.calvitec.app.AppInit;
import com.calvitec.app.R;
import com.calvitec.app.entity.CategoryData;
import com.calvitec.app.entity.CategoryStatus;
import com.calvitec.app.entity.base.JSONArray;
import com.calvitec.app.entity.base.JSONObject;

import java.util.ArrayList;

/**
 * <b>Category处理类</b>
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
public class CategoryParse {
	/**
	 * 通过网络获取后台返回的对应Status和Data项目数据
	 * @param strResult
	 * @return {@link CategoryStatus}
	 */
	public static CategoryStatus parseJsonMulti(String strResult) {
		CategoryStatus mCategoryStatus = new CategoryStatus();
		JSONObject jsonObjStatus;
		try {
			jsonObjStatus = new JSONObject(strResult);
			mCategoryStatus.setCode(jsonObjStatus.getInt("code"));
			mCategoryStatus.setMessage(jsonObjStatus.getString("message"));
			// A non-zero server code skips data parsing, so setData is never called and the
			// server's own message is returned as it came.
			if (mCategoryStatus.getCode() == 0) {
				mCategoryStatus.setData(getData(jsonObjStatus
						.getJSONArray("data")));
			}
		}
		// 抛出错误
		catch (Exception jsonex) {
			// This overwrites any code and message already copied. Because setData runs only after
			// getData returns, a failure partway through the list leaves no partial data on the
			// result.
			mCategoryStatus.setCode(-1);
			mCategoryStatus.setMessage(AppInit.getContext().getString(
					R.string.network_data_parse_fail));
			System.out.println("Jsons parse error !");
			jsonex.printStackTrace();
		}
		return mCategoryStatus;
	}

	/**
	 * 获取Data对应数据
	 * @param jsonArrData
	 * @return {@link ArrayList<CategoryData>}
	 * @throws Exception
	 */
	private static ArrayList<CategoryData> getData(JSONArray jsonArrData)
			throws Exception {
		ArrayList<CategoryData> Data = new ArrayList<CategoryData>();
		if (jsonArrData != null) {
			int DataNum = jsonArrData.length();
			for (int i = 0; i < DataNum; i++) {
				JSONObject jsonObjDataItem = jsonArrData.getJSONObject(i);
				CategoryData mCategoryData = new CategoryData();
				mCategoryData.setId(jsonObjDataItem.getInt("id"));
				mCategoryData.setName(jsonObjDataItem.getString("name"));
				mCategoryData.setImage(jsonObjDataItem.getString("image"));
				mCategoryData.setCategory(jsonObjDataItem.getString("category"));
				Data.add(mCategoryData);
			}
		}
		return Data;
	}
}
