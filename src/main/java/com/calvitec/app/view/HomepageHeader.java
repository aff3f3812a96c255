/*
 * Builds the home page header: an auto-scrolling, looping image pager with one indicator dot per
 * slide, and below it a grid of recommendation tiles laid out in rows of a fixed count. Sizes are
 * computed once in InitLayout from the screen width. setRefresh then copies new slide and
 * recommendation lists into the lists the pager adapter was given, rebuilds pages, dots and rows,
 * and resets the lit dot to the first slide. Both pages and tiles share one click handler, which
 * reads a "Page#n" or "Recommand#n" tag to find the item. Auto-scrolling follows window focus.
 */
package com.calvitec.app.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.calvitec.app.AppInit;
import com.calvitec.app.R;
import com.calvitec.app.adapter.HomePageHeaderViewPagerAdapter;
import com.calvitec.app.config.Configs;
import com.calvitec.app.config.Constants;
import com.calvitec.app.entity.HomePageRecommand;
import com.calvitec.app.entity.HomePageSlide;
import com.calvitec.app.listeners.OnHomePagerListener;
import com.calvitec.app.ui.FeaturesActivity;
import com.calvitec.app.ui.MainActivity;
import com.calvitec.app.ui.ProductGoodsInfoActivity;
import com.calvitec.app.utils.Utils;

import java.util.ArrayList;

/**
 * 首页头部控件
 */
@SuppressLint("InflateParams")
public class HomepageHeader extends FrameLayout implements ViewPager.OnPageChangeListener,View.OnClickListener{
	
	private AutoScrollViewPager mAutoScrollViewPager;
	/**
	 * subscript_group holds the dots, one per slide in slide order; recommand_group holds one
	 * horizontal row view per row of recommendations.
	 */
	private LinearLayout subscript_group,recommand_group;
	private HomePageHeaderViewPagerAdapter mHomePageHeaderViewPagerAdapter;
	/**
	 * Page views for the pager, rebuilt in RefreshLayout in step with mListSlide; these three
	 * lists are filled in place and never reassigned, since the adapter received mListPages and
	 * mListSlide at construction.
	 */
	private ArrayList<View> mListPages;
	private ArrayList<HomePageSlide> mListSlide;
	private ArrayList<HomePageRecommand> mListRecommand;
	/**
	 * Must be set through setOnRecommandListener before any recommendation or type 3 slide is
	 * tapped, because onClick calls it without a null check.
	 */
	private OnHomePagerListener mOnHompagerListener;
	
	/**
	 * Index of the currently lit dot, or Constants.DEFAULT_MINUS_ONE when none is lit.
	 */
	private int old;
	/**
	 * Tiles per recommendation row, read from an integer resource; it splits both the screen width
	 * and the recommendation list into rows.
	 */
	private int HomepageRecommands;
	/**
	 * Pixel sizes fixed once in InitLayout; the padding is kept in dip because the tile width
	 * formula works in dip.
	 */
	private int itemHeightViewPagerPx,item_homepage_header_recommandpaddingDip,itemWidthRecommandViewPx,itemHeightRecommandViewPx;
	
