/*
 * Lists the goods of one order as rows with an image, a name, a quantity and a unit price, plus a
 * comment button shown only when the order status is "40". Rows come from the private no-argument
 * getView, which inflates the layout and makes the image square, and a ViewHolder kept in the tag
 * caches the views. Tapping a row opens the product details screen. The comment button opens
 * SubmitCommentActivity for a result, or says a comment already exists. Images load through a
 * listener that fades each URI in only the first time it loads.
 */
package com.calvitec.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvitec.app.AppInit;
import com.calvitec.app.R;
import com.calvitec.app.config.Configs;
import com.calvitec.app.entity.OrderGood;
import com.calvitec.app.ui.OrdersListActivity;
import com.calvitec.app.ui.ProductGoodsInfoActivity;
import com.calvitec.app.ui.SubmitCommentActivity;
import com.calvitec.app.utils.Utils;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class OrdersListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<OrderGood> mListData;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * The order status shared by all rows; it must be non-null, because getView calls equals on
	 * it.
	 */
	private String status;

	public OrdersListAdapter(Context mContext, ArrayList<OrderGood> mListData, String status) {
		this.mContext = mContext;
		this.mListData = mListData;
		this.status = status;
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
		return position;
	}

	private class ViewHolder {
		LinearLayout orders_list_item_lineanr;
		ImageView orders_list_item_img;
		TextView orders_list_item_title, orders_list_item_num, orders_list_item_amount;
		Button orders_list_item_submit;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Calls the private overload rather than the adapter method, to get a freshly inflated
			// row whose image is already sized.
			convertView = getView();
			holder = new ViewHolder();
			holder.orders_list_item_lineanr = (LinearLayout) convertView.findViewById(R.id.orders_list_item_lineanr);
			holder.orders_list_item_img = (ImageView) convertView.findViewById(R.id.orders_list_item_img);
			holder.orders_list_item_title = (TextView) convertView.findViewById(R.id.orders_list_item_title);
			holder.orders_list_item_num = (TextView) convertView.findViewById(R.id.orders_list_item_num);
			holder.orders_list_item_amount = (TextView) convertView.findViewById(R.id.orders_list_item_amount);
			holder.orders_list_item_submit = (Button) convertView.findViewById(R.id.orders_list_item_submit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (status.equals("40"))
			holder.orders_list_item_submit.setVisibility(View.VISIBLE);
		else
			holder.orders_list_item_submit.setVisibility(View.GONE);

		holder.orders_list_item_lineanr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle mBundle = new Bundle();
				mBundle.putString("Activity", OrdersListActivity.Tag);
				// The goods id is parsed when the row is clicked, so a non-numeric id throws at
				// that point rather than during binding.
				mBundle.putInt("PRODUCT_ID", Integer.parseInt(mListData.get(position).getGoods_id()));
				Utils.startActivity(mContext, ProductGoodsInfoActivity.class, -1, mBundle);
				((Activity) mContext).overridePendingTransition(R.anim.slide_push_left_in, R.anim.slide_push_left_out);
			}
		});

		AppInit.getImageLoader().displayImage(mListData.get(position).getGoods_image(), holder.orders_list_item_img, Configs
				.getDefaultImageConfig(), animateFirstListener);
		holder.orders_list_item_title.setText(mListData.get(position).getGoods_name());
		holder.orders_list_item_num.setText("数量：" + mListData.get(position).getQuantity() + "件");
		holder.orders_list_item_amount.setText("单价：￥" + mListData.get(position).getPrice());

		// The label and listener depend on whether the goods already has a comment. The else
		// branch clears the listener so that a recycled row cannot still open the comment screen.
		if (TextUtils.isEmpty(mListData.get(position).getComment())) {
			holder.orders_list_item_submit.setText("发表评论");
			holder.orders_list_item_submit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Checked again at click time, because the entry may gain a comment after this
					// row was bound.
					if (TextUtils.isEmpty(mListData.get(position).getComment())) {
						// Started for a result with the list position as the request code, so the
						// result identifies which goods was commented on.
						Intent mIntnet = new Intent(mContext, SubmitCommentActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putString("Activity", OrdersListActivity.Tag);
						mBundle.putSerializable("OrderGood", (Serializable) mListData.get(position));
						mIntnet.putExtras(mBundle);
						((Activity) mContext).startActivityForResult(mIntnet, position);
						((Activity) mContext).overridePendingTransition(R.anim.slide_push_left_in, R.anim.slide_push_left_out);
					} else
						Utils.showToastSHORT("非常感谢，您已经评论过了！");
				}
			});

		} else {
			holder.orders_list_item_submit.setText("已评论");
			holder.orders_list_item_submit.setOnClickListener(null);
		}

		return convertView;
	}

	private View getView() {
		// The square side is the screen width in dip divided by 4.7, minus 2 dip, then converted
		// to px; e.g. 360 dip gives 360 / 4.7 − 2 ≈ 74.6 dip.
		int itemWidthHeightPx = Utils.dip2px(Utils.maxWidthDpi / 4.7f - 2f);
		View tempView = LayoutInflater.from(mContext).inflate(R.layout.item_orders_list, null);

		ImageView orders_list_item_img = (ImageView) tempView.findViewById(R.id.orders_list_item_img);

		ViewGroup.LayoutParams lp = orders_list_item_img.getLayoutParams();
		lp.width = itemWidthHeightPx;
		lp.height = itemWidthHeightPx;

		return tempView;
	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so URIs already faded in are remembered across all adapter instances. The list
		 * is synchronized so that concurrent callbacks can share it.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap is skipped. The first successful load of each URI fades in over 300 ms
			// and records the URI, so later displays of it appear without the fade.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 300);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
