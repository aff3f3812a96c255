/*
 * Renders the region column of the store picker, one row per RegionData showing its region name.
 * On every bind, the item's isSelect flag decides whether the row is drawn highlighted or plain.
 * The caller sets the flags and refreshes, and the adapter never writes them. Rows are recycled
 * with their two child views cached in a ViewHolder in the tag.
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
import com.calvitec.app.entity.RegionData;

import java.util.ArrayList;

/**
 * 选择门店的第一列（区域）。
 * 列表按引用持有，调用方改动后 notifyDataSetChanged 即可；选中行白底红字并显示左侧红条。
 */
@SuppressLint("InflateParams")
public class RegionListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<RegionData> mListData;

	public RegionListAdapter(Context mContext, ArrayList<RegionData> mListData) {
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
		// Ids are positions, so they are not stable if the region list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_region, null);
			holder = new ViewHolder();
			holder.item_region_sel = convertView.findViewById(R.id.item_region_sel);
			holder.item_region_txt = (TextView) convertView.findViewById(R.id.item_region_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Background, text colour and marker are all set in both branches, because a recycled row
		// otherwise keeps the last region's highlight.
		RegionData item = mListData.get(position);
		holder.item_region_txt.setText(item.getRegion_name());
		// 选中项：白底、红字、左侧红条；其余灰底、深灰字
		if (item.isSelect()) {
			convertView.setBackgroundColor(0xFFFFFFFF);
			holder.item_region_txt.setTextColor(0xFFE8380D);
			holder.item_region_sel.setVisibility(View.VISIBLE);
		} else {
			convertView.setBackgroundColor(0xFFF2F2F2);
			holder.item_region_txt.setTextColor(0xFF333333);
			// INVISIBLE rather than GONE keeps the marker's space, so region names stay aligned.
			holder.item_region_sel.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	private class ViewHolder {
		View item_region_sel;
		TextView item_region_txt;
	}
}
