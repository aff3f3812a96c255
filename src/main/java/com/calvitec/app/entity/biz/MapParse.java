/*
 * Turns the map selection response into a MapStatus holding a three-level tree of regions, each
 * with biotopes, each with stores. parseJsonMulti reads code and message, and only on code 0 does
 * it pass the data object to getData. At every level the children are a JSON object keyed by
 * arbitrary names and walked through names(). Any exception at any depth reaches the catch in
 * parseJsonMulti and replaces the result with code -1 and a localized failure message.
 */
package com.calvitec.app.entity.biz;

import com.calvitec.app.AppInit;
import com.calvitec.app.R;
import com.calvitec.app.entity.MapBiotope;
import com.calvitec.app.entity.MapData;
import com.calvitec.app.entity.MapStatus;
import com.calvitec.app.entity.MapStore;
import com.calvitec.app.entity.base.JSONArray;
import com.calvitec.app.entity.base.JSONObject;

import java.util.ArrayList;

/**
 * 通用地图通过JSON返回数据
 */
public class MapParse {
	/**
	 * Any exception yields code -1 with the parse-failure string. A nonzero server code keeps its
	 * message, and data is not parsed.
	 */
	public static MapStatus parseJsonMulti(String strResult) {
		MapStatus mMapStatus = new MapStatus();
		try {
			JSONObject jsonObjStatus = new JSONObject(strResult);
			mMapStatus.setCode(jsonObjStatus.getInt("code"));
			mMapStatus.setMessage(jsonObjStatus.getString("message"));
			if (mMapStatus.getCode() == 0) {// 接口返回码等于0
				mMapStatus.setData(getData(jsonObjStatus.getJSONObject("data")));
			}
		} catch (Exception e) {
			mMapStatus.setCode(-1);
			mMapStatus.setMessage(AppInit.getContext().getString(
					R.string.network_data_parse_fail));
			System.out.println("Jsons parse error !");
			e.printStackTrace();
		}
		return mMapStatus;
	}

	/**
	 * 通用地图接口通过JSON返回数据
	 * 
	 * @param jsonObjData
	 * @return 选择地图数据
	 * @throws Exception
	 */
	private static ArrayList<MapData> getData(JSONObject jsonObjData)
			throws Exception {
		// Regions are built in the order names() returns the keys of data, and a null data object
		// gives an empty list. For example, data {"x":{...},"y":{...}} yields two MapData entries.
		ArrayList<MapData> dataList = new ArrayList<MapData>();
		if (jsonObjData != null) {
			JSONArray jsonArrData = jsonObjData.names();
			int DataNum = jsonArrData.length();
			for (int i = 0; i < DataNum; i++) {
				JSONObject jsonObjDataItem = jsonObjData
						.getJSONObject(jsonArrData.getString(i));
				MapData mMapData = new MapData();
				mMapData.setRegion_id(jsonObjDataItem.getInt("region_id"));
				mMapData.setRegion_name(jsonObjDataItem.getString("region_name"));
				// Selection starts cleared on every region and on every biotope below it, so
				// nothing starts selected.
				mMapData.setSelect(false);
				JSONObject jsonObjBiotope = jsonObjDataItem
						.getJSONObject("children");
				ArrayList<MapBiotope> biotope = new ArrayList<MapBiotope>();
				if (jsonObjBiotope != null) {
					JSONArray jsonArrBiotope = jsonObjDataItem.getJSONObject(
							"children").names();
					int BiotopeNum = jsonArrBiotope.length();
					for (int k = 0; k < BiotopeNum; k++) {
						JSONObject jsonObjBiotopeItem = jsonObjBiotope
								.getJSONObject(jsonArrBiotope.getString(k));
						MapBiotope mMapBiotope = new MapBiotope();
						mMapBiotope.setBiotope_id(jsonObjBiotopeItem
								.getInt("biotope_id"));
						mMapBiotope.setBiotope_name(jsonObjBiotopeItem
								.getString("biotope_name"));
						mMapBiotope.setSelect(false);
						// Biotopes and stores both sit under a key named children. A biotope whose
						// children is null gets an empty store list rather than no list.
						JSONObject jsonObjStore = jsonObjBiotopeItem
								.getJSONObject("children");
						ArrayList<MapStore> store = new ArrayList<MapStore>();
						if (jsonObjStore != null) {
							JSONArray jsonArrStore = jsonObjBiotopeItem
									.getJSONObject("children").names();
							int StoreNum = jsonArrStore.length();
							for (int j = 0; j < StoreNum; j++) {
								JSONObject jsonObjStoreItem = jsonObjStore
										.getJSONObject(jsonArrStore
												.getString(j));
								MapStore mMapStore = new MapStore();
								mMapStore.setStore_id(jsonObjStoreItem
										.getInt("store_id"));
								mMapStore.setStore_name(jsonObjStoreItem
										.getString("store_name"));
								// Coordinates are kept as the strings sent and are not parsed as
								// numbers here, so a malformed value goes unnoticed at this point.
								mMapStore.setLbs_lat(jsonObjStoreItem
										.getString("lbs_lat"));
								mMapStore.setLbs_lng(jsonObjStoreItem
										.getString("lbs_lng"));
								store.add(mMapStore);
							}
						}
						mMapBiotope.setChildren(store);
						biotope.add(mMapBiotope);
					}
				}
				mMapData.setChildren(biotope);
				dataList.add(mMapData);
			}
		}
		return dataList;
	}
}
