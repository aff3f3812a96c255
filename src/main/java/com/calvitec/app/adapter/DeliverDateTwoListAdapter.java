/*
 * Renders the time-slot column of the delivery-time picker, one row per DeliverDateTwo showing
 * getHour(). The item's isSelect flag is read on every bind, so the caller marks the chosen slot
 * in the data and refreshes the list. Unlike the day column, this adapter never changes the row
 * background and leaves it to the layout. Rows are recycled through a ViewHolder kept in the view
 * tag.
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
import com.calvitec.app.entity.DeliverDateTwo;

import java.util.ArrayList;

/**
 * 送货日期选择的第二列（时间段）。
 * 列表按引用持有，调用方改动后 notifyDataSetChanged 即可；选中行红字并显示勾。
 */
@SuppressLint("InflateParams")
public class DeliverDateTwoListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<DeliverDateTwo> mListData;

	public DeliverDateTwoListAdapter(Context mContext, ArrayList<DeliverDateTwo> mListData) {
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
		// Ids are plain positions and carry no identity of the slot itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_deliver_date_two, null);
			holder = new ViewHolder();
			holder.deliver_date_two_sel = convertView.findViewById(R.id.deliver_date_two_sel);
			holder.deliver_date_two_txt = (TextView) convertView.findViewById(R.id.deliver_date_two_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Colour and check visibility are set in both branches, because a recycled row would
		// otherwise keep the previous slot's check mark.
		DeliverDateTwo item = mListData.get(position);
		holder.deliver_date_two_txt.setText(item.getHour());
		// 选中项：红字并显示勾；其余深灰字
		if (item.isSelect()) {
			holder.deliver_date_two_txt.setTextColor(0xFFE8380D);
			holder.deliver_date_two_sel.setVisibility(View.VISIBLE);
		} else {
			holder.deliver_date_two_txt.setTextColor(0xFF333333);
			// INVISIBLE keeps the check's space in the layout, so the slot text does not shift
			// when the selection moves.
			holder.deliver_date_two_sel.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	private class ViewHolder {
		View deliver_date_two_sel;
		TextView deliver_date_two_txt;
	}
}
