/*
 * Renders the region column of the address-area picker, one row per MemberData showing its region
 * name. The item's isSelect flag, read on every bind, chooses between the highlighted and the
 * plain style. The caller owns the selection in the data objects and refreshes after changing it.
 * Rows are recycled with a ViewHolder held in the view tag.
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
import com.calvitec.app.entity.MemberData;

import java.util.ArrayList;

/**
 * 收货地址所在地区选择的第一列（区域）。
 * 列表按引用持有，调用方改动后 notifyDataSetChanged 即可；选中行白底红字并显示左侧红条。
 */
@SuppressLint("InflateParams")
public class SiteFirstListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<MemberData> mListData;

	public SiteFirstListAdapter(Context mContext, ArrayList<MemberData> mListData) {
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
		// Position is used as the id, so ids do not survive reordering.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_site_first, null);
			holder = new ViewHolder();
			holder.site_first_sel = convertView.findViewById(R.id.site_first_sel);
			holder.site_first_txt = (TextView) convertView.findViewById(R.id.site_first_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// All three styling properties are set in both branches, because a recycled row keeps the
		// previous region's background, colour and marker.
		MemberData item = mListData.get(position);
		holder.site_first_txt.setText(item.getRegion_name());
		// 选中项：白底、红字、左侧红条；其余灰底、深灰字
		if (item.isSelect()) {
			convertView.setBackgroundColor(0xFFFFFFFF);
			holder.site_first_txt.setTextColor(0xFFE8380D);
			holder.site_first_sel.setVisibility(View.VISIBLE);
		} else {
			convertView.setBackgroundColor(0xFFF2F2F2);
			holder.site_first_txt.setTextColor(0xFF333333);
			// INVISIBLE rather than GONE keeps the marker's width, so names line up whether or not
			// they are selected.
			holder.site_first_sel.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	private class ViewHolder {
		View site_first_sel;
		TextView site_first_txt;
	}
}
