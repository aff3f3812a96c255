/*
 * Flattens cart stores into one list of goods rows and marks where each store's goods begin and
 * end. The constructor appends each store's goods to goodsList and records in topItem the index
 * just past that store's goods. getView checks a position against topItem to show a store header
 * on a store's first row and to hide the divider on its last. Images load through the shared
 * ImageLoader and fade in the first time each URI finishes loading.
 */
package com.calvitec.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvitec.app.AppInit;
import com.calvitec.app.R;
import com.calvitec.app.config.Configs;
import com.calvitec.app.entity.CartGood;
import com.calvitec.app.entity.GetScarGoods;
import com.calvitec.app.utils.L;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class GoodsListAdapter extends BaseAdapter {
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	ArrayList<GetScarGoods> goodsList = new ArrayList<GetScarGoods>();
	// Start positions of each store's goods after the first store
	ArrayList<Integer> topItem = new ArrayList<Integer>();
	int goodnum = 0;

	public GoodsListAdapter(Context context, ArrayList<CartGood> storelist) {
		this.context = context;
		this.storelist = storelist;

		for (CartGood cartGood : storelist) {
			// The end index is added before the goods are appended: stores with 2 and 3 goods give
			// topItem [2, 5], so index 2 starts the second store and 5 equals the total count. A
			// store with no goods repeats the previous index.
			topItem.add(goodsList.size() + cartGood.getGoods().size());
			goodsList.addAll(cartGood.getGoods());
		}
		for (Integer topid : topItem) {
			L.e("item:" + topid);
		}
	}

	Context context;
	ArrayList<CartGood> storelist;

	@Override
	public int getCount() {
		return goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		ImageView goodpic;
		TextView goodname;
		TextView goodnum;
		TextView goodcoupon;
		View goods_brand_v;
		TextView starename;
		TextView goodamt;
		View stareInfo;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_good_list, null);
			holder = new ViewHolder();
			holder.goodpic = (ImageView) convertView.findViewById(R.id.iv_goodimg);
			holder.starename = (TextView) convertView.findViewById(R.id.storename);
			holder.goodname = (TextView) convertView.findViewById(R.id.goodname);
			holder.goodnum = (TextView) convertView.findViewById(R.id.goodnum);
			holder.goodcoupon = (TextView) convertView.findViewById(R.id.goodcoupon);
			holder.goodamt = (TextView) convertView.findViewById(R.id.goodamt);
			holder.goods_brand_v = convertView.findViewById(R.id.goods_brand_v);
			holder.stareInfo = convertView.findViewById(R.id.ll_storeinfo);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Position 0 opens the first store, which topItem never lists, so it is checked
		// separately; with [2, 5], rows 0 and 2 show the header.
		if (position == 0 || topItem.contains(position)) {
			holder.stareInfo.setVisibility(View.VISIBLE);
		} else {
			holder.stareInfo.setVisibility(View.GONE);
		}
		AppInit.getImageLoader().displayImage(
				goodsList.get(position).getGoods_image(), holder.goodpic,
				Configs.getDefaultImageConfig(), animateFirstListener);
		holder.goodamt.setText("¥" + goodsList.get(position).getPrice());
		holder.goodcoupon.setText(goodsList.get(position).getSource());
		holder.goodname.setText(goodsList.get(position).getGoods_name());
		holder.goodnum.setText("数量：" + goodsList.get(position).getQuantity() + "件");
		holder.starename.setText(goodsList.get(position).getStore_name());
		// The divider is hidden on a store's last row and on the list's last row: with [2, 5],
		// rows 1 and 4 lose it.
		if (topItem.contains(position + 1) || position == goodsList.size() - 1) {
			holder.goods_brand_v.setVisibility(View.GONE);
		} else {
			holder.goods_brand_v.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * The list is static, so every instance of this adapter shares it, and the shown code
		 * never clears it; each distinct URI fades in at most once per process.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A failed load gives no bitmap, so nothing is animated or recorded, and the next load
			// of that URI can still fade.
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
