/*
 * Renders the day column of the delivery-time picker, one row per DeliverDateFirst showing
 * getDay(). Each row draws itself as selected or not from the item's isSelect flag, read fresh on
 * every bind. The selection lives only in the data objects: the caller sets the flags and
 * refreshes, and this adapter never changes them. Rows are recycled with their child views cached
 * in a ViewHolder held in the view tag.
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
import com.calvitec.app.entity.DeliverDateFirst;

import java.util.ArrayList;

/**
 * 送货日期选择的第一列（日期）。
 * 列表按引用持有，调用方改动后 notifyDataSetChanged 即可；选中行白底红字并显示左侧红条。
 */
@SuppressLint("InflateParams")
public class DeliverDateFirstListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<DeliverDateFirst> mListData;

	public DeliverDateFirstListAdapter(Context mContext, ArrayList<DeliverDateFirst> mListData) {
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
		// Position doubles as the id, so ids do not follow an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_deliver_date_first, null);
			holder = new ViewHolder();
			holder.deliver_date_first_sel = convertView.findViewById(R.id.deliver_date_first_sel);
			holder.deliver_date_first_txt = (TextView) convertView.findViewById(R.id.deliver_date_first_txt);
			convertView.setTag(holder);
		} else {
			// A recycled row always comes from this method, so its tag is always a ViewHolder
			// built above.
			holder = (ViewHolder) convertView.getTag();
		}

		// Background, text colour and marker visibility are all set in both branches below,
		// because a recycled row keeps the previous row's styling. If one setter is left out, a
		// stale highlight can appear on the wrong day.
		DeliverDateFirst item = mListData.get(position);
		holder.deliver_date_first_txt.setText(item.getDay());
		// 选中项：白底、红字、左侧红条；其余灰底、深灰字
		if (item.isSelect()) {
			convertView.setBackgroundColor(0xFFFFFFFF);
			holder.deliver_date_first_txt.setTextColor(0xFFE8380D);
			holder.deliver_date_first_sel.setVisibility(View.VISIBLE);
		} else {
			convertView.setBackgroundColor(0xFFF2F2F2);
			holder.deliver_date_first_txt.setTextColor(0xFF333333);
			// INVISIBLE rather than GONE keeps the marker's space, so the text stays in the same
			// place whether or not the row is selected.
			holder.deliver_date_first_sel.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	private class ViewHolder {
		View deliver_date_first_sel;
		TextView deliver_date_first_txt;
	}
}
