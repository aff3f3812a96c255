/*
 * Makes a ListView inside a scrolling parent show every row by fixing its height to the measured
 * total.
 */
package com.calvitec.app.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class Utility {

	/**
	 * 把 ListView 的高度设为全部子项高度之和加上分隔线，使它放在 ScrollView 里时整表展开。
	 * 在设置适配器之后调用；数据变了要再调用一次。
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		int count = listAdapter.getCount();
		// 子项按列表的宽度测量（还没布局时用屏幕宽度），换行的文字才算得出真实高度
		int width = listView.getWidth() > 0 ? listView.getWidth() : listView.getResources().getDisplayMetrics().widthPixels;
		int widthSpec = View.MeasureSpec.makeMeasureSpec(width - listView.getPaddingLeft() - listView.getPaddingRight(),
				View.MeasureSpec.EXACTLY);
		int totalHeight = 0;
		for (int i = 0; i < count; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			// An unspecified height lets each row report its full wrapped height.
			listItem.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows: three rows of 100 px, a 2 px divider and 8 px padding
		// top and bottom give 300 + 4 + 16 = 320; an empty list gets just its padding.
		params.height = totalHeight + listView.getDividerHeight() * (count > 0 ? count - 1 : 0)
				+ listView.getPaddingTop() + listView.getPaddingBottom();
		listView.setLayoutParams(params);
	}

}
