/*
 * Shows a static help page whose layout and title are fixed at construction. onCreate inflates the
 * layout, and initViews shows the back arrow and sets the title. Both the arrow and the back key
 * close the page with a slide-right animation.
 */
package com.calvitec.app.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvitec.app.R;
import com.calvitec.app.ui.base.BaseActivity;

/**
 * @Description: 帮助中心-支付方式；其余三个帮助页只换布局和标题
 */
public class HelpCenterPayMethod extends BaseActivity implements View.OnClickListener {

	private final int layout;
	private final String titleTxt;

	/**
	 * Android creates activities through the public no-argument constructor, so each help page
	 * subclass supplies its layout and title from its own no-argument constructor.
	 */
	public HelpCenterPayMethod() {
		this(R.layout.activity_help_center_pay, "支付方式");
	}

	protected HelpCenterPayMethod(int layout, String titleTxt) {
		this.layout = layout;
		this.titleTxt = titleTxt;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		initViews();
	}

	private void initViews() {
		ImageView back_activity = (ImageView) findViewById(R.id.back_activity);
		back_activity.setOnClickListener(this);
		back_activity.setVisibility(View.VISIBLE);
		TextView title = (TextView) findViewById(R.id.title_sample_txt);
		title.setText(titleTxt);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_activity:
			backActivity();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 acts only on the first press, so holding the key does not finish the
		// page again.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {// 点击了返回键
			backActivity();
		}
		return false;
	}

	private void backActivity() {
		finish();
		overridePendingTransition(R.anim.slide_push_right_in,
				R.anim.slide_push_right_out);
	}
}
