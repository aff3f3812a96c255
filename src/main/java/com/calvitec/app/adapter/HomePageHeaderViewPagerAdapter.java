/*
 * Backs the home-page banner ViewPager with pages that are built in advance. instantiateItem takes
 * the prebuilt View at that position, loads that slide's image into it and attaches it to the
 * container. destroyItem detaches the view again. The View itself is the key object, which is why
 * isViewFromObject compares by identity. The page count comes from mListPages, so mListSlide must
 * hold at least as many entries, or instantiateItem throws IndexOutOfBoundsException.
 */
package com.calvitec.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calvitec.app.AppInit;
import com.calvitec.app.R;
import com.calvitec.app.config.Configs;
import com.calvitec.app.entity.HomePageSlide;

import java.util.ArrayList;

/**
 * 首页轮播图适配器。页面由 HomepageHeader 建好放进 mListPages，与 mListSlide 下标一一对应；
 * 页面加入 ViewPager 时载入该幻灯片的图片。
 */
public class HomePageHeaderViewPagerAdapter extends PagerAdapter {

	private ArrayList<View> mListPages;
	private ArrayList<HomePageSlide> mListSlide;

	public HomePageHeaderViewPagerAdapter(ArrayList<View> mListPages, ArrayList<HomePageSlide> mListSlide) {
		this.mListPages = mListPages;
		this.mListSlide = mListSlide;
	}

	@Override
	public int getCount() {
		return mListPages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * 刷新时页面全部重建，旧页面一律作废。
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The same View object is attached again each time its page comes back, and its image is
		// requested again each time.
		View mView = mListPages.get(position);
		ImageView homepage_head_pages = (ImageView) mView.findViewById(R.id.homepage_head_pages);
		AppInit.getImageLoader().displayImage(mListSlide.get(position).getImage(), homepage_head_pages,
				Configs.getDefaultImageConfig());
		container.addView(mView);
		return mView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
