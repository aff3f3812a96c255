/*
 * Builds a full-window modal loading dialog from dialog_round_background, with no title bar and a
 * clear window background.
 */
package com.calvitec.app.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.calvitec.app.R;

/**
 * 模态加载对话框：转圈加“加载中...”，盖住整个界面直到 dismiss。
 * 点对话框外不会关闭；按返回键可以关闭。
 */
public class DataLoadingDialog extends Dialog {

	public DataLoadingDialog(Context context) {
		super(context);
		// Must come before setContentView; Android rejects a window feature request once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_round_background);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(false);
	}

}
