/*
 * Adapts a list of CommentListData to rows of an adapter view, filling a rating bar and three text
 * fields per row. Recycled rows are reused through a holder stored in the view's tag, so the
 * findViewById lookups run once per row view.
 */
package com.calvitec.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calvitec.app.R;
import com.calvitec.app.entity.CommentListData;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class CommentListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The constructor keeps the caller's list by reference, so changes the caller makes appear
	 * after notifyDataSetChanged.
	 */
	private ArrayList<CommentListData> mListData;

	public CommentListAdapter(Context mContext,
			ArrayList<CommentListData> mListData) {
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
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflating with a null parent drops the layout root's XML layout params, which is why
			// InflateParams is suppressed on the class.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_comment_list, null);
			holder = new ViewHolder();
			holder.comment_list_item_group = (RatingBar) convertView
					.findViewById(R.id.comment_list_item_group);
			holder.comment_list_item_title = (TextView) convertView
					.findViewById(R.id.comment_list_item_title);
			holder.comment_list_item_name = (TextView) convertView
					.findViewById(R.id.comment_list_item_name);
			holder.comment_list_item_date = (TextView) convertView
					.findViewById(R.id.comment_list_item_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Appending an empty string turns each value into text; a null value shows as the word
		// null.
		holder.comment_list_item_group.setRating(mListData.get(position)
				.getEvaluation());
		holder.comment_list_item_title.setText(mListData.get(position)
				.getComment() + "");
		holder.comment_list_item_name.setText(mListData.get(position)
				.getUser_name() + "");
		holder.comment_list_item_date.setText(mListData.get(position)
				.getAdd_time() + "");

		return convertView;
	}

	private class ViewHolder {
		RatingBar comment_list_item_group;
		TextView comment_list_item_title;
		TextView comment_list_item_name;
		TextView comment_list_item_date;

	}
}
