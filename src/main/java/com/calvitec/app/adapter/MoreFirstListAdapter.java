/*
 * Renders the second-level category column, one row per MoreFirstItem showing its name. On every
 * bind, the item's isSelect flag decides whether the row uses the highlighted or the plain style.
 * The selection lives in the data objects, which the caller changes before refreshing. Row views
 * are recycled with their children cached in a ViewHolder.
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
import com.calvitec.app.entity.MoreFirstItem;

import java.util.ArrayList;

/**
 * 分类页的二级分类列表。
 * 列表按引用持有，调用方改动后 notifyDataSetChanged 即可；选中行白底红字并显示左侧红条。
 */
@SuppressLint("InflateParams")
public class MoreFirstListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<MoreFirstItem> mListData;

	public MoreFirstListAdapter(Context mContext, ArrayList<MoreFirstItem> mListData) {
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
		// The id is the position, so it is not tied to a particular category.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_more_first, null);
			holder = new ViewHolder();
			holder.more_first_sel = convertView.findViewById(R.id.more_first_sel);
			holder.more_first_txt = (TextView) convertView.findViewById(R.id.more_first_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Background, text colour and marker visibility are all reset in both branches below,
		// because a recycled row keeps the styling of its previous position.
		MoreFirstItem item = mListData.get(position);
		holder.more_first_txt.setText(item.getName());
		// 选中项：白底、红字、左侧红条；其余灰底、深灰字
		if (item.isSelect()) {
			convertView.setBackgroundColor(0xFFFFFFFF);
			holder.more_first_txt.setTextColor(0xFFE8380D);
			holder.more_first_sel.setVisibility(View.VISIBLE);
		} else {
			convertView.setBackgroundColor(0xFFF2F2F2);
			holder.more_first_txt.setTextColor(0xFF333333);
			// INVISIBLE rather than GONE keeps the marker's space, so names line up across rows.
			holder.more_first_sel.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	private class ViewHolder {
		View more_first_sel;
		TextView more_first_txt;
	}
}
