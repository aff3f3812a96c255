/*
 * Converts a goods-detail response into a GoodsInfoStatus. For code 0 it fills a GoodsInfoData in
 * a fixed order: the image list, the spec list, the scalar fields goods_id, name, price and
 * description, a comments summary, then the recommendation list. Each array is null-checked and
 * becomes an empty list when absent, but the comments object is not. Any exception at any step
 * reaches the single catch in parseJsonMulti, which sets code -1 and a localized message. No data
 * is attached in that case, because setData runs only after getData completes.
 */
package com.calvitec.app.entity.biz;

import com.calvitec.app.AppInit;
import com.calvitec.app.R;
import com.calvitec.app.entity.GoodsInfoComments;
import com.calvitec.app.entity.GoodsInfoData;
import com.calvitec.app.entity.GoodsInfoImages;
import com.calvitec.app.entity.GoodsInfoRecommands;
import com.calvitec.app.entity.GoodsInfoSpecs;
import com.calvitec.app.entity.GoodsInfoStatus;
import com.calvitec.app.entity.base.JSONArray;
import com.calvitec.app.entity.base.JSONObject;

import java.util.ArrayList;

/**
 * <b>GoodsInfo处理类</b>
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
public class GoodsInfoParse {
	/**
	 * 通过网络获取后台返回的对应Status和Data项目数据
	 * @param strResult
	 * @return {@link GoodsInfoStatus}
	 */
	public static GoodsInfoStatus parseJsonMulti(String strResult) {
		GoodsInfoStatus mGoodsInfoStatus = new GoodsInfoStatus();
		JSONObject jsonObjStatus;
		try {
			jsonObjStatus = new JSONObject(strResult);
			mGoodsInfoStatus.setCode(jsonObjStatus.getInt("code"));
			mGoodsInfoStatus.setMessage(jsonObjStatus.getString("message"));
			if (mGoodsInfoStatus.getCode() == 0) {
				mGoodsInfoStatus.setData(getData(jsonObjStatus
						.getJSONObject("data")));
			}
		}
		// 抛出错误
		catch (Exception jsonex) {
			mGoodsInfoStatus.setCode(-1);
			mGoodsInfoStatus.setMessage(AppInit.getContext().getString(
					R.string.network_data_parse_fail));
			System.out.println("Jsons parse error !");
			jsonex.printStackTrace();
		}
		return mGoodsInfoStatus;
	}

	/**
	 * 获取Data对应的数据
	 * @param jsonObjData
	 * @return {@link GoodsInfoData}
	 * @throws Exception
	 */
	private static GoodsInfoData getData(JSONObject jsonObjData)
			throws Exception {
		GoodsInfoData data = new GoodsInfoData();
		if (jsonObjData != null) {
			JSONArray jsonArrImages = jsonObjData.getJSONArray("images");
			ArrayList<GoodsInfoImages> images = new ArrayList<GoodsInfoImages>();
			if (jsonArrImages != null) {
				int ImagesNum = jsonArrImages.length();
				for (int i = 0; i < ImagesNum; i++) {
					GoodsInfoImages mGoodsInfoImages = new GoodsInfoImages();
					// images holds plain strings, and each one is wrapped in its own
					// GoodsInfoImages so callers receive objects rather than raw strings.
					mGoodsInfoImages.setImage(jsonArrImages.getString(i));
					images.add(mGoodsInfoImages);
				}
			}
			data.setImages(images);
			JSONArray jsonArrSpecs = jsonObjData.getJSONArray("specs");
			// Built even when specs is null, so the data always receives a list, possibly an empty
			// one.
			ArrayList<GoodsInfoSpecs> Specs = new ArrayList<GoodsInfoSpecs>();
			if (jsonArrSpecs != null) {
				int SpecsNum = jsonArrSpecs.length();
				for (int i = 0; i < SpecsNum; i++) {
					JSONObject jsonObjSpecsItem = jsonArrSpecs.getJSONObject(i);
					GoodsInfoSpecs mGoodsInfoSpecs = new GoodsInfoSpecs();
					mGoodsInfoSpecs.setSpec_id(jsonObjSpecsItem
							.getInt("spec_id"));
					mGoodsInfoSpecs.setSpec_name(jsonObjSpecsItem
							.getString("spec_name"));
					mGoodsInfoSpecs.setSpec_price(jsonObjSpecsItem
							.getDouble("spec_price"));
					Specs.add(mGoodsInfoSpecs);
				}
			}
			data.setSpecs(Specs);
			// Scalar fields are read after both lists are built, so a missing goods_id stops the
			// parse after images and specs are done but before anything is attached.
			data.setGoods_id(jsonObjData.getInt("goods_id"));
			data.setName(jsonObjData.getString("name"));
			data.setPrice(jsonObjData.getDouble("price"));
			data.setDescription(jsonObjData.getString("description"));
			GoodsInfoComments comments = new GoodsInfoComments();
			// Unlike the arrays, there is no null check here: if this returns null, the next line
			// throws NullPointerException, which the outer catch turns into code -1.
			JSONObject jsonObjComments = jsonObjData.getJSONObject("comments");
			comments.setCount(jsonObjComments.getInt("count"));
			comments.setAvg(jsonObjComments.getInt("avg"));
			data.setComments(comments);
			JSONArray jsonArrRecommands = jsonObjData
					.getJSONArray("recommands");
			ArrayList<GoodsInfoRecommands> Recommands = new ArrayList<GoodsInfoRecommands>();
			if (jsonArrRecommands != null) {
				int RecommandsNum = jsonArrRecommands.length();
				for (int i = 0; i < RecommandsNum; i++) {
					JSONObject jsonObjRecommandsItem = jsonArrRecommands
							.getJSONObject(i);
					GoodsInfoRecommands mGoodsInfoRecommands = new GoodsInfoRecommands();
					mGoodsInfoRecommands.setId(jsonObjRecommandsItem
							.getInt("id"));
					mGoodsInfoRecommands.setName(jsonObjRecommandsItem
							.getString("name"));
					mGoodsInfoRecommands.setImage(jsonObjRecommandsItem
							.getString("image"));
					mGoodsInfoRecommands.setDetail(jsonObjRecommandsItem
							.getInt("detail"));
					Recommands.add(mGoodsInfoRecommands);
				}
			}
			// recommands is read last, and a bad element here still discards everything parsed
			// before it, since the data object is attached only after getData returns.
			data.setRecommands(Recommands);
		}
		return data;
	}
}
