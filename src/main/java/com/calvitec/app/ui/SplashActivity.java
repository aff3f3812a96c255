/*
 * Shows a full-screen guide of image pages read from R.array.splash_page_img, with one indicator
 * dot per page. Page changes move the highlighted dot through setSubscriptSelect, which tracks the
 * current index in old. That index is saved across recreation and used to restore the page. Only
 * the last page shows an enter button, which opens MainActivity and closes this screen. The first
 * press of the back key is swallowed.
 */
package com.calvitec.app.ui;

import android.annotation.SuppressLint;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calvitec.app.R;
import com.calvitec.app.adapter.base.ViewPagerAdapter;
import com.calvitec.app.config.Constants;
import com.calvitec.app.ui.base.BaseActivity;
import com.calvitec.app.utils.Utils;
import com.handmark.pulltorefresh.extras.viewpager.PullToRefreshViewPager;

import java.util.ArrayList;

/**
 * 启动界面
 * 
 *
 */
@SuppressLint("InflateParams")
public class SplashActivity extends BaseActivity implements ViewPager.OnPageChangeListener,View.OnClickListener {
	
	public static final String Tag = SplashActivity.class.getSimpleName();
		
	private ViewPager vipewpager;          //ViewPager
	private LinearLayout subscript_group;  //ViewPager下标
	/**
	 * Index of the highlighted indicator, or Constants.DEFAULT_MINUS_ONE when none is highlighted
	 * yet.
	 */
	private int old;                       //ViewPager下标值
			
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    setContentView(R.layout.activity_splash);
	    InitLayout(savedInstanceState);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("old", old);
	}
		
	private void InitLayout(Bundle savedInstanceState){
		// Resetting old lets setSubscriptSelect highlight the restored index, which then becomes
		// old and the pager's item; rotating on page 2 saves 2 and reopens on page 2.
		int cur = Constants.DEFAULT_ZERO;
		old = Constants.DEFAULT_MINUS_ONE;
		if(savedInstanceState!=null){
			cur = savedInstanceState.getInt("old");
		}		
		TypedArray page_img = getResources().obtainTypedArray(R.array.splash_page_img); 
		int pagenum = page_img.length();
		PullToRefreshViewPager pull_to_refresh_viewpager = (PullToRefreshViewPager) findViewById(R.id.splash_pull_to_refresh_viewpager);
		/**
		 * 取消刷新箭头图片
		 */
		pull_to_refresh_viewpager.getLoadingLayoutProxy().setLoadingDrawable(null);
		vipewpager = pull_to_refresh_viewpager.getRefreshableView();
		subscript_group = (LinearLayout)findViewById(R.id.splash_subscript_group);
		ArrayList<View> tempView = new ArrayList<View>();
		boolean isListener = false;//是否添加点击事件
		for (int i = 0; i < pagenum; i++) {
			isListener = false;
			// Only the last page is given the clickable enter image.
			if(i == (pagenum-1)){
				isListener = true;
			}
			tempView.add(getPageView(isListener,page_img.getResourceId(i, 0)));
			subscript_group.addView(getSubscriptView(i));
		}			
		
		vipewpager.setAdapter(new ViewPagerAdapter(tempView));
		// Allows every page to be kept offscreen instead of being rebuilt.
		vipewpager.setOffscreenPageLimit(tempView.size());
		vipewpager.setOnPageChangeListener(this);
		// The TypedArray is released after all resource ids have been read.
		if (page_img != null) {
			page_img.recycle();
		}
		setSubscriptSelect(cur);
		vipewpager.setCurrentItem(old);		
	}	
	
	/**
	 * 设置ViewPager的页面
	 * @param isListener:是否监听
	 * @param page_img_item:当前页指定的图片项ReScurceId
	 * @return
	 */
	private  View getPageView(boolean isListener,int page_img_item){
		View mtempView =getLayoutInflater().inflate(R.layout.item_splash_pages, null);
		ImageView splash_img = (ImageView)mtempView.findViewById(R.id.splash_img);
		splash_img.setImageResource(page_img_item);		
		ImageView splash_txt = (ImageView)mtempView.findViewById(R.id.splash_txt);
		if(isListener){
			// The enter image is half of Utils.maxWidthDpi wide, converted to pixels, and its
			// height wraps the image.
			int splash_txtSizePx =  Utils.dip2px(Utils.maxWidthDpi/2.0F);
			ViewGroup.LayoutParams lp = splash_txt.getLayoutParams();
			lp.width = splash_txtSizePx;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			splash_txt.setImageResource(R.drawable.splash_enter);
			splash_txt.setOnClickListener(this);
		}else{			
			splash_txt.setVisibility(View.GONE);
		}
		return mtempView;
	}
	
	@Override
	public void onClick(View mView) {
		switch (mView.getId()) {
		case R.layout.item_splash_pages:
		// Opens MainActivity with the "Activity" extra, passes -1 as the flags value and finishes
		// this screen.
		case R.id.splash_txt:
			Bundle mBundle = new Bundle();
			mBundle.putString("Activity", Tag);
			Utils.startActivity(this, MainActivity.class,-1,mBundle);
			overridePendingTransition(R.anim.slide_push_left_in,R.anim.slide_push_left_out);
			defaultFinish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 设置ViewPager下标
	 * @param i
	 * @return
	 */
	private  View getSubscriptView(int i){
		// The index is unused; each call inflates a fresh indicator.
		return getLayoutInflater().inflate(R.layout.item_splash_subscript, null);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		setSubscriptSelect(arg0);	  
	}

	private void setSubscriptSelect(int cur) {
		// Does nothing for the already-selected or an out-of-range index; moving from 0 to 1
		// highlights dot 1 and returns dot 0 to normal.
		if(old!=cur && cur>=0 && cur<subscript_group.getChildCount()){
			View mViewCur = subscript_group.getChildAt(cur);
			ImageView subscript_cur = (ImageView)mViewCur.findViewById(R.id.splash_subscript);
			subscript_cur.setImageResource(R.drawable.uesr_lead_select);
			if(old>=0 && old<subscript_group.getChildCount()){
				View mViewOld = subscript_group.getChildAt(old);
				ImageView subscript_old = (ImageView)mViewOld.findViewById(R.id.splash_subscript);
				subscript_old.setImageResource(R.drawable.uesr_lead_normal);
			}			
			old = cur;
		}			
	}
	 //屏蔽返回键
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Only the first, non-repeated back event is consumed; repeated events go to the default
    	// handling.
    	if (keyCode == KeyEvent.KEYCODE_BACK   
    	        && event.getRepeatCount() == 0) {   
    			return true;   
    	    }   
		return super.onKeyDown(keyCode, event);
	}
}
