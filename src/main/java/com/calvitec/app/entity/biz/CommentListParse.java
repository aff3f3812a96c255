/*
 * Parses a comment-list response into a CommentListStatus by copying code and message. For code 0
 * only, it builds one CommentListData per element of the data array, holding the comment text, an
 * integer evaluation, the user name and the add time. Malformed JSON, a missing key and a bad
 * element all end in the one catch, which marks the result with code -1.
 */
package com.calvitec.app.entity.biz;

import com.calvitec.app.AppInit;
import com.calvitec.app.R;
import com.calvitec.app.entity.CommentListData;
import com.calvitec.app.entity.CommentListStatus;
import com.calvitec.app.entity.base.JSONArray;
import com.calvitec.app.entity.base.JSONObject;

import java.util.ArrayList;

/**
 * <b>CommentList处理类</b>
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
public class CommentListParse {
	/**
	 * 通过网络获取后台返回的对应Status和Data项目数据
	 * @param strResult
	 * @return {@link CommentListStatus}
	 */
	public static CommentListStatus parseJsonMulti(String strResult) {
		CommentListStatus mCommentListStatus = new CommentListStatus();
		JSONObject jsonObjStatus;
		try {
			jsonObjStatus = new JSONObject(strResult);
			mCommentListStatus.setCode(jsonObjStatus.getInt("code"));
			mCommentListStatus.setMessage(jsonObjStatus.getString("message"));
			// A non-zero code is passed through with the server's message untouched, and no data
			// list is attached.
			if (mCommentListStatus.getCode() == 0) {
				mCommentListStatus.setData(getData(jsonObjStatus
						.getJSONArray("data")));
			}
		}
		// 抛出错误
		catch (Exception jsonex) {
			mCommentListStatus.setCode(-1);
			mCommentListStatus.setMessage(AppInit.getContext().getString(
					R.string.network_data_parse_fail));
			System.out.println("Jsons parse error !");
			jsonex.printStackTrace();
		}
		return mCommentListStatus;
	}

	/**
	 * 获取Data对应数据
	 * @param jsonArrData
	 * @return {@link ArrayList<CommentListData>}
	 * @throws Exception
	 */
	private static ArrayList<CommentListData> getData(JSONArray jsonArrData)
			throws Exception {
		ArrayList<CommentListData> Data = new ArrayList<CommentListData>();
		// A null array gives an empty list rather than null. Otherwise elements are read in index
		// order, and the first element that fails aborts the whole list.
		if (jsonArrData != null) {
			int DataNum = jsonArrData.length();
			for (int i = 0; i < DataNum; i++) {
				JSONObject jsonObjDataItem = jsonArrData.getJSONObject(i);
				CommentListData mCommentListData = new CommentListData();
				mCommentListData
						.setComment(jsonObjDataItem.getString("comment"));
				mCommentListData.setEvaluation(jsonObjDataItem
						.getInt("evaluation"));
				mCommentListData.setUser_name(jsonObjDataItem
						.getString("user_name"));
				mCommentListData
						.setAdd_time(jsonObjDataItem.getString("add_time"));
				Data.add(mCommentListData);
			}
		}
		return Data;
	}
}