	public HomepageHeader(Context context) {
		super(context);
		InitLayout();
	}
	public HomepageHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		InitLayout();
	}
	public HomepageHeader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		InitLayout();
	}
	
	/**
	 * Sizes are computed before inflating because the pager and every later page and tile read
	 * them. The pager height keeps a 679:353 width-to-height ratio of the screen width: at 360 dip
	 * wide that is 360/679*353, about 187 dip, then converted to px.
	 */
	private void InitLayout(){
		mListPages = new ArrayList<View>();
		mListSlide = new ArrayList<HomePageSlide>();
		mListRecommand = new ArrayList<HomePageRecommand>();
		HomepageRecommands = Utils.getInteger(R.integer.homepage_recommand);
		itemHeightViewPagerPx = Utils.dip2px((Utils.maxWidthDpi/679f)*353f);
		item_homepage_header_recommandpaddingDip = Utils.px2dip(Utils.getPxDimensionPixelSize(R.dimen.item_homepage_header_recommand_padding));
		itemWidthRecommandViewPx = Utils.dip2px((Utils.maxWidthDpi - item_homepage_header_recommandpaddingDip*2)/HomepageRecommands);//推荐位置的各个Item宽,两个Item及控件外间距均为  item_homepage_header_recommandpaddingDip, 得到Item的宽等于屏幕宽减去两个Item后余下的空间再除以 HomepageRecommands
		// Tiles are 0.7 as tall as they are wide, rounded: a 348 px width gives 243.6, so 244 px.
		itemHeightRecommandViewPx = Math.round(itemWidthRecommandViewPx*0.7f);//推荐位置的各个Item的高
		
		View mView = LayoutInflater.from(getContext()).inflate(R.layout.item_homepage_header, null);
		mAutoScrollViewPager = (AutoScrollViewPager)mView.findViewById(R.id.homepage_head_viewpage);
		// The params are edited in place before the view is attached, so the first layout pass
		// already uses the new height.
		ViewGroup.LayoutParams lpViewpager = mAutoScrollViewPager.getLayoutParams();
		lpViewpager.width = LayoutParams.MATCH_PARENT;
		lpViewpager.height = itemHeightViewPagerPx;
		
		subscript_group = (LinearLayout)mView.findViewById(R.id.homepage_head_subscript_group);
		recommand_group = (LinearLayout)mView.findViewById(R.id.homepage_head_recommand_group);
		
		mHomePageHeaderViewPagerAdapter = new HomePageHeaderViewPagerAdapter(mListPages,mListSlide);
		mAutoScrollViewPager.setAdapter(mHomePageHeaderViewPagerAdapter);	
		mAutoScrollViewPager.setOffscreenPageLimit(mListSlide.size());
		mAutoScrollViewPager.setOnPageChangeListener(this);
		
		// Advances one slide every 3000 ms; cycle mode wraps from the last slide back to the
		// first.
		mAutoScrollViewPager.setInterval(3000);
		mAutoScrollViewPager.setCycle(true);
		
		mAutoScrollViewPager.setStopScrollWhenTouch(true);// 点击或滑动时停止自动滚动
		mAutoScrollViewPager.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_NONE);
		addView(mView);
	}
	
	/**设置推荐专卖店监听**/
	public void setOnRecommandListener(OnHomePagerListener mOnHompagerListener){
		this.mOnHompagerListener = mOnHompagerListener;
	}
	
	/**刷新界面并初始化界面**/
	public void setRefresh(ArrayList<HomePageSlide> mListSlide,ArrayList<HomePageRecommand> mListRecommand){
		this.mListSlide.clear();
		this.mListRecommand.clear();
		if(mListSlide!=null) this.mListSlide.addAll(mListSlide);
		if(mListRecommand!=null) this.mListRecommand.addAll(mListRecommand);
		RefreshLayout();
		// Reset before the adapter is notified, so that a page the pager falls back to lights its
		// own dot without touching an index left over from the previous data; the call below then
		// moves the light to dot 0.
		old = Constants.DEFAULT_MINUS_ONE;//清空历史监听
		mHomePageHeaderViewPagerAdapter.notifyDataSetChanged();
		setSubscriptSelect(0);//重新设置新点选中
		// After setSubscriptSelect(0) has lit the first dot, old is 0 whenever there is at least
		// one slide, so this moves the pager back to the first page.
		mAutoScrollViewPager.setCurrentItem(old);
	}
	
	//刷新界面
	private void RefreshLayout(){
		mListPages.clear();
		int num = mListSlide.size();
		subscript_group.removeAllViews();//清空子项目
		for(int i=0;i<num;i++){
			mListPages.add(getPageView(i));
			subscript_group.addView(getSubscriptView(i));
		}
		int RecommandNum = mListRecommand.size();
		int RecommandRows = RecommandNum/HomepageRecommands;
		int RecommandMod = RecommandNum%HomepageRecommands;
		ViewGroup.LayoutParams lpRecommand = recommand_group.getLayoutParams();
		lpRecommand.width = LayoutParams.MATCH_PARENT;
		// Height is one row per row of recommendations (0 with none): item height plus padding
		// above and below.
		lpRecommand.height = (RecommandRows+(RecommandMod>0? 1:0))*Utils.dip2px(Utils.px2dip(itemHeightRecommandViewPx)+(item_homepage_header_recommandpaddingDip*2));//HomepageRecommands,控制推荐专卖店的每列的最多显示个数,itemHeightRecommandViewPx推荐专卖店的高item_homepage_header_recommandpaddingDip*2为item控件的padding值，*2为上下
		// Old rows are dropped so that repeated refreshes do not stack rows.
		if(recommand_group.getChildCount()>0) recommand_group.removeAllViews();
		for(int j=0;j<RecommandRows;j++) recommand_group.addView(getRecommandView(HomepageRecommands*j,HomepageRecommands));
		if(RecommandMod>0) recommand_group.addView(getRecommandView(mListRecommand.size()-RecommandMod,RecommandMod));
	}
	
	/**
	 * The "Page#i" tag lets onClick find the slide; the image gets the same height as the pager.
	 */
	private View getPageView(int i){
		View tempView = LayoutInflater.from(getContext()).inflate(R.layout.item_homepage_header_pages, null);
		ImageView homepage_head_pages = (ImageView)tempView.findViewById(R.id.homepage_head_pages);
		ViewGroup.LayoutParams lp = homepage_head_pages.getLayoutParams();
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = itemHeightViewPagerPx;
		tempView.setTag("Page#"+i);
		tempView.setOnClickListener(this);
		return tempView;
	}
	
	private View getSubscriptView(int i){
		return LayoutInflater.from(getContext()).inflate(R.layout.item_homepage_header_subscript, null);
	}
	
	/**
	 * One horizontal row holding count tiles for list indexes start to start+count-1; both callers
	 * keep start+count within the list.
	 */
	private View getRecommandView(int start,int count){
		LinearLayout tempLinearLayout = new LinearLayout(getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		tempLinearLayout.setLayoutParams(lp);
		tempLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
		tempLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		tempLinearLayout.setBackgroundResource(R.color.pure_white);
		for(int i=0;i<count;i++) tempLinearLayout.addView(getRecommandViewItem(start+i));
		return tempLinearLayout;
	}
	
	private View getRecommandViewItem(int i){
		View tempView = LayoutInflater.from(getContext()).inflate(R.layout.item_homepage_header_recommand, null);
		// Width 0 with weight 1 makes the tiles in a row share its width equally, so a short last
		// row still spans the full width while each image keeps itemWidthRecommandViewPx.
		tempView.setLayoutParams(new LinearLayout.LayoutParams(0,itemHeightRecommandViewPx,1));
		tempView.setTag("Recommand#"+i);
		tempView.setOnClickListener(this);
		ImageView homepage_head_recommand = (ImageView)tempView.findViewById(R.id.homepage_head_recommand);
		ViewGroup.LayoutParams lp = homepage_head_recommand.getLayoutParams();
		lp.width = itemWidthRecommandViewPx;
		lp.height = itemHeightRecommandViewPx;
		AppInit.getImageLoader().displayImage(mListRecommand.get(i).getImage(), homepage_head_recommand, Configs.getDefaultImageConfig());
		return tempView;
	}
	
	//点击
	@Override
	public void onClick(View v) {
		String mStr[] = ((String)v.getTag()).split("#");
		int temp = Integer.parseInt(mStr[1]);
		if("Recommand".equals(mStr[0])){
			mOnHompagerListener.onRefreshR_ic(mListRecommand.get(temp).getR_id(),mListRecommand.get(temp).getR_name());
		}else{
			HomePageSlide mHomePageSlide = mListSlide.get(temp);
			int type = Integer.parseInt(mHomePageSlide.getType());
			Bundle mBundle = new Bundle();
			mBundle.putString("Activity", MainActivity.Tag);
			switch (type) {
			case 1://商品详情页
				mBundle.putInt("PRODUCT_ID", Integer.parseInt(mHomePageSlide.getUrl()));
				Utils.startActivity(getContext(), ProductGoodsInfoActivity.class, -1, mBundle);
				((Activity)getContext()).overridePendingTransition(R.anim.slide_push_left_in, R.anim.slide_push_left_out);//向左滑动的动画
				break;
			case 2://打开网页
				mBundle.putString("name", mHomePageSlide.getTitle());
				mBundle.putString("url", mHomePageSlide.getUrl());
				Utils.startActivity(getContext(), FeaturesActivity.class, -1, mBundle);
				((Activity)getContext()).overridePendingTransition(R.anim.slide_push_left_in, R.anim.slide_push_left_out);//向左滑动的动画
				break;
			case 3://打开专卖店
				mOnHompagerListener.onRefreshR_ic(Integer.parseInt(mHomePageSlide.getUrl()),mHomePageSlide.getTitle());
				break;
			// Any other slide type ignores the tap.
			default:
				break;
			}
		}
	}
	
	//设置选中特效
	private void setSubscriptSelect(int cur){
		if((old != cur)&&(cur>=0)&&(cur<subscript_group.getChildCount())){
			View mViewCur = subscript_group.getChildAt(cur);
			((ImageView)mViewCur.findViewById(R.id.homepage_head_subscript)).setImageResource(R.color.homepager_header_subscript_sel);
			if((old>=0)&&(old<subscript_group.getChildCount())){
				View mViewOld = subscript_group.getChildAt(old);
				((ImageView)mViewOld.findViewById(R.id.homepage_head_subscript)).setImageResource(R.color.homepager_header_subscript_nor);
			}
			old = cur;
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A window that already has focus sends no focus change to a view that joins it.
		if (hasWindowFocus()) mAutoScrollViewPager.startAutoScroll();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		 if (hasWindowFocus) {
			 mAutoScrollViewPager.startAutoScroll(); // 开始滚动
	        } else {
	        	mAutoScrollViewPager.stopAutoScroll(); // 停止滚动
	        }
	}
	
	//ViewPage监听
	@Override
	public void onPageScrollStateChanged(int state) {}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}
	@Override
	public void onPageSelected(int position) {
		setSubscriptSelect(position);
	}
	
}
