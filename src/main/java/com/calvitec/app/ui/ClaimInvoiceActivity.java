/*
 * Lets the user choose a personal or company invoice and a content category, and enter a company
 * title, then returns the edited InvoiceInfo to the caller. onCreate loads the invoice passed
 * under the INVOICE extra, or builds a default one, and sets the selection icons and the
 * company-name row to match it. Each click updates both the icons and the same invoice object,
 * while isPerson tracks which type is chosen. Confirming checks the company title and sends the
 * invoice back with SubmitOrdersActivity.RESULT_FILL_INVOICE.
 */
package com.calvitec.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvitec.app.R;
import com.calvitec.app.entity.InvoiceInfo;
import com.calvitec.app.ui.base.BaseActivity;
import com.calvitec.app.utils.Utils;

public class ClaimInvoiceActivity extends BaseActivity implements View.OnClickListener{
	private ImageView iv_personer,iv_company;
	private EditText commanyName;
	private TextView title;
	private ImageView riyongIv,bangongIv;
	/**
	 * True means a personal invoice; it decides whether confirm requires a company name and which
	 * title is written.
	 */
	private boolean isPerson=true;
	/**
	 * Edited in place by every click and returned whole on confirm.
	 */
	private InvoiceInfo invoice;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invoice);
		
		ImageView back_activity = (ImageView) findViewById(R.id.back_activity);
		back_activity.setOnClickListener(this);
		back_activity.setVisibility(View.VISIBLE);
		title=(TextView) findViewById(R.id.title_sample_txt);
		title.setText("发票抬头");
		
		TextView title_right_text = (TextView) findViewById(R.id.title_right_text);
		title_right_text.setVisibility(View.VISIBLE);
		title_right_text.setOnClickListener(this);
		title_right_text.setText("确 定");

		findViewById(R.id.ll_personer).setOnClickListener(this);
		findViewById(R.id.ll_company).setOnClickListener(this);
		findViewById(R.id.ll_riyong).setOnClickListener(this);
		findViewById(R.id.ll_bangong).setOnClickListener(this);
		iv_personer = (ImageView) findViewById(R.id.iv_personer);
		iv_company =(ImageView) findViewById(R.id.iv_company);
		bangongIv =(ImageView) findViewById(R.id.iv_bangong);
		riyongIv = (ImageView) findViewById(R.id.iv_riyong);
		commanyName = (EditText) findViewById(R.id.et_company_name);
		
		invoice = (InvoiceInfo) getIntent().getSerializableExtra("INVOICE");
		if(invoice!=null){
			// Only the 日用百货 content changes the icons here; any other value leaves them as they
			// are.
			if("日用百货".equals(invoice.getContent())){
				riyongIv.setImageResource(R.drawable.ticket_select_p);
				bangongIv.setImageResource(R.drawable.ticket_select);
			}
			// Any name other than 公司发票 is treated as personal: the company row is hidden and the
			// title is reset.
			if(!"公司发票".equals(invoice.getName())){
				findViewById(R.id.ll_company_name).setVisibility(View.GONE);
				iv_personer.setImageResource(R.drawable.ticket_select_p);
				iv_company.setImageResource(R.drawable.ticket_select);
				invoice.setTitle("个人发票");
				isPerson = true;
			}else{
				findViewById(R.id.ll_company_name).setVisibility(View.VISIBLE);
				// In company mode the field is pre-filled with the stored title.
				commanyName.setText(invoice.getTitle());
				iv_personer.setImageResource(R.drawable.ticket_select);
				iv_company.setImageResource(R.drawable.ticket_select_p);
				isPerson = false;
			}
		}else{
			// When no invoice is passed, the default has a personal title, the 办公用品 content and
			// the 普通发票 name, which matches the initial isPerson value of true.
			invoice = new InvoiceInfo();
			invoice.setTitle("个人发票");
			invoice.setContent("办公用品");
			invoice.setName("普通发票");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_activity:
			backActivity();
			break;
		case R.id.ll_personer:
			findViewById(R.id.ll_company_name).setVisibility(View.GONE);
			iv_personer.setImageResource(R.drawable.cart_select_p);
			iv_company.setImageResource(R.drawable.cart_select);
			invoice.setName("普通发票");
			isPerson = true;
			break;
		case R.id.ll_company:
			findViewById(R.id.ll_company_name).setVisibility(View.VISIBLE);
			iv_personer.setImageResource(R.drawable.cart_select);
			iv_company.setImageResource(R.drawable.cart_select_p);
			invoice.setName("公司发票");
			isPerson = false;
			break;
		case R.id.ll_riyong:
			invoice.setContent("日用百货");
			riyongIv.setImageResource(R.drawable.ticket_select_p);
			bangongIv.setImageResource(R.drawable.ticket_select);
			break;
		case R.id.ll_bangong:
			invoice.setContent("办公用品");
			riyongIv.setImageResource(R.drawable.ticket_select);
			bangongIv.setImageResource(R.drawable.ticket_select_p);
			break;
		case R.id.title_right_text:
			// In company mode an empty name shows a toast and keeps the screen open without
			// returning anything.
			if(!isPerson&&TextUtils.isEmpty(commanyName.getText().toString())){
				Utils.showToastLONG("请输入公司抬头");
				break;
			}
			Intent intent = new Intent();
			// The title is set only here, so the company field is read once, at confirm time.
			if(isPerson){
				invoice.setTitle("个人");
			}else{
				invoice.setTitle(commanyName.getText().toString());
			}
			intent.putExtra("INVOICE", invoice);
			// The caller receives the invoice object under the same INVOICE key it used to pass
			// one in.
			setResult(SubmitOrdersActivity.RESULT_FILL_INVOICE, intent);
			backActivity();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event finishes the screen; repeated key events are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			backActivity();
		}
		return false;
	}
	
	private void backActivity() {
		this.finish();
		overridePendingTransition(R.anim.slide_push_right_in,R.anim.slide_push_right_out);
	}
}
