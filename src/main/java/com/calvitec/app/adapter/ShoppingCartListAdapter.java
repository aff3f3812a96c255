/*
 * Drives an expandable shopping-cart list in which each group is a store and its children are that
 * store's goods. Group rows show the store name and a store-wide select image chosen from the
 * goods' selected flags. Child rows show the goods' image, name, quantity field, select, minus,
 * plus and delete controls. The last child of a store also gets a footer with the selected total
 * and the freight. Most controls send a "#"-joined position string and a numeric code to
 * Utils.HandData on the constructor's Handler, which handles the change. Tapping the image opens
 * the product page directly.
 */
package com.calvitec.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvitec.app.AppInit;
import com.calvitec.app.R;
import com.calvitec.app.config.Configs;
import com.calvitec.app.entity.GetScarGoods;
import com.calvitec.app.entity.GetScarStoreGoods;
import com.calvitec.app.ui.MainActivity;
import com.calvitec.app.ui.ProductGoodsInfoActivity;
import com.calvitec.app.utils.Utils;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("InflateParams")
public class ShoppingCartListAdapter extends BaseExpandableListAdapter
{

	private Context mContext;
	private Handler mHandler;

	/**
	 * Held by reference; every count and row reads through getStore_goods on each call, so edits
	 * to the caller's list show once the adapter is notified.
	 */
	private ArrayList<GetScarStoreGoods> mListData;

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public ShoppingCartListAdapter(Context c, Handler h,
			ArrayList<GetScarStoreGoods> list)
	{
		mContext = c;
		mHandler = h;
		mListData = list;
	}

	@Override
	public int getGroupCount()
	{
		return mListData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		// Children of a group are the goods of that store, in list order.
		return mListData.get(groupPosition).getStore_goods().size();
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		return mListData.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		return mListData.get(groupPosition).getStore_goods().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		// Child ids are positions within their group only, so children of different groups share
		// ids.
		return childPosition;
	}

