/*
 * Displays a web page in a WebView under a caller-supplied title. The title and address come from
 * the "name" and "url" extras on first creation, or from the saved state afterwards, so both
 * survive recreation. The back arrow and the back key both close the screen with a slide-right
 * transition.
 */
package com.calvitec.app.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvitec.app.R;
import com.calvitec.app.ui.base.BaseActivity;

/**
 * @Description: 按传入的标题和地址显示网页
 */
public class FeaturesActivity extends BaseActivity implements
		View.OnClickListener {
	private String name, url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_features);
		InitLayout(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("name", name);
		outState.putString("url", url);
	}

	private void InitLayout(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			name = savedInstanceState.getString("name");
			url = savedInstanceState.getString("url");
		} else {
			// Both values are read only when the intent carries the "Activity" extra; otherwise
			// they stay null.
			if (hasExtra("Activity")) {
				Bundle mBundle = getIntent().getExtras();
				name = mBundle.getString("name");
				url = mBundle.getString("url");
			}
		}
		// 初始化标题栏
		ImageView back_activity = (ImageView) findViewById(R.id.back_activity);
		back_activity.setOnClickListener(this);
		back_activity.setVisibility(View.VISIBLE);
		TextView title = (TextView) findViewById(R.id.title_sample_txt);
		title.setText(name);
		WebView features_web = (WebView) findViewById(R.id.features_web);
		WebSettings settings = features_web.getSettings();
		// Enables JavaScript and zoom with the built-in controls. Wide-viewport overview mode
		// scales the page to fit the screen width, and text is laid out in a single column.
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setLoadWithOverviewMode(true);
		features_web.loadUrl(url);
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
		// Only the first back-key event closes the screen; repeats are ignored.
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
