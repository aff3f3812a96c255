/*
 * Backs the goods-detail image ViewPager with pages that are built in advance. instantiateItem
 * takes the prebuilt View at that position, loads the matching GoodsInfoImages image into it and
 * attaches it to the container. destroyItem detaches it again. The View itself is the key object,
 * so isViewFromObject compares by identity. The page count comes from mListPages, so mListImages
 * must be at least as long, or instantiateItem throws IndexOutOfBoundsException.
 */
package com.calvitec.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calvitec.app.AppInit;
import com.calvitec.app.R;
import com.calvitec.app.config.Configs;
import com.calvitec.app.entity.GoodsInfoImages;

import java.util.ArrayList;

/**
 * 商品详情图片适配器。页面由 ProductGoodsInfoActivity 建好放进 mListPages，与 mListImages 下标一一对应；
 * 页面加入 ViewPager 时载入对应的商品图片。
 */
public class ProductGoodsInfoViewPagerAdapter extends PagerAdapter {

	private ArrayList<View> mListPages;
	private ArrayList<GoodsInfoImages> mListImages;

	public ProductGoodsInfoViewPagerAdapter(ArrayList<View> mListPages, ArrayList<GoodsInfoImages> mListImages) {
		this.mListPages = mListPages;
		this.mListImages = mListImages;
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
		// The prebuilt View is reused every time its page is instantiated, and its image is
		// requested again each time.
		View mView = mListPages.get(position);
		ImageView product_goods_info_pages = (ImageView) mView.findViewById(R.id.product_goods_info_pages);
		AppInit.getImageLoader().displayImage(mListImages.get(position).getImage(), product_goods_info_pages,
				Configs.getDefaultImageConfig());
		container.addView(mView);
		return mView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
