/*
 * Feeds a list of ProductListItem rows to an AdapterView. getView reuses a row when one is handed
 * back, and fills in the item's image, name and formatted price. It also wires a clickable image
 * view in the row to this adapter. Clicks are forwarded to Utils.HandData along with the Handler
 * given to the constructor, so the owner of that Handler decides what a click does. Images load
 * through the AppInit image loader and fade in only the first time each URI is shown.
 */
package com.calvitec.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvitec.app.AppInit;
import com.calvitec.app.R;
import com.calvitec.app.config.Configs;
import com.calvitec.app.entity.ProductListItem;
import com.calvitec.app.utils.Utils;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ProductListAdapter extends BaseAdapter implements View.OnClickListener
{
	private Context mContext;
	private Handler mHandler;

	/**
	 * Held by reference, not copied, so changes the caller makes to this list appear once the
	 * adapter is notified.
	 */
	ArrayList<ProductListItem> mListData;

	/**
	 * One listener instance serves every row's image load.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public ProductListAdapter(Context c, Handler h,
			ArrayList<ProductListItem> list)
	{
		mContext = c;
		mHandler = h;
		mListData = list;
	}

	public int getCount()
	{
		return mListData.size();
	}

	public Object getItem(int item)
	{
		return mListData.get(item);
	}

	public long getItemId(int id)
	{
		// Ids are just row positions, so an item's id changes when items move.
		return id;
	}

	public View getView(int index, View view, ViewGroup parent)
	{
		ViewHolder holder = null;

		// A null view means no recycled row is available: a new one is built, and its child views
		// are looked up once and cached in a ViewHolder on the tag, so later calls skip
		// findViewById.
		if (view == null)
		{
			view = getView();
			holder = new ViewHolder();

			holder.product_list_item_img = (ImageView) view
					.findViewById(R.id.product_list_item_img);
			holder.product_list_item_title = (TextView) view
					.findViewById(R.id.product_list_item_title);
			holder.product_list_item_new_amount = (TextView) view
					.findViewById(R.id.product_list_item_new_amount);
			holder.product_list_item_old_amount = (TextView) view
					.findViewById(R.id.product_list_item_old_amount);

			holder.product_list_item_scar = (ImageView) view
					.findViewById(R.id.product_list_item_scar);

			view.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) view.getTag();
		}

		AppInit.getImageLoader().displayImage(
				mListData.get(index).getImage(),
				holder.product_list_item_img,
				Configs.getDefaultImageConfig(),
				animateFirstListener);

		holder.product_list_item_title.setText(mListData.get(index).getName());
		// The "#.##" pattern keeps at most two decimals and drops trailing zeros: 12.5 shows as
		// 12.5, 3.0 as 3 and 2.456 as 2.46.
		holder.product_list_item_new_amount.setText(new DecimalFormat("#.##")
				.format(mListData.get(index).getPrice()) + "");

		holder.product_list_item_scar.setTag(mListData.get(index));
		holder.product_list_item_scar.setTag(index);
		
		// The keyed tag carries the row's image view so the click handler can reach it; the key is
		// a resource id, as View.setTag(int, Object) requires.
		holder.product_list_item_scar.setTag(R.integer.product_goods_info_viewpage, holder.product_list_item_img);
		
		holder.product_list_item_scar.setOnClickListener(this);

		return view;
	}

	public void onClick(View v)
	{
		// Passes the clicked view itself, with the tags set in getView, plus code 160.
		Utils.HandData(mHandler, v, 160);
	}

	private View getView()
	{
		// Side of the square image in dip is Utils.maxWidthDpi / 4.7 - 2, floored at 80: 480 gives
		// 100.1 and is used, while 360 gives 74.6 and is raised to 80.
		float temp = (Utils.maxWidthDpi / 4.7f) - 2;
		int itemWidthHeightPx;
		float itemWidthHeightDip;

		if (temp > 80)
			itemWidthHeightDip = temp;
		else
			itemWidthHeightDip = 80;
		
		itemWidthHeightPx = Utils.dip2px(itemWidthHeightDip);
		
		
		View tempView = LayoutInflater.from(mContext).inflate(
				R.layout.item_product_list, null);
		ImageView product_list_item_img = (ImageView) tempView
				.findViewById(R.id.product_list_item_img);

		// The image's LayoutParams come from its parent inside the inflated layout, so they exist
		// even though no parent was passed; they are edited in place before the row is first
		// measured.
		ViewGroup.LayoutParams lp = product_list_item_img.getLayoutParams();
		lp.width = itemWidthHeightPx;
		lp.height = itemWidthHeightPx;

		return tempView;
	}

	private class ViewHolder
	{
		ImageView product_list_item_img;

		TextView product_list_item_title;
		TextView product_list_item_new_amount;
		TextView product_list_item_old_amount;

		ImageView product_list_item_scar;
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener
	{

		/**
		 * Static and synchronized, so it is shared by every instance of this adapter class and
		 * safe for concurrent add and contains; a URI fades in only on its first completed load.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage)
		{
			// A load that completes with no bitmap gets no animation and is not recorded.
			if (loadedImage != null)
			{
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay)
				{
					FadeInBitmapDisplayer.animate(imageView, 300);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
