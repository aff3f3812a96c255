/*
 * Shows a coupon screen that has only a title bar with a back arrow. The arrow and the hardware
 * back key both go to backActivity, which closes the screen with a slide-right animation.
 */
package com.calvitec.app.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvitec.app.R;
import com.calvitec.app.ui.base.BaseActivity;
import com.calvitec.app.view.DataLoadingDialog;

public class MyCouponActivity extends BaseActivity implements View.OnClickListener {

	private DataLoadingDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This layout supplies the shared title bar views, back_activity and title_sample_txt,
		// that initViews looks up by id.
		setContentView(R.layout.activity_help_center);
		initViews();
	}

	private void initViews() {
		ImageView back_activity = (ImageView) findViewById(R.id.back_activity);
		back_activity.setOnClickListener(this);
		back_activity.setVisibility(View.VISIBLE);

		dialog = new DataLoadingDialog(this);

		((TextView) findViewById(R.id.title_sample_txt)).setText("我的优惠券");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_activity:
			backActivity();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event acts, and repeats while the key is held are ignored. The
		// method returns false in every case.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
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
