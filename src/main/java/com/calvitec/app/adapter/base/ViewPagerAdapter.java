/*
 * Shows a fixed list of ready-made views as ViewPager pages: instantiateItem attaches the view at
 * a position to the container and returns that same view as the page key, destroyItem detaches it,
 * and isViewFromObject matches the two by identity.
 */
package com.calvitec.app.adapter.base;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 固定页面的 ViewPager 适配器：每页就是列表里对应的那个 View。
 */
public class ViewPagerAdapter extends PagerAdapter {

	private ArrayList<View> mListView;

	public ViewPagerAdapter(ArrayList<View> mListView) {
		this.mListView = mListView;
	}

	@Override
	public int getCount() {
		return mListView.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View mView = mListView.get(position);
		container.addView(mView);
		return mView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
