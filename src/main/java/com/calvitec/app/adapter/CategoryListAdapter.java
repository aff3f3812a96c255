/*
 * Fills a list with category rows from a list of CategoryData. Each row shows the item's image,
 * its name and its sub-category text. getView inflates item_category only when no recycled view is
 * given, and keeps the three child views in a ViewHolder stored as the row's tag. It then rebinds
 * every field from the item at that position. The image is requested through the app-wide image
 * loader with the default display options, so it may appear after the row is already on screen.
 */
package com.calvitec.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvitec.app.AppInit;
import com.calvitec.app.R;
import com.calvitec.app.config.Configs;
import com.calvitec.app.entity.CategoryData;

import java.util.ArrayList;

/**
 * 分类标签页的一级分类列表：图片、名称和下属分类的说明文字。
 * 列表按引用持有，调用方改动后 notifyDataSetChanged 即可。
 */
@SuppressLint("InflateParams")
public class CategoryListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<CategoryData> mListData;

	public CategoryListAdapter(Context mContext, ArrayList<CategoryData> mListData) {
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
		// The id is just the position, so it is not stable when the list is reordered or items are
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// The row is inflated without a parent, so layout parameters on the root of
			// item_category are ignored; the lint warning for this is suppressed on the class.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_category, null);
			holder = new ViewHolder();
			holder.category_img = (ImageView) convertView.findViewById(R.id.category_img);
			holder.category_title = (TextView) convertView.findViewById(R.id.category_title);
			holder.category_txt = (TextView) convertView.findViewById(R.id.category_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CategoryData item = mListData.get(position);
		// All three fields are rewritten on every call, because a recycled row still shows
		// whatever the previous position put there.
		AppInit.getImageLoader().displayImage(item.getImage(), holder.category_img, Configs.getDefaultImageConfig());
		holder.category_title.setText(item.getName());
		holder.category_txt.setText(item.getCategory());

		return convertView;
	}

	private class ViewHolder {
		ImageView category_img;
		TextView category_title;
		TextView category_txt;
	}
}
