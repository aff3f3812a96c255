/*
 * Lets the user choose between two payment options and returns the choice to the caller. The
 * current choice arrives as the intent's action string and only decides which check image is
 * shown. Tapping either row builds a fixed PaymentInfo and sets it as the result with
 * SubmitOrdersActivity.RESULT_SELECT_PAYMENT under the "PAY" extra, then closes the screen.
 * Leaving with the back arrow or back key sets no result.
 */
package com.calvitec.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvitec.app.R;
import com.calvitec.app.entity.PaymentInfo;
import com.calvitec.app.ui.base.BaseActivity;

public class PaymentMethodActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView title;

	private ImageView iv_online;
	private ImageView iv_offline;

	private String payMethod;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_paymethod);
		ImageView back_activity = (ImageView) findViewById(R.id.back_activity);
		back_activity.setOnClickListener(this);
		back_activity.setVisibility(View.VISIBLE);

		title = (TextView) findViewById(R.id.title_sample_txt);
		title.setText("支付方式");

		findViewById(R.id.ll_online).setOnClickListener(this);
		findViewById(R.id.ll_offline).setOnClickListener(this);

		iv_online = (ImageView) findViewById(R.id.iv_online);
		iv_offline = (ImageView) findViewById(R.id.iv_offline);

		// The caller must set an action on the intent, because equals is called on it directly.
		payMethod = getIntent().getAction();

		// cart_select_p marks the chosen row. An action of "2" marks the offline row, and any
		// other value marks the online row.
		if (payMethod.equals("2")) {
			iv_online.setImageResource(R.drawable.cart_select);
			iv_offline.setImageResource(R.drawable.cart_select_p);
		} else {
			iv_online.setImageResource(R.drawable.cart_select_p);
			iv_offline.setImageResource(R.drawable.cart_select);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_activity:
			backActivity();
			break;
		case R.id.ll_online:
			iv_online.setImageResource(R.drawable.cart_select_p);
			iv_offline.setImageResource(R.drawable.cart_select);
			Intent intent = new Intent();
			// The online option sends payment_method "1" with payment_id "2", and the offline
			// option sends the reverse pair. Readers of the result must therefore not mix up
			// method and id.
			PaymentInfo payinfo = new PaymentInfo();
			payinfo.setPayment_code("alipay");
			payinfo.setIs_online("1");
			payinfo.setPayment_id("2");
			payinfo.setPayment_method("1");
			payinfo.setPayment_name("支付宝支付");
			intent.putExtra("PAY", payinfo);
			// setResult must come before backActivity, whose finish delivers the result.
			setResult(SubmitOrdersActivity.RESULT_SELECT_PAYMENT, intent);
			backActivity();
			break;
		case R.id.ll_offline:
			iv_online.setImageResource(R.drawable.cart_select);
			iv_offline.setImageResource(R.drawable.cart_select_p);
			Intent intent2 = new Intent();
			PaymentInfo payinfo2 = new PaymentInfo();
			payinfo2.setPayment_code("cod");
			payinfo2.setIs_online("0");
			payinfo2.setPayment_id("1");
			payinfo2.setPayment_method("2");
			payinfo2.setPayment_name("货到付款");
			intent2.putExtra("PAY", payinfo2);
			setResult(SubmitOrdersActivity.RESULT_SELECT_PAYMENT, intent2);
			backActivity();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// This path reaches backActivity without calling setResult, so the caller receives
		// Android's default cancelled result.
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
