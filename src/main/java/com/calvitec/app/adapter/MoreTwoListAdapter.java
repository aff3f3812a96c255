/*
 * Renders the third-level category column, one row per MoreTwoItem showing its name. A check icon
 * and highlighted text show which item has isSelect set. The adapter only reads that flag, and the
 * caller changes it and refreshes. Rows reuse recycled views with a ViewHolder in the tag.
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
import com.calvitec.app.entity.MoreTwoItem;

import java.util.ArrayList;

/**
 * 分类页的三级分类列表。
 * 列表按引用持有，调用方改动后 notifyDataSetChanged 即可；选中行红字并显示勾。
 */
@SuppressLint("InflateParams")
public class MoreTwoListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<MoreTwoItem> mListData;

	public MoreTwoListAdapter(Context mContext, ArrayList<MoreTwoItem> mListData) {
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
		// Ids are positions and change if items are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_more_two, null);
			holder = new ViewHolder();
			holder.more_two_sel = convertView.findViewById(R.id.more_two_sel);
			holder.more_two_txt = (TextView) convertView.findViewById(R.id.more_two_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both branches set colour and check visibility, otherwise a recycled row would keep the
		// previous item's check.
		MoreTwoItem item = mListData.get(position);
		holder.more_two_txt.setText(item.getName());
		// 选中项：红字并显示勾；其余深灰字
		if (item.isSelect()) {
			holder.more_two_txt.setTextColor(0xFFE8380D);
			holder.more_two_sel.setVisibility(View.VISIBLE);
		} else {
			holder.more_two_txt.setTextColor(0xFF333333);
			// INVISIBLE keeps the check's space, so the text width is the same for every row.
			holder.more_two_sel.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	private class ViewHolder {
		View more_two_sel;
		TextView more_two_txt;
	}
}
