/*
 * Parses the member address response into a MemberStatus whose data is a list of regions, each of
 * which may hold a list of biotopes. Here data is a JSON array and every id is read as a string. A
 * region's child list sits under the key chlid and may be absent without failing the parse.
 */
package com.calvitec.app.entity.biz;

import com.calvitec.app.AppInit;
import com.calvitec.app.R;
import com.calvitec.app.entity.MemberBiotope;
import com.calvitec.app.entity.MemberData;
import com.calvitec.app.entity.MemberStatus;
import com.calvitec.app.entity.base.JSONArray;
import com.calvitec.app.entity.base.JSONObject;

import java.util.ArrayList;

/**
 * 会员地址通过JSON返回数据
 */
public class MemberParse {
	/**
	 * Any exception, including one raised when data cannot be read as an array, sets code -1 and
	 * the localized failure message.
	 */
	public static MemberStatus parseJsonMulti(String strResult) {
		MemberStatus mMemberStatus = new MemberStatus();
		try {
			JSONObject jsonObjStatus = new JSONObject(strResult);
			mMemberStatus.setCode(jsonObjStatus.getInt("code"));
			mMemberStatus.setMessage(jsonObjStatus.getString("message"));
			if (mMemberStatus.getCode() == 0) {// 接口返回码等于0
				mMemberStatus
						.setData(getData(jsonObjStatus.getJSONArray("data")));
			}
		} catch (Exception e) {
			mMemberStatus.setCode(-1);
			mMemberStatus.setMessage(AppInit.getContext().getString(
					R.string.network_data_parse_fail));
			System.out.println("Jsons parse error !");
			e.printStackTrace();
		}
		return mMemberStatus;
	}

	/**
	 * 会员地址接口通过JSON返回数据
	 * 
	 * @param jsonArrData
	 * @return 获取选择地址内容
	 * @throws Exception
	 */
	private static ArrayList<MemberData> getData(JSONArray jsonArrData)
			throws Exception {
		// Each array element becomes one MemberData, in array order, with select cleared. A null
		// array gives an empty list.
		ArrayList<MemberData> dataList = new ArrayList<MemberData>();
		if (jsonArrData != null) {
			int DataNum = jsonArrData.length();
			for (int i = 0; i < DataNum; i++) {
				JSONObject jsonObjDataItem = jsonArrData.getJSONObject(i);
				MemberData mMemberData = new MemberData();
				mMemberData.setRegion_id(jsonObjDataItem.getString("region_id"));
				mMemberData.setRegion_name(jsonObjDataItem
						.getString("region_name"));
				mMemberData.setParent_id(jsonObjDataItem.getString("parent_id"));
				mMemberData.setSelect(false);
				// Only the chlid lookup is guarded. If it throws, the region is still added but
				// has no child list, while a throw on any other field fails the whole response.
				JSONArray jsonArrBiotope = null;
				try {
					jsonArrBiotope = jsonObjDataItem.getJSONArray("chlid");
				} catch (Exception e) {
					// 如果报异常，则chlid为null
				}
				ArrayList<MemberBiotope> biotopeList = new ArrayList<MemberBiotope>();
				if (jsonArrBiotope != null) {
					int BiotopeNum = jsonArrBiotope.length();
					for (int j = 0; j < BiotopeNum; j++) {
						JSONObject jsonObjBiotopeItem = jsonArrBiotope
								.getJSONObject(j);
						MemberBiotope mMemberBiotope = new MemberBiotope();
						mMemberBiotope.setBiotope_id(jsonObjBiotopeItem
								.getString("biotope_id"));
						mMemberBiotope.setBiotope_name(jsonObjBiotopeItem
								.getString("biotope_name"));
						mMemberBiotope.setRegion_id(jsonObjBiotopeItem
								.getString("region_id"));
						mMemberBiotope.setSelect(false);
						biotopeList.add(mMemberBiotope);
					}
					// setChlid runs only when chlid was read, so a region without it keeps
					// whatever MemberData holds by default rather than an empty list.
					mMemberData.setChlid(biotopeList);
				}
				dataList.add(mMemberData);
			}
		}
		return dataList;
	}
}
