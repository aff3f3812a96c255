/*
 * Shows a message with a cancel button and a confirm button. The caller sets the message and each
 * button's text and listener before showing. onCreateView copies them into dialog_common, and
 * onClick routes a tap to the matching listener.
 */
package com.calvitec.app.view;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvitec.app.R;

/**
 * 通用确认对话框：一段提示文字，左边取消（negative）、右边确定（positive）。
 * 任一按钮先执行调用方的监听，再自行关闭对话框。
 */
public class CommonDialog extends DialogFragment implements View.OnClickListener {

	private String message;
	private String positiveText, negativeText;
	private View.OnClickListener positiveListener, negativeListener;

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Text and listener are only stored; they reach the view when onCreateView runs, so calls made
	 * after the view exists have no visible effect.
	 */
	public void setPositiveBtn(String text, View.OnClickListener listener) {
		positiveText = text;
		positiveListener = listener;
	}

	public void setNegativeBtn(String text, View.OnClickListener listener) {
		negativeText = text;
		negativeListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set in onCreate, before the dialog exists, so no title area is shown.
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.dialog_common, container, false);
		((TextView) mView.findViewById(R.id.dialog_message)).setText(message);
		TextView left_button = (TextView) mView.findViewById(R.id.left_button);
		left_button.setText(negativeText);
		left_button.setOnClickListener(this);
		TextView right_button = (TextView) mView.findViewById(R.id.right_button);
		right_button.setText(positiveText);
		right_button.setOnClickListener(this);
		return mView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_button:
			// Both listeners must be set before a button can be tapped, as they are called here
			// without a check.
			negativeListener.onClick(v);
			break;
		case R.id.right_button:
			positiveListener.onClick(v);
			break;
		default:
			break;
		}
		// 监听执行完后关闭；监听里已关闭时这里不再重复处理
		dismissAllowingStateLoss();
	}

}
