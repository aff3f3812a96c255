// A replacement of the pull-to-refresh "extras" class com.handmark.pulltorefresh.extras.viewpager.PullToRefreshViewPager, written for this project on top of the real library's PullToRefreshBase.
package com.handmark.pulltorefresh.extras.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 可横向拉动刷新的 ViewPager: 在第一页向右拉为 "从头拉", 在最后一页向左拉为 "从尾拉".
 */
public class PullToRefreshViewPager extends PullToRefreshBase<ViewPager> {

	public PullToRefreshViewPager(Context context) {
		super(context);
	}

	public PullToRefreshViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.HORIZONTAL;
	}

	@Override
	protected ViewPager createRefreshableView(Context context, AttributeSet attrs) {
		ViewPager viewPager = new ViewPager(context, attrs);
		// A fresh generated id each time, whereas the library's extras class gives its ViewPager a
		// fixed resource id; reach the pager through getRefreshableView.
		viewPager.setId(View.generateViewId());
		return viewPager;
	}

	@Override
	protected boolean isReadyForPullStart() {
		ViewPager viewPager = getRefreshableView();
		return viewPager.getAdapter() != null && viewPager.getCurrentItem() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ViewPager viewPager = getRefreshableView();
		PagerAdapter adapter = viewPager.getAdapter();
		return adapter != null && viewPager.getCurrentItem() == adapter.getCount() - 1;
	}
}
