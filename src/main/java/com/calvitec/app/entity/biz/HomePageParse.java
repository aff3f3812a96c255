/*
 * Turns the store home page response string into a HomePageStatus. parseJsonMulti reads the
 * top-level code and message, and only when code is 0 does it pass the data object to getData.
 * getData builds the store name and four lists: slides, recommendations, categories each with
 * their goods, and liked items. Slides, categories and liked items come from JSON objects whose
 * values are walked by key through names(), while recommendations and each category's goods come
 * from arrays walked by index. Any exception on this path reaches the catch in parseJsonMulti, so
 * one malformed field fails the whole response rather than one item.
 */
package com.calvitec.app.entity.biz;

import com.calvitec.app.AppInit;
import com.calvitec.app.R;
import com.calvitec.app.entity.HomePageCategory;
import com.calvitec.app.entity.HomePageCategoryGoods;
import com.calvitec.app.entity.HomePageData;
import com.calvitec.app.entity.HomePageLike;
import com.calvitec.app.entity.HomePageRecommand;
import com.calvitec.app.entity.HomePageSlide;
import com.calvitec.app.entity.HomePageStatus;
import com.calvitec.app.entity.base.JSONArray;
import com.calvitec.app.entity.base.JSONObject;

import java.util.ArrayList;

/**
 * 门店首页通过JSON返回数据
 */
public class HomePageParse {
	/**
	 * Catches every Exception raised while parsing. On success the status carries the server code
	 * and message; on failure it carries code -1 and a localized parse-failure message.
	 */
	public static HomePageStatus parseJsonMulti(String strResult) {
		HomePageStatus mHomePageStatus = new HomePageStatus();
		try {
			JSONObject jsonObjStatus = new JSONObject(strResult);
			mHomePageStatus.setCode(jsonObjStatus.getInt("code"));
			mHomePageStatus.setMessage(jsonObjStatus.getString("message"));
			// A nonzero code is passed through with its message, and this method sets no data, so
			// callers should check getCode before reading data.
			if (mHomePageStatus.getCode() == 0) {// 接口返回码等于0
				mHomePageStatus.setData(getData(jsonObjStatus
						.getJSONObject("data")));
			}
		} catch (Exception e) {
			// The catch overwrites any code already read, so a response with code 0 but a bad data
			// section still comes back as -1. The message is read from the app's string resources
			// through AppInit.getContext(), so this path needs that context to be available.
			mHomePageStatus.setCode(-1);
			mHomePageStatus.setMessage(AppInit.getContext().getString(
					R.string.network_data_parse_fail));
			System.out.println("Jsons parse error !");
			e.printStackTrace();
		}
		return mHomePageStatus;
	}

