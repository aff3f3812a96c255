/*
 * Plays a one-shot pulse on an image view that is added to a layout only for the length of the
 * animation. start attaches the view, builds a combined animation from the scale and alpha
 * helpers, and registers this object as its listener. onAnimationEnd then detaches the view and
 * drops its bitmap. The fields hold the values that start reads, so editing them changes the
 * pulse. start must run before the end callback, because that callback reads the layout and view
 * that start stored.
 */
package com.calvitec.app.view;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class AddScar implements Animation.AnimationListener {

	private ImageView mImageView;
	private RelativeLayout rView;

	/**
	 * Scale factors for both axes: the first phase goes from the ...1 values to the ...2 values,
	 * and the second phase swaps them.
	 */
	private float setZoomscaleX1 = 1.0f;
	private float setZoomscaleX2 = 1.2f;
	private float setZoomscaleY1 = 1.0f;
	private float setZoomscaleY2 = 1.2f;

	/**
	 * With RELATIVE_TO_SELF these pivots are fractions of the view's own size, so 0.5 and 0.5
	 * scale about its centre.
	 */
	private float setpivotXValue = 0.5f;
	private float setpivotYValue = 0.5f;

	private float setZoomAlpha1 = 1.0f;
	private float setZoomAlpha2 = 0.5f;

	private int setpivotXType = Animation.RELATIVE_TO_SELF;
	private int setivotYType = Animation.RELATIVE_TO_SELF;

	/**
	 * Each zoom phase lasts setZoomdurationMillis1, and the second phase also uses it as its start
	 * offset. With 250, the second phase begins at 250 ms and the whole zoom ends at 500 ms.
	 */
	private long setZoomdurationMillis1 = 250;
	private long setMovedurationMillis2 = 250;

	private Interpolator seti1 = new DecelerateInterpolator();
	private Interpolator seti2 = new AccelerateInterpolator();
	private Interpolator seti3 = new LinearInterpolator();
	private Interpolator seti4 = new AccelerateDecelerateInterpolator();

	public void start(RelativeLayout rView, ImageView mImageView, int x0, int y0, int width, int height, int x1, int y1) {
		this.rView = rView;
		this.mImageView = mImageView;
		// Passing false lets each child keep its own interpolator instead of sharing one set by
		// the AnimationSet.
		AnimationSet set = new AnimationSet(false);
		// 放大后再缩回，同时先变淡再恢复
		AnimationSet setZoom = new AnimationSet(false);
		setZoom.addAnimation(scale(setZoomscaleX1, setZoomscaleX2, setZoomscaleY1, setZoomscaleY2, setpivotXType,
				setpivotXValue, setivotYType, setpivotYValue, setZoomdurationMillis1, 0, seti1));
		setZoom.addAnimation(alpha(setZoomAlpha1, setZoomAlpha2, setZoomdurationMillis1, 0, seti1));
		// The reverse phase swaps the from and to values and uses the accelerating interpolator,
		// where the first phase uses the decelerating one.
		setZoom.addAnimation(scale(setZoomscaleX2, setZoomscaleX1, setZoomscaleY2, setZoomscaleY1, setpivotXType,
				setpivotXValue, setivotYType, setpivotYValue, setZoomdurationMillis1, setZoomdurationMillis1, seti2));
		setZoom.addAnimation(alpha(setZoomAlpha2, setZoomAlpha1, setZoomdurationMillis1, setZoomdurationMillis1, seti2));
		AnimationSet setMove = new AnimationSet(false);

		set.addAnimation(setZoom);
		set.addAnimation(setMove);
		// The listener is on the outer set, so onAnimationEnd fires once, after the longest child
		// finishes.
		set.setAnimationListener(this);

		// The view is added before the animation starts so it is on screen while it plays. The
		// fields keep the views of the most recent call, and those are the ones onAnimationEnd
		// removes.
		rView.addView(mImageView);
		mImageView.startAnimation(set);
	}

	/**
	 * Builds a scale that plays once and waits startOffset ms inside its set. Through fill-after
	 * it keeps its last frame until the set ends.
	 */
	private ScaleAnimation scale(float fromX, float toX, float fromY, float toY, int pivotXType, float pivotXValue, int pivotYType,
			float pivotYValue, long durationMillis, long startOffset, Interpolator interpolator) {
		ScaleAnimation tempScaleAnimation = new ScaleAnimation(fromX, toX, fromY, toY, pivotXType, pivotXValue, pivotYType, pivotYValue);
		tempScaleAnimation.setDuration(durationMillis);
		tempScaleAnimation.setStartOffset(startOffset);
		tempScaleAnimation.setRepeatCount(0);
		tempScaleAnimation.setInterpolator(interpolator);
		tempScaleAnimation.setFillAfter(true);

		return tempScaleAnimation;
	}

	/**
	 * Same setup as scale, for a movement by pixel deltas.
	 */
	private TranslateAnimation translate(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta, long durationMillis,
			long startOffset, Interpolator interpolator) {
		TranslateAnimation tempTranslateAnimation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);

		tempTranslateAnimation.setDuration(durationMillis);
		tempTranslateAnimation.setStartOffset(startOffset);
		tempTranslateAnimation.setRepeatCount(0);
		tempTranslateAnimation.setInterpolator(interpolator);
		tempTranslateAnimation.setFillAfter(true);

		return tempTranslateAnimation;
	}

	/**
	 * Same setup as scale, for an opacity change between 0 and 1.
	 */
	private AlphaAnimation alpha(float fromAlpha, float toAlpha, long durationMillis, long startOffset, Interpolator interpolator) {
		AlphaAnimation tempAlphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);

		tempAlphaAnimation.setDuration(durationMillis);
		tempAlphaAnimation.setStartOffset(startOffset);
		tempAlphaAnimation.setRepeatCount(0);
		tempAlphaAnimation.setInterpolator(interpolator);
		tempAlphaAnimation.setFillAfter(true);

		return tempAlphaAnimation;
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Removes the view from the layout it was added to, then clears its bitmap and the stored
		// reference.
		rView.removeView(mImageView);
		mImageView.setImageBitmap(null);
		mImageView = null;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

}
