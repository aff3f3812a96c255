/*
 * Produces the store rows of the store picker, one per RegionDataStore showing its store name. A
 * check icon and highlighted text mark the item whose isSelect flag is set. Positions here index
 * only this adapter's own list, and the caller changes the flags and refreshes. Rows reuse
 * recycled views through a ViewHolder kept in the tag.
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
import com.calvitec.app.entity.RegionDataStore;

import java.util.ArrayList;

/**
 * 选择门店的第二三列中的门店行；商圈标题行由 SimpleSectionedListAdapter 插入。
 * 列表按引用持有，调用方改动后 notifyDataSetChanged 即可；选中行红字并显示勾。
 */
@SuppressLint("InflateParams")
public class RegionPinnedSectionListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<RegionDataStore> mListData;

	public RegionPinnedSectionListAdapter(Context mContext, ArrayList<RegionDataStore> mListData) {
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
		// The id is the position within this list and does not identify a store.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_region_pinned_section, null);
			holder = new ViewHolder();
			holder.item_region_pinned_section_img = convertView.findViewById(R.id.item_region_pinned_section_img);
			holder.item_region_pinned_section_txt = (TextView) convertView.findViewById(R.id.item_region_pinned_section_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Text colour and check visibility are set in both branches, so a recycled row never shows
		// a check that belongs to a different store.
		RegionDataStore item = mListData.get(position);
		holder.item_region_pinned_section_txt.setText(item.getStore_name());
		// 选中项：红字并显示勾；其余深灰字
		if (item.isSelect()) {
			holder.item_region_pinned_section_txt.setTextColor(0xFFE8380D);
			holder.item_region_pinned_section_img.setVisibility(View.VISIBLE);
		} else {
			holder.item_region_pinned_section_txt.setTextColor(0xFF333333);
			// INVISIBLE keeps the check's space, so store names do not shift when the selection
			// changes.
			holder.item_region_pinned_section_img.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	private class ViewHolder {
		View item_region_pinned_section_img;
		TextView item_region_pinned_section_txt;
	}
}
