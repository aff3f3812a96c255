/*
 * Shows home page categories as rows, each with a title, a more link and up to five goods tiles:
 * one large tile beside a two-by-two grid of small ones. New rows come from the private
 * no-argument getView, which sizes and places the five tiles. getView(int, View, ViewGroup) then
 * fills the title, hides every tile and reveals one per good. Tapping more opens MoreActivity for
 * the category with the store id given to setStore_id, and tapping a tile opens
 * ProductGoodsInfoActivity for that good.
 */
package com.calvitec.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvitec.app.AppInit;
import com.calvitec.app.R;
import com.calvitec.app.config.Configs;
import com.calvitec.app.entity.HomePageCategory;
import com.calvitec.app.ui.MainActivity;
import com.calvitec.app.ui.MoreActivity;
import com.calvitec.app.ui.ProductGoodsInfoActivity;
import com.calvitec.app.utils.Utils;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("InflateParams")
public class HomePageListAdapter extends BaseAdapter implements
		View.OnClickListener {
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private Context mContext;
	private ArrayList<HomePageCategory> mListData;
	/**
	 * This is read when more is clicked, not when a row is bound, so a later setStore_id also
	 * reaches rows already shown; it stays 0 if never set.
	 */
	private int store_id;

	public HomePageListAdapter(Context mContext,
			ArrayList<HomePageCategory> mListData) {
		super();
		this.mContext = mContext;
		this.mListData = mListData;

	}

	public void setStore_id(int store_id) {
		this.store_id = store_id;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = getView();
			holder = new ViewHolder();
			holder.homepage_classify = (TextView) convertView
					.findViewById(R.id.homepage_classify);
			holder.homepage_more = (LinearLayout) convertView
					.findViewById(R.id.homepage_more);
			holder.homepage_hot_group = (RelativeLayout) convertView
					.findViewById(R.id.homepage_hot_group);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.homepage_classify.setText(mListData.get(position).getC_name());
		holder.homepage_more.setTag(mListData.get(position));
		// A fresh listener is attached on every bind and reads the category from the view's tag,
		// so a recycled row opens the category it now shows.
		holder.homepage_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getTag() instanceof HomePageCategory) {
					HomePageCategory mHomePageCategory = (HomePageCategory) v
							.getTag();
					Bundle mBundle = new Bundle();
					mBundle.putString("Activity", MainActivity.Tag);
					mBundle.putInt("store_id", store_id);
					mBundle.putInt("p_id", mHomePageCategory.getC_id());
					mBundle.putString("c_name", mHomePageCategory.getC_name());
					// The transition call that follows casts mContext to Activity, so this adapter
					// must be built with an Activity context.
					Utils.startActivity(mContext, MoreActivity.class, -1,
							mBundle);
					((Activity) mContext).overridePendingTransition(
							R.anim.slide_push_left_in,
							R.anim.slide_push_left_out);
				}
			}
		});

		int num = mListData.get(position).getGoods().size();
		// Every tile is hidden first, since a recycled row may come from a category with more
		// goods than this one.
		for (int i = 0; i < holder.homepage_hot_group.getChildCount(); i++) {
			holder.homepage_hot_group.getChildAt(i).setVisibility(View.GONE);
		}
		// Tile i is child i, the order the tiles were added in, so the first good fills the large
		// tile; a category is expected to hold at most five goods, one per tile.
		for (int i = 0; i < num; i++) {
			View tempView = holder.homepage_hot_group.getChildAt(i);
			tempView.setVisibility(View.VISIBLE);
			ImageView tempimg = (ImageView) tempView
					.findViewById(R.id.homepage_hot_img);
			TextView temptxt = (TextView) tempView
					.findViewById(R.id.homepage_hot_txt);
			AppInit.getImageLoader().displayImage(
					mListData.get(position).getGoods().get(i).getImage(),
					tempimg, Configs.getDefaultImageConfig(),
					animateFirstListener);
			temptxt.setText(mListData.get(position).getGoods().get(i)
					.getName());
			// The good's id is stored on the tile so the shared onClick can read it back as an
			// Integer.
			tempView.setTag(mListData.get(position).getGoods().get(i).getId());

			tempView.setOnClickListener(this);
		}

		return convertView;
	}

	private class ViewHolder {
		TextView homepage_classify;
		LinearLayout homepage_more;
		RelativeLayout homepage_hot_group;
	}

	@Override
	public void onClick(View v) {

		Bundle mBundle = new Bundle();
		mBundle.putString("Activity", MainActivity.Tag);
		mBundle.putInt("PRODUCT_ID", (Integer) v.getTag());
		Utils.startActivity(mContext, ProductGoodsInfoActivity.class, -1,
				mBundle);
		((Activity) mContext).overridePendingTransition(
				R.anim.slide_push_left_in, R.anim.slide_push_left_out);
	}

	// Builds the category row with one big and four small item views
	private View getView() {
		// The padding is kept in pixels for margins and as whole dip, since the int result of
		// px2dip feeds the width arithmetic below.
		int homepage_hot_group_padding_itemPx = Utils
				.getPxDimensionPixelSize(R.dimen.homepage_hot_group_padding_item);
		int homepage_hot_group_padding_itemDip = Utils
				.px2dip(homepage_hot_group_padding_itemPx);

		// The large side is half of maxWidthDpi less four paddings, and each small side is what
		// three paddings leave of it, halved. With 360 and 5 dip, big is 180 - 20 = 160 dip and
		// small is (160 - 15) / 2 = 72.5 dip before dip2px.
		float itemBigWidthDip = Utils.maxWidthDpi / 2.0F
				- homepage_hot_group_padding_itemDip * 4;
		int itemSmallWidthPx = Utils
				.dip2px((itemBigWidthDip - homepage_hot_group_padding_itemDip * 3) / 2);

		View tempView = LayoutInflater.from(mContext).inflate(
				R.layout.item_homepage, null);
		RelativeLayout homepage_hot_group = (RelativeLayout) tempView
				.findViewById(R.id.homepage_hot_group);
		// Tile 0 is the large one; 1 and 2 form the top row and 3 and 4 the bottom row to its
		// right.
		for (int i = 0; i < 5; i++) {
			View itemView = LayoutInflater.from(mContext).inflate(
					R.layout.item_homepage_list_item, null);
			ImageView homepage_hot_img = (ImageView) itemView
					.findViewById(R.id.homepage_hot_img);
			TextView homepage_hot_txt = (TextView) itemView
					.findViewById(R.id.homepage_hot_txt);
			ViewGroup.LayoutParams lp = homepage_hot_img.getLayoutParams();
			ViewGroup.LayoutParams lptxt = homepage_hot_txt.getLayoutParams();
			lptxt.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			if (i == 0) {
				itemView.setId(R.id.homepage_hot_relative);
				// The size is read in pixels, turned into dip and set in dip units, which maps it
				// back to about the same pixels.
				homepage_hot_txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils
						.px2dip(Utils
								.getPxDimensionPixelSize(R.dimen.homepage_hot_txt_big_size)));
				homepage_hot_txt
						.setPadding(
								0,
								Utils.getPxDimensionPixelSize(R.dimen.homepage_hot_txt_big_padding),
								0,
								Utils.getPxDimensionPixelSize(R.dimen.homepage_hot_txt_big_padding));
				int itemBigWidthPx = Utils.dip2px(itemBigWidthDip);
				lp.width = itemBigWidthPx;
				lp.height = itemBigWidthPx;
				lptxt.width = itemBigWidthPx;
				rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				rlp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
				rlp.setMargins(0, 0, homepage_hot_group_padding_itemPx, 0);
			} else {
				homepage_hot_txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils
						.px2dip(Utils
								.getPxDimensionPixelSize(R.dimen.homepage_hot_txt_small_size)));
				homepage_hot_txt
						.setPadding(
								0,
								Utils.getPxDimensionPixelSize(R.dimen.homepage_hot_txt_small_padding),
								0,
								Utils.getPxDimensionPixelSize(R.dimen.homepage_hot_txt_small_padding));
				lp.width = itemSmallWidthPx;
				lp.height = itemSmallWidthPx;
				lptxt.width = itemSmallWidthPx;

				// Tiles 1 and 3 sit right of the large tile with margins on both sides; tiles 2
				// and 4 sit right of those with only a left margin. The ids set on tiles 0, 1 and
				// 3 serve as the anchors.
				if (i == 1) {
					itemView.setId(R.id.homepage_hot_two);
					rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					rlp.addRule(RelativeLayout.RIGHT_OF, R.id.homepage_hot_relative);
					rlp.setMargins(homepage_hot_group_padding_itemPx, 0,
							homepage_hot_group_padding_itemPx, 0);
				} else if (i == 2) {
					rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					rlp.addRule(RelativeLayout.RIGHT_OF, R.id.homepage_hot_two);
					rlp.setMargins(homepage_hot_group_padding_itemPx, 0, 0, 0);
				} else if (i == 3) {
					itemView.setId(R.id.homepage_hot_four);
					rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					rlp.addRule(RelativeLayout.RIGHT_OF,
							R.id.homepage_hot_relative);
					rlp.setMargins(homepage_hot_group_padding_itemPx, 0,
							homepage_hot_group_padding_itemPx, 0);
				} else if (i == 4) {
					rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					rlp.addRule(RelativeLayout.RIGHT_OF, R.id.homepage_hot_four);
					rlp.setMargins(homepage_hot_group_padding_itemPx, 0, 0, 0);
				}
			}

			// Tiles are added in index order, which the binding loop relies on to find each one by
			// child index.
			homepage_hot_group.addView(itemView, rlp);

		}
		return tempView;
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * This list is separate from the one in GoodsListAdapter, so one URI can fade once in each
		 * adapter; every instance of this adapter shares it.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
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
