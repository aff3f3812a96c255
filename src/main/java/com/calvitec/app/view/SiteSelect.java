/*
 * Shows a two-level location picker: the left list holds member spaces and the right list holds
 * the sites of the space selected on the left. The constructors build nothing; InitLayout fills
 * the data, inflates the layout and wires both lists, and must be called before the view is used.
 * Tapping a left row swaps the right list's contents, and tapping a right row reports the selected
 * space and site to the OnSiteListener. A touch down on the padded body asks the listener to
 * dismiss the picker.
 */
package com.calvitec.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calvitec.app.R;
import com.calvitec.app.adapter.SiteFirstListAdapter;
import com.calvitec.app.adapter.SiteTwoListAdapter;
import com.calvitec.app.config.Constants;
import com.calvitec.app.entity.MemberBiotope;
import com.calvitec.app.entity.MemberData;
import com.calvitec.app.listeners.OnSiteListener;
import com.calvitec.app.utils.Utils;

import java.util.ArrayList;

/**
 * @des 位置选择
 * 
 */
@SuppressLint("InflateParams")
public class SiteSelect extends FrameLayout implements View.OnTouchListener {
	private ListView site_first_list;
	private ListView site_two_list;
	/**
	 * Selected row in each list; twosel is DEFAULT_MINUS_ONE while no site is selected.
	 */
	private int fitstsel, twosel;
	private SiteFirstListAdapter mSiteFirstListAdapter;
	private SiteTwoListAdapter mSiteTwoListAdapter;
	private ArrayList<MemberData> mListDataFirst = new ArrayList<MemberData>();// 我的空间
	private ArrayList<MemberBiotope> mListDataTwo = new ArrayList<MemberBiotope>();// 站点
	private OnSiteListener mOnSiteListener;// 回调接口

	public SiteSelect(Context context)  {
		super(context);
	}

	public SiteSelect(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SiteSelect(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 初始化页面
	 * 
	 * @param mListData
	 * @param mOnSiteListeners
	 */
	public void InitLayout(ArrayList<MemberData> mListData, OnSiteListener mOnSiteListeners) {
		mOnSiteListener = mOnSiteListeners;
		mListDataFirst.clear();
		// Each call restarts with the first space selected and no site chosen, whatever flags the
		// incoming items already carry.
		fitstsel = Constants.DEFAULT_ZERO;
		twosel = Constants.DEFAULT_MINUS_ONE;
		// 加载数据
		mListDataFirst.addAll(mListData);
		if (mListDataFirst.size() > 0) {
			mListDataFirst.get(fitstsel).setSelect(true);
		}
		// 初始化二级菜单
		mListDataTwo.clear();
		// The right list starts with the first space's sites; a null child list leaves it empty.
		if (mListDataFirst.size() > 0 && mListDataFirst.get(fitstsel).getChlid() != null) {
			mListDataTwo.addAll(mListDataFirst.get(fitstsel).getChlid());
		}

		View mView = LayoutInflater.from(getContext()).inflate(R.layout.site_selection, null);
		LinearLayout site_body = (LinearLayout) mView.findViewById(R.id.site_body);
		// Pads the body top and bottom by a sixth of maxHeightDpi, converted to pixels.
		int temp = Utils.dip2px(Utils.maxHeightDpi / 6.0F);
		site_body.setPadding(0, temp, 0, temp);
		site_body.setOnTouchListener(this);
		site_first_list = (ListView) mView.findViewById(R.id.site_first_list);
		site_two_list = (ListView) mView.findViewById(R.id.site_two_list);
		mSiteFirstListAdapter = new SiteFirstListAdapter(getContext(), mListDataFirst);
		site_first_list.setAdapter(mSiteFirstListAdapter);
		site_first_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position >= 0 && fitstsel != position) {
					mListDataFirst.get(fitstsel).setSelect(false);
					mListDataFirst.get(position).setSelect(true);
					// The old site's flag is cleared before the list is emptied, because the site
					// objects stay in the previous space's child list and would still show as
					// selected when that space is picked again.
					if (twosel >= 0 && mListDataTwo.size() > 0) {
						mListDataTwo.get(twosel).setSelect(false);
					}
					mListDataTwo.clear();
					if (mListDataFirst.get(position).getChlid() != null) {
						mListDataTwo.addAll(mListDataFirst.get(position).getChlid());
					}
					mSiteFirstListAdapter.notifyDataSetChanged();
					mSiteTwoListAdapter.notifyDataSetChanged();
					// The new space starts with no site selected.
					twosel = Constants.DEFAULT_MINUS_ONE;
					fitstsel = position;
				}
			}
		});
		mSiteTwoListAdapter = new SiteTwoListAdapter(getContext(), mListDataTwo);
		site_two_list.setAdapter(mSiteTwoListAdapter);
		site_two_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position >= 0) {
					if (twosel != position) {
						if (twosel >= 0) {
							mListDataTwo.get(twosel).setSelect(false);
						}
						mListDataTwo.get(position).setSelect(true);
						mSiteTwoListAdapter.notifyDataSetChanged();
						twosel = position;
					}
					// Reports on every tap, including a repeat tap on the site already selected.
					mOnSiteListener.onSelect(mListDataFirst.get(fitstsel).getRegion_id(), mListDataFirst.get(fitstsel).getRegion_name(),
							mListDataTwo.get(position).getBiotope_id(), mListDataTwo.get(position).getBiotope_name());
				}
			}
		});
		addView(mView);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mOnSiteListener.onRegiondismiss();
		}
		// Returning false leaves the touch unconsumed, so the body still handles it normally after
		// dismissal is requested.
		return false;
	}

}
