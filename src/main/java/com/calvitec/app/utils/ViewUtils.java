/*
 * Plays an add-to-cart animation in which a copy of an ImageView's drawable flies from that view
 * toward a target view, shrinking and fading. getInstance builds a new helper bound to one
 * Activity. setCartAnim adds a temporary full-window LinearLayout to that Activity's decor view
 * and places the copy at the source's window position by margins. It then runs one animation set
 * and removes the overlay when the set ends.
 */
package com.calvitec.app.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ViewUtils {

	private Activity context;

	private ViewUtils(Activity context) {
		this.context = context;
	}

	public static ViewUtils getInstance(Activity context) {
		return new ViewUtils(context);
	}

	/**
	 * 设置购物车添加动作
	 */
	public void setCartAnim(ImageView origenalView, View cartView) {
		// 开始位置
		int[] start_location = new int[2];
		// 结束位置
		int[] end_location = new int[2];
		// 获取当前屏幕
		ViewGroup rootView = (ViewGroup) context.getWindow().getDecorView();

		// 准备好的小动画imageview
		final ImageView goodView = new ImageView(context);
		goodView.setImageDrawable(origenalView.getDrawable());

		// These are top-left window coordinates, so both views must already be laid out or they
		// read 0.
		origenalView.getLocationInWindow(start_location);
		cartView.getLocationInWindow(end_location);

		// A new overlay is added to the decor view, so the flying image can cross other views'
		// bounds; it is removed again when the animation ends.
		ViewGroup anim_mask_layout = createAnimLayout(rootView);
		anim_mask_layout.addView(goodView);

		// 移动的动画图片
		View view = addViewToAnimLayout(anim_mask_layout, goodView,
				start_location);
		// 目标位置X轴
		int endX = end_location[0] - start_location[0]
				- goodView.getWidth() / 2 + cartView.getWidth() / 2;
		// 目标位置Y轴
		int endY = end_location[1] - start_location[1]
				- goodView.getHeight() / 2 + cartView.getHeight() / 2;

		// 向右移动
		TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX,
				0, 0);
		// endX and endY are offsets from the start. goodView is not yet measured, so its size
		// reads 0. For example, source x 100 and cart x 500 with width 80 give endX 440, which is
		// the cart's horizontal centre.
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);
		// 动画保持最后帧的画面
		translateAnimationX.setFillAfter(true);

		// 向下移动
		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0,
				0, endY);
		// Linear horizontal motion combined with accelerating vertical motion bends the path into
		// a falling arc.
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);
		// 动画保持最后帧的画面
		translateAnimationX.setFillAfter(true);

		// 缩放
		ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 0.3f, 1.0f, 0.3f);
		// 透明度
		AlphaAnimation alphAnim = new AlphaAnimation(1.0f, 0.5f);

		// 动画集
		AnimationSet set = new AnimationSet(false);
		// 动画执行完毕后不停留在最后一帧
		set.setFillAfter(false);
		// 添加动画
		set.addAnimation(scaleAnim);
		// AnimationSet(false) lets each child keep its own interpolator. setDuration on the set
		// then gives all four children 500 ms.
		set.addAnimation(alphAnim);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);

		set.setDuration(500);
		view.startAnimation(set);
		set.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				goodView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				goodView.setVisibility(View.GONE);
				// 动画结束后移除这次加入的遮罩层
				rootView.post(new Runnable() {
					@Override
					public void run() {
						rootView.removeView(anim_mask_layout);
					}
				});
			}
		});
	}

	/**
	 * 创建显示动画的布局 注：插入到父布局里
	 */
	private ViewGroup createAnimLayout(ViewGroup rootView) {
		LinearLayout animLayout = new LinearLayout(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		animLayout.setLayoutParams(lp);
		// Every overlay gets the same id, Integer.MAX_VALUE.
		animLayout.setId(Integer.MAX_VALUE);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	/**
	 * 设置动画视图的外边距（起始位置）
	 */
	private View addViewToAnimLayout(final ViewGroup vg, final View view,
			int[] location) {
		// The overlay fills the decor view from its origin, so window coordinates can be used
		// directly as margins.
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}
}
