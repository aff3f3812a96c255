/*
 * Shows recommended goods as fixed-size cells in a RecyclerView, each with an image and a name.
 * The caller supplies the cell sizes, which onCreateViewHolder applies once per holder.
 * onBindViewHolder loads the image, sets the name and tags the cell with the item id. The adapter
 * is the click listener for every cell and opens the product details screen for the tagged id, so
 * the Context must be an Activity.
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
import com.calvitec.app.entity.GoodsInfoRecommands;
import com.calvitec.app.ui.MainActivity;
import com.calvitec.app.ui.ProductGoodsInfoActivity;
import com.calvitec.app.utils.Utils;

import java.util.ArrayList;

public class ProductGoodsInfoRecyclerAdapter extends RecyclerView.Adapter<ProductGoodsInfoRecyclerAdapter.ViewHolder> implements
		View.OnClickListener {

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public RelativeLayout product_goods_info_footer_item;
		public ImageView product_goods_info_footer_img;
		public TextView product_goods_info_footer_txt;

		public ViewHolder(View itemView) {
			super(itemView);
			product_goods_info_footer_item = (RelativeLayout) itemView.findViewById(R.id.product_goods_info_footer_item);
			product_goods_info_footer_img = (ImageView) itemView.findViewById(R.id.product_goods_info_footer_img);
			product_goods_info_footer_txt = (TextView) itemView.findViewById(R.id.product_goods_info_footer_txt);
		}
	}

	private ArrayList<GoodsInfoRecommands> mListData;
	private int itemWidthPx, itemHeightPx;
	private Context mContext;

	public ProductGoodsInfoRecyclerAdapter(Context mContext, ArrayList<GoodsInfoRecommands> mListData, int itemWidthPx, int itemHeightPx) {
		this.mContext = mContext;
		this.mListData = mListData;
		this.itemWidthPx = itemWidthPx;
		this.itemHeightPx = itemHeightPx;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i) {

		View view = View.inflate(viewGroup.getContext(), R.layout.item_product_goods_info_footer_item, null);

		ImageView product_goods_info_footer_img = (ImageView) view.findViewById(R.id.product_goods_info_footer_img);
		TextView product_goods_info_footer_txt = (TextView) view.findViewById(R.id.product_goods_info_footer_txt);

		// The image takes both given dimensions. The name takes only the width, and its height
		// fits its text.
		ViewGroup.LayoutParams lpimg = product_goods_info_footer_img.getLayoutParams();
		lpimg.width = itemWidthPx;
		lpimg.height = itemHeightPx;

		ViewGroup.LayoutParams lptxt = product_goods_info_footer_txt.getLayoutParams();
		lptxt.width = itemWidthPx;
		lptxt.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		return new ViewHolder(view);

	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, final int i) {
		// The id is stored in the tag as returned. onClick casts the tag to Integer, so getId must
		// yield an int or an Integer.
		viewHolder.product_goods_info_footer_item.setTag(mListData.get(i).getId());
		// One listener serves every cell, and the clicked cell is identified by its tag rather
		// than by its position.
		viewHolder.product_goods_info_footer_item.setOnClickListener(this);

		AppInit.getImageLoader().displayImage(mListData.get(i).getImage(), viewHolder.product_goods_info_footer_img, Configs
				.getDefaultImageConfig());
		viewHolder.product_goods_info_footer_txt.setText(mListData.get(i).getName());
	}

	@Override
	public int getItemCount() {
		return mListData.size();
	}

	@Override
	public void onClick(View v) {
		// 要传递的数据
		Bundle mBundle = new Bundle();
		mBundle.putString("Activity", MainActivity.Tag);
		// Reads back the id stored during binding and passes it under PRODUCT_ID.
		mBundle.putInt("PRODUCT_ID", (Integer) v.getTag());
		Utils.startActivity(mContext, ProductGoodsInfoActivity.class, -1, mBundle);
		((Activity) mContext).overridePendingTransition(R.anim.slide_push_left_in, R.anim.slide_push_left_out);
	}

}
