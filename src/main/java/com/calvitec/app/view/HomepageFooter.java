/*
 * Horizontal strip of liked items for the home page, sized from the screen width so that about 3.5
 * items fit at once. InitLayout computes the item size, fixes the list height to it and attaches
 * an adapter over a private list. setRefresh replaces that list's contents and notifies the
 * adapter.
 */
package com.calvitec.app.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calvitec.app.R;
import com.calvitec.app.adapter.HomePageRecyclerAdapter;
import com.calvitec.app.entity.HomePageLike;
import com.calvitec.app.utils.Utils;

import java.util.ArrayList;

public class HomepageFooter extends FrameLayout {

	private SelfRecyclerView recyclerView;
	private HomePageRecyclerAdapter adapter;
	private ArrayList<HomePageLike> mListLike;
	private int itemHeightPx;

	public HomepageFooter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		InitLayout();
	}

	public HomepageFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		InitLayout();
	}

	public HomepageFooter(Context context) {
		super(context);
		InitLayout();
	}

	private void InitLayout() {
		// 按屏幕宽度计算每项的宽高：
		// a.上部间距：homepage_footer_like_padding
		// b.各项之间的空隙：homepage_footer_item_padding
		// c.每屏显示 3.5 项，高宽比为 16:10
		float itemWidthDip = (Utils.maxWidthDpi - Utils.getInteger(R.integer.homepage_recommand)
				* Utils.px2dip(Utils.getPxDimensionPixelSize(R.dimen.homepage_footer_item_padding))
				- Utils.px2dip(Utils.getPxDimensionPixelSize(R.dimen.homepage_footer_like_padding))) / 3.5f;
		// Width in dp is maxWidthDpi minus homepage_recommand gaps and the top padding, divided by
		// 3.5; height is 1.6 times that width. For example, 360 dp with 4 gaps of 5 dp and 10 dp
		// of padding gives (360 − 20 − 10) / 3.5 ≈ 94.3 dp wide and about 151 dp high.
		itemHeightPx = Utils.dip2px(itemWidthDip * 1.6f);
		View mView = LayoutInflater.from(getContext()).inflate(R.layout.item_homepage_footer, null);
		recyclerView = (SelfRecyclerView) mView.findViewById(R.id.homepage_footer_recyclerview);
		ViewGroup.LayoutParams lp = recyclerView.getLayoutParams();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		// The inflated params are changed in place before mView is added, so the list is exactly
		// one item high.
		lp.height = itemHeightPx;
		// 设置固定大小
		recyclerView.setHasFixedSize(true);
		// 横向布局管理器
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(layoutManager);
		mListLike = new ArrayList<HomePageLike>();

		// The adapter gets the item size in px and is given mListLike, which setRefresh later
		// refills in place.
		adapter = new HomePageRecyclerAdapter(getContext(), mListLike, Utils.dip2px(itemWidthDip), itemHeightPx);
		recyclerView.setAdapter(adapter);

		addView(mView);
	}

	public void setRefresh(ArrayList<HomePageLike> mListLike) {
		// 添加数据
		this.mListLike.clear();
		this.mListLike.addAll(mListLike);
		adapter.notifyDataSetChanged();
	}

}
