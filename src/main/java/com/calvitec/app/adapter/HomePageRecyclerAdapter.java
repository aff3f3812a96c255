/*
 * Binds HomePageLike items to fixed-size tiles of a RecyclerView, each showing an image and a
 * name, and opens ProductGoodsInfoActivity for the tapped item. onCreateViewHolder sizes the image
 * and label from the width and height passed to the constructor. onBindViewHolder fills them and
 * tags the tile with the item's id. The adapter itself is the click listener that reads that id
 * back.
 */
package com.calvitec.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvitec.app.AppInit;
import com.calvitec.app.R;
import com.calvitec.app.config.Configs;
import com.calvitec.app.entity.HomePageLike;
import com.calvitec.app.ui.MainActivity;
import com.calvitec.app.ui.ProductGoodsInfoActivity;
import com.calvitec.app.utils.Utils;

import java.util.ArrayList;

public class HomePageRecyclerAdapter extends
		RecyclerView.Adapter<HomePageRecyclerAdapter.ViewHolder> implements
		View.OnClickListener {
	private Context mContext;
	private ArrayList<HomePageLike> mListData;
	/**
	 * These pixel sizes are given once at construction and applied to every tile created, so all
	 * tiles share one size.
	 */
	private int itemWidthPx;
	private int itemHeightPx;

	public HomePageRecyclerAdapter(Context mContext,
			ArrayList<HomePageLike> mListData, int itemWidthPx, int itemHeightPx) {
		super();
		this.mContext = mContext;
		this.mListData = mListData;
		this.itemWidthPx = itemWidthPx;
		this.itemHeightPx = itemHeightPx;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = View.inflate(parent.getContext(),
				R.layout.item_homepage_footer_item, null);
		ImageView homepage_footer_img = (ImageView) view
				.findViewById(R.id.homepage_footer_img);
		TextView homepage_footer_txt = (TextView) view
				.findViewById(R.id.homepage_footer_txt);
		ViewGroup.LayoutParams lpimg = homepage_footer_img.getLayoutParams();
		lpimg.width = itemWidthPx;
		lpimg.height = itemHeightPx;
		ViewGroup.LayoutParams lptxt = homepage_footer_txt.getLayoutParams();
		lptxt.width = itemWidthPx;
		// The label matches the image width and grows in height with its text.
		lptxt.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int position) {
		// The id tag must be an Integer, since onClick casts it; one listener serves every tile.
		viewHolder.homepage_footer_item.setTag(mListData.get(position).getId());
		viewHolder.homepage_footer_item.setOnClickListener(this);
		// The image loads without a loading listener, unlike the two list adapters.
		AppInit.getImageLoader().displayImage(
				mListData.get(position).getImage(),
				viewHolder.homepage_footer_img, Configs.getDefaultImageConfig());
		viewHolder.homepage_footer_txt.setText(mListData.get(position)
				.getName());
	}

	@Override
	public int getItemCount() {
		return mListData.size();
	}

	@Override
	public void onClick(View v) {
		Bundle mBundle = new Bundle();
		mBundle.putString("Activity", MainActivity.Tag);
		mBundle.putInt("PRODUCT_ID", (Integer) v.getTag());
		// The slide transition casts mContext to Activity, so the adapter needs an Activity
		// context.
		Utils.startActivity(mContext, ProductGoodsInfoActivity.class, -1,
				mBundle);
		((Activity) mContext).overridePendingTransition(
				R.anim.slide_push_left_in, R.anim.slide_push_left_out);
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public RelativeLayout homepage_footer_item;
		public ImageView homepage_footer_img;
		public TextView homepage_footer_txt;

		public ViewHolder(View itemView) {
			super(itemView);
			// The container is found by id inside the inflated tile; clicks are set on it, not on
			// the whole item view.
			homepage_footer_item = (RelativeLayout) itemView
					.findViewById(R.id.homepage_footer_item);
			homepage_footer_img = (ImageView) itemView
					.findViewById(R.id.homepage_footer_img);
			homepage_footer_txt = (TextView) itemView
					.findViewById(R.id.homepage_footer_txt);
		}
	}

}
