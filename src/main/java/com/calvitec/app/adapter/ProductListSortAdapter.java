/*
 * Fills the price-sort popup list with ProductListSort rows, showing each item's sort label. The
 * text colour follows getIsSelect. The selection changes only the text colour: there is no marker
 * and no background change. Row views are recycled with the text view cached in a ViewHolder.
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
import com.calvitec.app.entity.ProductListSort;

import java.util.ArrayList;

/**
 * 商品列表“价格”排序的弹出列表（价格从高到低、从低到高）。选中的排序显示红字。
 * 弹窗每次打开都会重新取行，所以关闭后改的选中标记下次打开就能看到。
 */
@SuppressLint("InflateParams")
public class ProductListSortAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<ProductListSort> mListData;

	public ProductListSortAdapter(Context mContext, ArrayList<ProductListSort> mListData) {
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
		// Position is the id, so ids only mean anything within the current order of the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_product_list_sort_item, null);
			holder = new ViewHolder();
			holder.product_list_sort_txt = (TextView) convertView.findViewById(R.id.product_list_sort_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ProductListSort item = mListData.get(position);
		holder.product_list_sort_txt.setText(item.getSort());
		// Both colour branches are needed, because a recycled row would otherwise stay highlighted
		// after the selection moves to another sort.
		if (item.getIsSelect()) {
			holder.product_list_sort_txt.setTextColor(0xFFE8380D);
		} else {
			holder.product_list_sort_txt.setTextColor(0xFF333333);
		}

		return convertView;
	}

	private class ViewHolder {
		TextView product_list_sort_txt;
	}
}
