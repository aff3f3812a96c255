/*
 * Supplies the spec choices for the goods-detail spinner, one row per GoodsInfoSpecs showing its
 * spec name. A recycled view reuses only its layout. The text view is looked up again on each call
 * instead of being cached in a holder, since there is just one field to fill.
 */
package com.calvitec.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvitec.app.R;
import com.calvitec.app.entity.GoodsInfoSpecs;

import java.util.ArrayList;

/**
 * 商品详情页的规格下拉框：每行显示规格名称，下拉列表与选中显示共用同一行布局。
 */
@SuppressLint("InflateParams")
public class GoodsInfoStandardAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<GoodsInfoSpecs> mListData;

	public GoodsInfoStandardAdapter(Context mContext, ArrayList<GoodsInfoSpecs> mListData) {
		super();
		this.mContext = mContext;
		this.mListData = mListData;
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it identifies nothing beyond the current order of the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The spec name below is always overwritten, so a recycled row never keeps an old label.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_goods_info_standard, null);
		}
		((TextView) convertView.findViewById(R.id.goods_info_standard_txt)).setText(mListData.get(position).getSpec_name());
		return convertView;
	}
}
