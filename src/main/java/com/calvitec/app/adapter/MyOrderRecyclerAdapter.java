/*
 * Shows one order's goods as fixed-size cells in a horizontal RecyclerView, each with an image, a
 * quantity and a name. The caller supplies the sizes: onCreateViewHolder applies them once per
 * holder, and onBindViewHolder fills in the data and tags the cell with the goods id. The adapter
 * is the click listener for every cell and reads that tag to open the product details screen.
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
import com.calvitec.app.entity.OrderGood;
import com.calvitec.app.ui.MainActivity;
import com.calvitec.app.ui.ProductGoodsInfoActivity;
import com.calvitec.app.utils.Utils;

import java.util.ArrayList;

public class MyOrderRecyclerAdapter extends RecyclerView.Adapter<MyOrderRecyclerAdapter.ViewHolder> implements View.OnClickListener {

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public RelativeLayout item_my_order_item;
		public ImageView item_my_order_item_img;
		public TextView item_my_order_item_num, item_my_order_item_txt;

		public ViewHolder(View itemView) {
			super(itemView);
			item_my_order_item = (RelativeLayout) itemView.findViewById(R.id.item_my_order_item);
			item_my_order_item_img = (ImageView) itemView.findViewById(R.id.item_my_order_item_img);
			item_my_order_item_num = (TextView) itemView.findViewById(R.id.item_my_order_item_num);
			item_my_order_item_txt = (TextView) itemView.findViewById(R.id.item_my_order_item_txt);
		}
	}

	private ArrayList<OrderGood> mListData;
	private int itemWidthPx, itemHeightPx;
	private Context mContext;

	public MyOrderRecyclerAdapter(Context mContext, ArrayList<OrderGood> mListData, int itemWidthPx, int itemHeightPx) {
		this.mContext = mContext;
		this.mListData = mListData;
		this.itemWidthPx = itemWidthPx;
		this.itemHeightPx = itemHeightPx;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i) {

		// The view is inflated without a parent, so the child views below are sized directly
		// through their LayoutParams.
		View view = View.inflate(viewGroup.getContext(), R.layout.item_my_order_item, null);

		ImageView item_my_order_item_img = (ImageView) view.findViewById(R.id.item_my_order_item_img);
		TextView item_my_order_item_num = (TextView) view.findViewById(R.id.item_my_order_item_num);
		TextView item_my_order_item_txt = (TextView) view.findViewById(R.id.item_my_order_item_txt);

		// The image is itemWidthPx by itemHeightPx. The two text views take the same width and
		// size their height to their content.
		ViewGroup.LayoutParams lpimg = item_my_order_item_img.getLayoutParams();
		lpimg.width = itemWidthPx;
		lpimg.height = itemHeightPx;

		ViewGroup.LayoutParams lpnum = item_my_order_item_num.getLayoutParams();
		lpnum.width = itemWidthPx;
		lpnum.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		ViewGroup.LayoutParams lptxt = item_my_order_item_txt.getLayoutParams();
		lptxt.width = itemWidthPx;
		lptxt.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		return new ViewHolder(view);

	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, final int i) {
		// The goods id must be a numeric string. It is parsed and boxed here so that onClick can
		// cast the tag back to Integer, and a non-numeric id throws NumberFormatException while
		// binding.
		viewHolder.item_my_order_item.setTag(Integer.parseInt(mListData.get(i).getGoods_id()));
		// One listener serves all cells: the clicked cell is identified by its tag, not by a
		// captured position.
		viewHolder.item_my_order_item.setOnClickListener(this);

		AppInit.getImageLoader().displayImage(mListData.get(i).getGoods_image(), viewHolder.item_my_order_item_img, Configs
				.getDefaultImageConfig());
		// The quantity is shown with a count-unit suffix appended.
		viewHolder.item_my_order_item_num.setText(mListData.get(i).getQuantity() + "件");
		viewHolder.item_my_order_item_txt.setText(mListData.get(i).getGoods_name());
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
		// The tag is the Integer stored in onBindViewHolder. The mContext cast on the next line
		// needs an Activity.
		mBundle.putInt("PRODUCT_ID", (Integer) v.getTag());
		Utils.startActivity(mContext, ProductGoodsInfoActivity.class, -1, mBundle);
		((Activity) mContext).overridePendingTransition(R.anim.slide_push_left_in, R.anim.slide_push_left_out);
	}

}
