/*
 * Shows a product's HTML description in a WebView after undoing one level of HTML escaping. The
 * description comes from the "description" extra on first creation, or from the saved state
 * afterwards. The back arrow and the back key both close the screen with a slide-right transition.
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
 * @Description: 图文详情
 */
public class GraphicDetailsActivity extends BaseActivity implements
		View.OnClickListener {
	private String description;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_graphic_details);
		InitLayout(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("description", description);
	}

	private void InitLayout(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			description = savedInstanceState.getString("description");
		} else {
			// description is set only when the intent carries the "Activity" extra.
			if (hasExtra("Activity")) {
				Bundle mBundle = getIntent().getExtras();
				description = mBundle.getString("description");
			}
		}
		// 初始化标题栏
		ImageView back_activity = (ImageView) findViewById(R.id.back_activity);
		back_activity.setOnClickListener(this);
		back_activity.setVisibility(View.VISIBLE);
		TextView title = (TextView) findViewById(R.id.title_sample_txt);
		title.setText("图文详情");
		WebView graphic_details_web = (WebView) findViewById(R.id.graphic_details_web);
		WebSettings settings = graphic_details_web.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setLoadWithOverviewMode(true);
		// 还原被转义的 HTML 内容
		description = description.replaceAll("&amp;quot;", "\"");
		description = description.replaceAll("&amp;lt;", "<");
		description = description.replaceAll("&amp;gt;", ">");
		description = description.replaceAll("&amp;", "&");
		// Loads the unescaped string as the page body, typed as UTF-8 HTML, with no base URL.
		graphic_details_web.loadDataWithBaseURL(null, description, "text/html",
				"utf-8", null);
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
