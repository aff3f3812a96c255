/*
 * Shows a list of RecommandData items, one reusable row per item, with an image, name and price.
 * It also shows a struck-through original price when the item has one above zero. A clickable
 * image view in each row is tagged with the row index and the row's image view, and its click is
 * passed to Utils.HandData together with the Handler supplied at construction. Images load through
 * the AppInit image loader with a listener that fades each URI in only once.
 */
package com.calvitec.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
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
import com.calvitec.app.entity.RecommandData;
import com.calvitec.app.utils.Utils;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class RecommandListAdapter extends BaseAdapter implements
		View.OnClickListener
{
	private Context mContext;
	private Handler mHandler;

	/**
	 * Held by reference, not copied; each getView reads the item at the given index from this
	 * list.
	 */
	private ArrayList<RecommandData> mListData;

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public RecommandListAdapter(Context c, Handler h,
			ArrayList<RecommandData> list)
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
		// The id is the position itself, not a value taken from the item.
		return id;
	}

	public View getView(int index, View view, ViewGroup parent)
	{
		ViewHolder holder = null;

		// With no recycled view, a row is built and its child views are cached in a ViewHolder on
		// the view's tag; with a recycled one, that holder is read back, and every field is reset
		// below because it still shows an old item.
		if (view == null)
		{
			view = getView();
			holder = new ViewHolder();

			holder.recommand_item_img = (ImageView) view
					.findViewById(R.id.recommand_item_img);
			holder.recommand_item_title = (TextView) view
					.findViewById(R.id.recommand_item_title);
			holder.recommand_item_new_amount = (TextView) view
					.findViewById(R.id.recommand_item_new_amount);
			holder.recommand_item_old_amount = (TextView) view
					.findViewById(R.id.recommand_item_old_amount);

			holder.recommand_scar = (ImageView) view
					.findViewById(R.id.recommand_scar);

			view.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) view.getTag();
		}

		AppInit.getImageLoader().displayImage(
				mListData.get(index).getImage(),
				holder.recommand_item_img,
				Configs.getDefaultImageConfig(),
				animateFirstListener);

		holder.recommand_item_title.setText(mListData.get(index).getName());
		// "#.##" prints at most two decimals with no trailing zeros, e.g. 19.90 becomes 19.9.
		holder.recommand_item_new_amount.setText(new DecimalFormat("#.##")
				.format(mListData.get(index).getPrice()) + "");

		// Zero or negative original prices hide the view with GONE, so it takes no space; because
		// rows are recycled, both branches must set visibility.
		if (mListData.get(index).getOrigin_price() > 0.0d)
		{
			// This pattern puts a fixed escaped prefix before the number, so 25.0 prints as that
			// prefix followed by 25.
			holder.recommand_item_old_amount.setText(new DecimalFormat(
					"\uFFE5#.##").format(mListData.get(index)
					.getOrigin_price()) + "");
			// setFlags replaces all paint flags with strike-through, which is why anti-aliasing is
			// switched back on on the next line.
			holder.recommand_item_old_amount.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			holder.recommand_item_old_amount.getPaint().setAntiAlias(true);
			holder.recommand_item_old_amount.setVisibility(View.VISIBLE);
		}
		else
			holder.recommand_item_old_amount.setVisibility(View.GONE);

		holder.recommand_scar.setTag(index);
		// The keyed tag stores the row's image view under a resource-id key, as View.setTag(int,
		// Object) requires, so the click handler can reach the image.
		holder.recommand_scar.setTag(R.integer.recommond_list_goodview,
				holder.recommand_item_img);
		holder.recommand_scar.setOnClickListener(this);

		return view;
	}

	public void onClick(View v)
	{	
		// Forwards the clicked view, carrying its index and image tags, with code 160.
		Utils.HandData(mHandler, v, 160);
	}

	private View getView()
	{
		// Image side in dip is Utils.maxWidthDpi / 4.7 - 2 but never below 80: 480 gives 100.1,
		// 360 gives 74.6 and becomes 80.
		float temp = (Utils.maxWidthDpi / 4.7f) - 2;
		int itemWidthHeightPx;
		float itemWidthHeightDip;

		if (temp > 80)
			itemWidthHeightDip = temp;
		else
			itemWidthHeightDip = 80;

		itemWidthHeightPx = Utils.dip2px(itemWidthHeightDip);
		
		View tempView = LayoutInflater.from(mContext).inflate(
				R.layout.item_recommand, null);
		ImageView recommand_item_img = (ImageView) tempView
				.findViewById(R.id.recommand_item_img);

		// These params come from the image's parent in the layout, so they exist despite the null
		// root, and they are changed before the first layout pass.
		ViewGroup.LayoutParams lp = recommand_item_img.getLayoutParams();
		lp.width = itemWidthHeightPx;
		lp.height = itemWidthHeightPx;

		return tempView;
	}

	private class ViewHolder
	{
		ImageView recommand_item_img;

		TextView recommand_item_title;
		TextView recommand_item_new_amount;
		TextView recommand_item_old_amount;

		ImageView recommand_scar;
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener
	{

		/**
		 * Static and synchronized, so one record of shown URIs is shared by all instances of this
		 * adapter class.
		 */
		final static List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage)
		{
			// Only a successful load with a bitmap can trigger the 300 ms fade, and only for a URI
			// not seen before.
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
