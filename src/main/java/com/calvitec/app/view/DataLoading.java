/*
 * Loading overlay. InitLayout adds the inflated content hidden, and ShowLoading and DismissLoading
 * toggle it. While it is shown it swallows touches, so the views under it cannot be used.
 */
package com.calvitec.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.calvitec.app.R;

@SuppressLint("InflateParams")
public class DataLoading extends FrameLayout implements View.OnTouchListener {

	private View mView;

	public DataLoading(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		InitLayout();
	}

	public DataLoading(Context context, AttributeSet attrs) {
		super(context, attrs);
		InitLayout();
	}

	public DataLoading(Context context) {
		super(context);
		InitLayout();
	}

	private void InitLayout() {
		mView = LayoutInflater.from(getContext()).inflate(R.layout.data_loading, null);
		mView.setVisibility(View.GONE);
		mView.setOnTouchListener(this);
		addView(mView);
	}

	public void ShowLoading() {
		mView.setVisibility(View.VISIBLE);
	}

	public void DismissLoading() {
		mView.setVisibility(View.GONE);
	}

	/**
	 * Always returns true, so every touch on the visible content stops here instead of falling
	 * through to the views beneath.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

}
