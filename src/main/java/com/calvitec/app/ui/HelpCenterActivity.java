/*
 * Help-centre menu: the back arrow closes the screen, and each of four rows opens its own help
 * screen. The view ids given this click listener in initViews must match the cases in onClick, or
 * taps on them do nothing.
 */
package com.calvitec.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvitec.app.R;
import com.calvitec.app.ui.base.BaseActivity;

/**
 * @Description: 帮助中心
 */
public class HelpCenterActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_center);
		initViews();
	}

	private void initViews() {
		ImageView back_activity = (ImageView) findViewById(R.id.back_activity);
		back_activity.setOnClickListener(this);
		back_activity.setVisibility(View.VISIBLE);
		TextView title = (TextView) findViewById(R.id.title_sample_txt);
		title.setText("帮助中心");
		findViewById(R.id.item_waytopay).setOnClickListener(this);
		findViewById(R.id.item_fee_standard).setOnClickListener(this);
		findViewById(R.id.item_vag_guide).setOnClickListener(this);
		findViewById(R.id.item_service).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_activity:
			backActivity();
			break;
		case R.id.item_waytopay:
			// Each row starts its help screen with no extras and without finishing this one.
			startActivity(new Intent(this, HelpCenterPayMethod.class));
			break;
		case R.id.item_fee_standard:
			startActivity(new Intent(this, HelpCenterDelivery.class));
			break;
		case R.id.item_vag_guide:
			startActivity(new Intent(this, HelpCenterGuide.class));
			break;
		case R.id.item_service:
			startActivity(new Intent(this, HelpCenterService.class));
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event closes the screen, using the slide-right transition.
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
