/*
 * Overlay that covers its parent with either an empty-data message or a load-failure message with
 * a retry button. Every constructor builds the layout hidden. showLoadNoData and ShowLoadFailure
 * fill the text and reveal it, and DismissLoadFailure hides it again. A tap on retry is passed to
 * the listener set through setAgainListener.
 */
package com.calvitec.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvitec.app.R;
import com.calvitec.app.utils.Utils;

import org.apache.http.Header;

public class DataLoadFailure extends FrameLayout implements View.OnClickListener, View.OnTouchListener {

	private View mView;
	/** 图片控件 **/
	private ImageView data_loadfailure_img;
	/** 提示控件 **/
	private TextView data_loadfailure_title;
	/** 提示控件 **/
	private TextView data_loadfailure_txt;
	/** 加载按钮 **/
	private Button data_loadfailure_btn;
	private OnAgainListener mAgainListener;

	public DataLoadFailure(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		InitLayout();
	}

	public DataLoadFailure(Context context, AttributeSet attrs) {
		super(context, attrs);
		InitLayout();
	}

	public DataLoadFailure(Context context) {
		super(context);
		InitLayout();
	}

	@SuppressLint("ClickableViewAccessibility")
	private void InitLayout() {
		// The layout is inflated without a parent, so the root's XML layout params are not kept.
		// The next line sets fill-parent params so the content covers this frame.
		mView = LayoutInflater.from(getContext()).inflate(R.layout.data_loadfailure, null);
		mView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		data_loadfailure_img = (ImageView) mView.findViewById(R.id.data_loadfailure_img);
		data_loadfailure_title = (TextView) mView.findViewById(R.id.data_loadfailure_title);
		data_loadfailure_txt = (TextView) mView.findViewById(R.id.data_loadfailure_txt);
		data_loadfailure_btn = (Button) mView.findViewById(R.id.data_loadfailure_btn);
		data_loadfailure_btn.setOnClickListener(this);

		/** 不显示 **/
		data_loadfailure_txt.setVisibility(View.GONE);

		mView.setVisibility(View.GONE);
		// Consuming touches on the visible content keeps taps from reaching views beneath the
		// overlay. While the content is GONE it gets no touches.
		mView.setOnTouchListener(this);
		addView(mView);
	}

	/**
	 * 显示无数据
	 */
	public void showLoadNoData() {
		data_loadfailure_title.setText(Utils.getString(R.string.data_load_msg_no_data));
		data_loadfailure_txt.setText(Utils.getString(R.string.data_load_msg_no_data));
		// There is no retry button here, since there is nothing to reload. The second text view
		// stays hidden from InitLayout, so only the title shows.
		data_loadfailure_btn.setVisibility(View.GONE);
		mView.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示加载失败
	 */
	public void ShowLoadFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		data_loadfailure_title.setText(Utils.getString(R.string.data_load_msg_again));
		data_loadfailure_txt.setText(Utils.getString(R.string.data_load_msg_again));
		// Title and text come from the retry string resource, and the button becomes visible so
		// the user can retry.
		data_loadfailure_btn.setVisibility(View.VISIBLE);
		mView.setVisibility(View.VISIBLE);
	}

	public void DismissLoadFailure() {
		mView.setVisibility(View.GONE);
	}

	public void setAgainListener(OnAgainListener mAgainListener) {
		this.mAgainListener = mAgainListener;
	}

	@Override
	public void onClick(View v) {
		// With no listener set, the tap does nothing. Any exception thrown by onAgain is printed
		// rather than passed back into click dispatch.
		try {
			if (mAgainListener != null) {
				mAgainListener.onAgain();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static interface OnAgainListener {
		public void onAgain();
	}

	/**
	 * Returning true marks every touch on the content as handled.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

}