	@Override
	public boolean hasStableIds()
	{
		return true;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View view, ViewGroup parent)
	{
		ViewHolder holder;

		// Group rows are recycled through a ViewHolder on the tag; the select image and title are
		// both reset below, so a reused row never keeps an old store's state.
		if (view == null)
		{
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_shoppingcart, null);
			holder = new ViewHolder();

			holder.shoppingcart_item_all_select = (ImageView) view
					.findViewById(R.id.shoppingcart_item_all_select);
			holder.shoppingcart_item_title = (TextView) view
					.findViewById(R.id.shoppingcart_item_title);

			view.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) view.getTag();
		}

		
		
		// The store-wide select image depends only on the selected flags of this store's goods.
		ArrayList<GetScarGoods> mListtemp = mListData.get(groupPosition).getStore_goods();
		int num = mListtemp.size();
		boolean isSelect = false;
		
		// The group counts as all-selected only if the loop finds no unselected goods
		int i = 0;
		for (; i < num; i ++)
		{
			isSelect = false;
			if (!mListtemp.get(i).isSelected())
			{
				holder.shoppingcart_item_all_select
				.setImageResource(R.drawable.cart_select);
				break;
			}
		}
		
		// When the loop ends without a break, i equals num; an empty store, with num 0, therefore
		// also shows as all selected.
		if (num == i)
		{
			isSelect = true;
			holder.shoppingcart_item_all_select
					.setImageResource(R.drawable.cart_select_p);
		}
		
		// The tag reads "position#flag", e.g. "2#true" for group 2 with every item selected; the
		// click sends this string, not the view, with code 192.
		holder.shoppingcart_item_all_select
				.setTag(groupPosition + "#" + isSelect);
		holder.shoppingcart_item_all_select.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Utils.HandData(mHandler, v.getTag(), 192);
			}
		});

		holder.shoppingcart_item_title
				.setText(mListData.get(groupPosition).getStore_name());

		return view;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View view, ViewGroup parent)
	{
		int itemWidthHeightPx;

		// Same size formula as the list adapters but with no 80-dip floor, so 360 gives about 74.6
		// dip.
		itemWidthHeightPx = Utils.dip2px((Utils.maxWidthDpi / 4.7f) - 2);
		// The recycled view argument is never used: a fresh row is inflated on every call, so each
		// child row gets new listeners and needs no ViewHolder.
		View tempView = LayoutInflater.from(mContext).inflate(
				R.layout.item_shoppingcart_item, null);

		final ImageView item_shoppingcart_item_select = (ImageView) tempView
				.findViewById(R.id.item_shoppingcart_item_select);
		// The check image mirrors the goods' selected flag; the flag itself is not changed here,
		// and the click only sends "group#child", e.g. "1#0", with code 193.
		if (mListData.get(groupPosition).getStore_goods().get(childPosition)
				.isSelected())
			item_shoppingcart_item_select
					.setImageResource(R.drawable.cart_select_p);
		else
			item_shoppingcart_item_select
					.setImageResource(R.drawable.cart_select);

		item_shoppingcart_item_select.setTag(groupPosition + "#"
				+ childPosition);
		item_shoppingcart_item_select.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Utils.HandData(mHandler, v.getTag(), 193);
			}
		});

		final ImageView item_shoppingcart_item_img = (ImageView) tempView
				.findViewById(R.id.item_shoppingcart_item_img);
		ViewGroup.LayoutParams lp = item_shoppingcart_item_img
				.getLayoutParams();
		lp.width = itemWidthHeightPx;
		lp.height = itemWidthHeightPx;

		AppInit.getImageLoader().displayImage(mListData.get(groupPosition)
				.getStore_goods().get(childPosition).getGoods_image(),
				item_shoppingcart_item_img,
				Configs.getDefaultImageConfig(), animateFirstListener);
		item_shoppingcart_item_img
				.setTag(mListData.get(groupPosition).getStore_goods()
						.get(childPosition).getGoods_id());
		item_shoppingcart_item_img.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Bundle mBundle = new Bundle();
				mBundle.putString("Activity", MainActivity.Tag);
				// The image's tag holds the goods id, read back via String.valueOf and
				// Integer.parseInt, so an id that is not an integer string throws
				// NumberFormatException.
				mBundle.putInt("PRODUCT_ID",
						Integer.parseInt(String.valueOf(v.getTag())));
				// Passes -1 and the bundle to Utils.startActivity, then applies a left-slide
				// transition; the cast means mContext must be an Activity.
				Utils.startActivity(mContext, ProductGoodsInfoActivity.class,
						-1, mBundle);
				
				((Activity) mContext).overridePendingTransition(
						R.anim.slide_push_left_in, R.anim.slide_push_left_out);
			}
		});

		TextView item_shoppingcart_item_txt = (TextView) tempView
				.findViewById(R.id.item_shoppingcart_item_txt);
		item_shoppingcart_item_txt.setText(mListData.get(groupPosition)
				.getStore_goods().get(childPosition).getGoods_name());

		ImageView item_shoppingcart_item_minus = (ImageView) tempView
				.findViewById(R.id.item_shoppingcart_item_minus);
		// Minus and plus tags also carry the quantity at bind time, e.g. "1#0#3"; that number only
		// updates when the row is bound again.
		item_shoppingcart_item_minus.setTag(groupPosition + "#" + childPosition
				+ "#"
				+ mListData.get(groupPosition).getStore_goods()
						.get(childPosition).getQuantity());
		item_shoppingcart_item_minus.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Utils.HandData(mHandler, v.getTag(), 194);
			}
		});

		final EditText item_shoppingcart_item_num = (EditText) tempView
				.findViewById(R.id.item_shoppingcart_item_num);
		item_shoppingcart_item_num.setText(mListData.get(groupPosition)
				.getStore_goods().get(childPosition).getQuantity() + "");
		item_shoppingcart_item_num.setTag(groupPosition + "#" + childPosition);
		// A tap moves the cursor to the end of the current text.
		item_shoppingcart_item_num
				.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						((EditText) v).setSelection(((EditText) v).length());
					}
				});
		// The watcher is added after the initial setText, so filling the field does not send code
		// 195; each later edit does, carrying "group#child#text".
		item_shoppingcart_item_num.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				String temp = s.toString();
				// An emptied field is reported as -1, so the handler still gets three parts, e.g.
				// "1#0#-1" instead of "1#0#".
				if (temp == null || temp.length() == 0)
					temp = "-1";
				Utils.HandData(mHandler, item_shoppingcart_item_num.getTag()
						+ "#" + temp, 195);
				// Keeps the cursor at the end after each change.
				item_shoppingcart_item_num
						.setSelection(item_shoppingcart_item_num.length());
			}
		});

		ImageView item_shoppingcart_item_plus = (ImageView) tempView
				.findViewById(R.id.item_shoppingcart_item_plus);
		item_shoppingcart_item_plus.setTag(groupPosition + "#" + childPosition
				+ "#"
				+ mListData.get(groupPosition).getStore_goods()
						.get(childPosition).getQuantity());
		item_shoppingcart_item_plus.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Utils.HandData(mHandler, v.getTag(), 196);
			}
		});

		ImageView item_shoppingcart_item_delete = (ImageView) tempView
				.findViewById(R.id.item_shoppingcart_item_delete);
		// Delete sends the "group#child" string with code 197.
		item_shoppingcart_item_delete.setTag(groupPosition + "#"
				+ childPosition);
		item_shoppingcart_item_delete.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Utils.HandData(mHandler, v.getTag(), 197);
			}
		});

		// Only the store's last child shows the footer with total, freight and border; other rows
		// keep these views as the layout defines them.
		if (mListData.get(groupPosition).getStore_goods().size() == childPosition + 1)
		{
			LinearLayout shoppingcart_item_total_fr = (LinearLayout) tempView
					.findViewById(R.id.shoppingcart_item_total_fr);
			shoppingcart_item_total_fr.setVisibility(View.VISIBLE);

			double temptotle = 0.0;
			for (GetScarGoods tempGoods : mListData.get(groupPosition)
					.getStore_goods())
			{
				// Only selected goods count. The price is a String parsed here, so a non-numeric
				// price throws NumberFormatException and a null one throws NullPointerException.
				// For example, a selected "12.5" × 2 plus a selected "3" × 1 gives 28.0.
				if (tempGoods.isSelected())
					temptotle += Double.parseDouble(tempGoods.getPrice())
							* tempGoods.getQuantity();
			}

			TextView shoppingcart_item_all_amount = (TextView) tempView
					.findViewById(R.id.shoppingcart_item_all_amount);
			// The text is a fixed escaped label followed by the total formatted with "#.##", so
			// 28.0 prints as 28.
			shoppingcart_item_all_amount.setText("\u603b\u8ba1\uFF1A"
					+ "\uFFE5"
					+ new DecimalFormat("#.##").format(temptotle) + "");

			double tempStore_freight = mListData.get(groupPosition).getStore_freight();
			// Only a freight of exactly 0.0 gets the fixed label with no amount; any other value,
			// negative included, is shown formatted with "#.##".
			if (tempStore_freight == 0.0)
			{			
				TextView shoppingcart_item_all_freight = (TextView) tempView
						.findViewById(R.id.shoppingcart_item_all_freight);
				shoppingcart_item_all_freight.setText("免运费");
			}
			else
			{			
				TextView shoppingcart_item_all_freight = (TextView) tempView
						.findViewById(R.id.shoppingcart_item_all_freight);
				shoppingcart_item_all_freight.setText("运费："
						+ "\uFFE5"
						+ new DecimalFormat("#.##").format(tempStore_freight)
						+ "");
			}

			View item_shoppingcart_item_border = tempView
					.findViewById(R.id.shoppingcart_item_border);
			item_shoppingcart_item_border.setVisibility(View.VISIBLE);
		}

		return tempView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}

	private class ViewHolder
	{
		ImageView shoppingcart_item_all_select;

		TextView shoppingcart_item_title;
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener
	{
		/**
		 * Static and synchronized, so all instances of this adapter share one record of shown
		 * URIs; it is separate from the other adapters' records because each nested class declares
		 * its own list.
		 */
		final static List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage)
		{
			// Failed loads deliver no bitmap and skip the fade; a URI is recorded only after its
			// first successful display.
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
