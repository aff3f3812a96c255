/*
 * Parses a response into a RegionStatus whose data is a three-level tree of regions, their
 * biotopes and each biotope's stores, and marks the entries that match the caller's current
 * selection. parseJsonMulti reads code and message, and only for code 0 passes "data" and the
 * three selected ids to getData. getData walks each level's keyed "children" object by its member
 * names, building RegionData, RegionDataBiotope and RegionDataStore lists. Any exception is caught
 * in parseJsonMulti and reported as code -1 with a localized parse-failure message.
 */
package com.calvitec.app.entity.biz;

import com.calvitec.app.AppInit;
import com.calvitec.app.R;
import com.calvitec.app.entity.RegionData;
import com.calvitec.app.entity.RegionDataBiotope;
import com.calvitec.app.entity.RegionDataStore;
import com.calvitec.app.entity.RegionStatus;
import com.calvitec.app.entity.base.JSONArray;
import com.calvitec.app.entity.base.JSONObject;

import java.util.ArrayList;

public class RegionParse {
	
	public static RegionStatus parseJsonMulti(String strResult, int region_id, int biotope_id, int store_id) {
		RegionStatus mRegionStatus = new RegionStatus();
		try {
			JSONObject jsonObjStatus = new JSONObject(strResult);
			mRegionStatus.setCode(jsonObjStatus.getInt("code"));
			mRegionStatus.setMessage(jsonObjStatus.getString("message"));
			if (mRegionStatus.getCode() == 0) {
				mRegionStatus.setData(getData(jsonObjStatus.getJSONObject("data"), region_id, biotope_id, store_id));
			}
		} catch (Exception e) {
			// Replaces the server's code and message already set, so a partial parse still reports
			// failure.
			mRegionStatus.setCode(-1);
			mRegionStatus.setMessage(AppInit.getContext().getString(R.string.network_data_parse_fail));
			System.out.println("Jsons parse error !");
			e.printStackTrace();
		}
		return mRegionStatus;
	}

	/**
	 * 获取data数据列表
	 * @param jsonObjData
	 * @return ArrayList<RegionData>
	 * @throws Exception
	 */
	private static ArrayList<RegionData> getData(JSONObject jsonObjData, int region_id, int biotope_id, int store_id) throws Exception {
		ArrayList<RegionData> Data = new ArrayList<RegionData>();
		// With a null data object the result is an empty region list.
		if (jsonObjData != null ) {
			JSONArray jsonArrData = jsonObjData.names();
			int DataNum = jsonArrData.length();
			for (int i=0;i<DataNum;i++) {
				JSONObject jsonObjDataItem = jsonObjData.getJSONObject(jsonArrData.getString(i));
				RegionData mRegionData = new RegionData();
				mRegionData.setRegion_id(jsonObjDataItem.getInt("region_id"));
				mRegionData.setRegion_name(jsonObjDataItem.getString("region_name"));
				// A region is selected by its id alone, independent of the biotope and store
				// arguments.
				if (region_id == mRegionData.getRegion_id()) {
					mRegionData.setSelect(true);
				} else {
					mRegionData.setSelect(false);
				}
				// Each level's "children" is an object keyed by name; a null children object
				// leaves an empty list instead of failing, so a region without biotopes is still
				// added.
				JSONObject jsonObjBiotope = jsonObjDataItem.getJSONObject("children");
				ArrayList<RegionDataBiotope> biotope = new ArrayList<RegionDataBiotope>();
				if (jsonObjBiotope != null) {
					JSONArray jsonArrBiotope =  jsonObjDataItem.getJSONObject("children").names();
					int BiotopeNum = jsonArrBiotope.length();
					for (int k=0; k<BiotopeNum; k++) {
						JSONObject jsonObjBiotopeItem = jsonObjBiotope.getJSONObject(jsonArrBiotope.getString(k));
						RegionDataBiotope mRegionDataBiotope = new RegionDataBiotope();
						mRegionDataBiotope.setBiotope_id(jsonObjBiotopeItem.getInt("biotope_id"));
						mRegionDataBiotope.setBiotope_name(jsonObjBiotopeItem.getString("biotope_name"));
						JSONObject jsonObjStore = jsonObjBiotopeItem.getJSONObject("children");
						ArrayList<RegionDataStore> store = new ArrayList<RegionDataStore>();
						// Likewise, a biotope whose stores object is null is kept with an empty
						// store list.
						if (jsonObjStore != null) {
							JSONArray jsonArrStore =  jsonObjBiotopeItem.getJSONObject("children").names();
							int StoreNum = jsonArrStore.length();
							for (int j=0; j<StoreNum; j++) {
								JSONObject jsonObjStoreItem = jsonObjStore.getJSONObject(jsonArrStore.getString(j));
								RegionDataStore mRegionDataStore = new RegionDataStore();
								mRegionDataStore.setStore_id(jsonObjStoreItem.getInt("store_id"));
								mRegionDataStore.setStore_name(jsonObjStoreItem.getString("store_name"));
								// A store is selected only when both its own id and its parent
								// biotope's id match; with biotope_id 5 and store_id 7, store 7
								// under biotope 5 is selected but store 7 under biotope 6 is not.
								// The region id plays no part in this test.
								if (store_id == mRegionDataStore.getStore_id() && biotope_id == mRegionDataBiotope.getBiotope_id()) {
									mRegionDataStore.setSelect(true);
								} else {
									mRegionDataStore.setSelect(false);
								}
								store.add(mRegionDataStore);
							}
						}
						// The store list is attached even when empty, so each biotope built here
						// has a non-null children list.
						mRegionDataBiotope.setChildren(store);
						biotope.add(mRegionDataBiotope);
					}
				}
				mRegionData.setChildren(biotope);
				Data.add(mRegionData);
			}
			return Data;
		} else {
			return Data;
		}
	}

}
