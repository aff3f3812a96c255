/*
 * Renders the second column of the map page's area picker, one row per MapBiotope showing its
 * biotope name. A check icon and highlighted text mark the item whose isSelect flag is set. The
 * adapter only reads the flags, and the caller updates them and refreshes. Row views are recycled
 * with a ViewHolder cached in the tag.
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
import com.calvitec.app.entity.MapBiotope;

import java.util.ArrayList;

/**
 * 地图页地区选择的第二列（商圈）。
 * 列表按引用持有，调用方改动后 notifyDataSetChanged 即可；选中行红字并显示勾。
 */
@SuppressLint("InflateParams")
public class MapTwoListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<MapBiotope> mListData;

	public MapTwoListAdapter(Context mContext, ArrayList<MapBiotope> mListData) {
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
		// Ids are positions only and do not identify a MapBiotope.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_map_two, null);
			holder = new ViewHolder();
			holder.item_map_two_sel = convertView.findViewById(R.id.item_map_two_sel);
			holder.item_map_two_txt = (TextView) convertView.findViewById(R.id.item_map_two_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Text colour and check visibility are set in both branches so a recycled row cannot carry
		// over a previous check.
		MapBiotope item = mListData.get(position);
		holder.item_map_two_txt.setText(item.getBiotope_name());
		// 选中项：红字并显示勾；其余深灰字
		if (item.isSelect()) {
			holder.item_map_two_txt.setTextColor(0xFFE8380D);
			holder.item_map_two_sel.setVisibility(View.VISIBLE);
		} else {
			holder.item_map_two_txt.setTextColor(0xFF333333);
			// INVISIBLE keeps the check's space, so the text does not jump when the selection
			// changes.
			holder.item_map_two_sel.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	private class ViewHolder {
		View item_map_two_sel;
		TextView item_map_two_txt;
	}
}
