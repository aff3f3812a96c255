/*
 * Lets the list size its height to its items unless the parent fixes an exact height.
 */
package com.calvitec.app.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 按内容测量高度的 RecyclerView（首页“猜你喜欢”的横向列表）。
 * 布局给了确定高度时照用；否则不限高度地测量，高度取子项的高。
 */
public class SelfRecyclerView extends RecyclerView {

	public SelfRecyclerView(Context context) {
		super(context);
	}

	public SelfRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SelfRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		if (MeasureSpec.getMode(heightSpec) != MeasureSpec.EXACTLY) {
			// Turns UNSPECIFIED or a bounded AT_MOST into a very large AT_MOST bound kept within
			// the measure spec's size bits, so the items decide the height.
			heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthSpec, heightSpec);
	}

}