	/**
	 * 门店首页接口通过JSON返回数据
	 * 
	 * @param jsonObjData
	 * @return
	 * @throws Exception
	 */
	private static HomePageData getData(JSONObject jsonObjData)
			throws Exception {
		// A null data object yields an empty HomePageData with no store name and no lists set.
		// Otherwise all four lists are set, even when they are empty.
		HomePageData mHomePageData = new HomePageData();
		if (jsonObjData != null) {
			mHomePageData.setStore_name(jsonObjData.getString("store_name"));
			int i;
			JSONObject jsonObjSlide = jsonObjData
					.getJSONObject("store_slide");
			ArrayList<HomePageSlide> slideList = new ArrayList<HomePageSlide>();
			// store_slide is an object keyed by arbitrary names whose values are single slides.
			// For example, {"a":{...},"b":{...}} yields two slides, in the order names() returns
			// the keys.
			if (jsonObjSlide != null) {
				JSONArray jsonArrSlide = jsonObjData
						.getJSONObject("store_slide").names();
				int SlideNum = jsonArrSlide.length();
				for (i = 0; i < SlideNum; i++) {
					JSONObject jsonObjSlideItem = jsonObjSlide
							.getJSONObject(jsonArrSlide.getString(i));
					HomePageSlide mHomePageSlide = new HomePageSlide();
					mHomePageSlide.setImage(jsonObjSlideItem.getString("image"));
					mHomePageSlide.setTitle(jsonObjSlideItem.getString("title"));
					mHomePageSlide.setUrl(jsonObjSlideItem.getString("url"));
					mHomePageSlide.setType(jsonObjSlideItem.getString("type"));
					slideList.add(mHomePageSlide);
				}
			}
			mHomePageData.setStore_slide(slideList);
			int j;
			// Unlike store_slide, store_recommand is an array and is read by index. Each element
			// needs an int r_id plus r_name and image.
			JSONArray jsonArrRecommand = jsonObjData
					.getJSONArray("store_recommand");
			ArrayList<HomePageRecommand> recommandList = new ArrayList<HomePageRecommand>();
			if (jsonArrRecommand != null) {
				int RecommandNum = jsonArrRecommand.length();
				for (j = 0; j < RecommandNum; j++) {
					JSONObject jsonObjRecommandItem = jsonArrRecommand
							.getJSONObject(j);
					HomePageRecommand mHomePageRecommand = new HomePageRecommand();
					mHomePageRecommand.setR_id(jsonObjRecommandItem
							.getInt("r_id"));
					mHomePageRecommand.setR_name(jsonObjRecommandItem
							.getString("r_name"));
					mHomePageRecommand.setImage(jsonObjRecommandItem
							.getString("image"));
					recommandList.add(mHomePageRecommand);
				}
			}
			mHomePageData.setStore_recommand(recommandList);
			int k;
			JSONObject jsonObjCategory = jsonObjData
					.getJSONObject("store_category");
			ArrayList<HomePageCategory> categoryList = new ArrayList<HomePageCategory>();
			if (jsonObjCategory != null) {
				JSONArray jsonArrCategory = jsonObjData.getJSONObject(
						"store_category").names();
				int CategoryNum = jsonArrCategory.length();
				for (k = 0; k < CategoryNum; k++) {
					JSONObject jsonObjCategoryItem = jsonObjCategory
							.getJSONObject(jsonArrCategory.getString(k));
					HomePageCategory mHomePageCategory = new HomePageCategory();
					mHomePageCategory.setC_id(jsonObjCategoryItem
							.getInt("c_id"));
					mHomePageCategory.setC_name(jsonObjCategoryItem
							.getString("c_name"));
					// Each category carries its own goods array. detail is read as an int, and a
					// missing or non-numeric field in any goods item throws and fails the whole
					// response.
					JSONArray jsonGoodsArr = jsonObjCategoryItem
							.getJSONArray("goods");
					ArrayList<HomePageCategoryGoods> goodsList = new ArrayList<HomePageCategoryGoods>();
					if (jsonGoodsArr != null) {
						int GoodsNum = jsonGoodsArr.length();
						for (int g = 0; g < GoodsNum; g++) {
							JSONObject jsonObjGoodsItem = jsonGoodsArr
									.getJSONObject(g);
							HomePageCategoryGoods mHomePageCategoryGoods = new HomePageCategoryGoods();
							mHomePageCategoryGoods.setId(jsonObjGoodsItem
									.getInt("id"));
							mHomePageCategoryGoods.setName(jsonObjGoodsItem
									.getString("name"));
							mHomePageCategoryGoods
									.setImage(jsonObjGoodsItem
											.getString("image"));
							mHomePageCategoryGoods
									.setDetail(jsonObjGoodsItem
											.getInt("detail"));
							goodsList.add(mHomePageCategoryGoods);
						}
					}
					// The goods list is set even when it is empty, so a category without goods
					// still gets a non-null list.
					mHomePageCategory.setGoods(goodsList);
					categoryList.add(mHomePageCategory);
				}
			}
			mHomePageData.setStore_category(categoryList);
			int l;
			// store_like has the same keyed-object shape as store_slide, and each liked item is
			// read with the same four fields as a category's goods item.
			JSONObject jsonObjLike = jsonObjData.getJSONObject("store_like");
			ArrayList<HomePageLike> likeList = new ArrayList<HomePageLike>();
			if (jsonObjLike != null) {
				JSONArray jsonArrLike = jsonObjData.getJSONObject("store_like")
						.names();
				int LikeNum = jsonArrLike.length();
				for (l = 0; l < LikeNum; l++) {
					JSONObject jsonObjLikeItem = jsonObjLike
							.getJSONObject(jsonArrLike.getString(l));
					HomePageLike mHomePageLike = new HomePageLike();
					mHomePageLike.setId(jsonObjLikeItem.getInt("id"));
					mHomePageLike.setName(jsonObjLikeItem.getString("name"));
					mHomePageLike.setImage(jsonObjLikeItem.getString("image"));
					mHomePageLike.setDetail(jsonObjLikeItem.getInt("detail"));
					likeList.add(mHomePageLike);
				}
			}
			mHomePageData.setStore_like(likeList);
		}
		return mHomePageData;
	}
}
