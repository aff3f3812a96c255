// A stand-in for the camera code scanner that MainActivity opens: the code the camera would read is typed in, and returned as extra "result" with result code 0xCCCC.
package com.calvitec.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 扫码替身: 没有摄像头, 在输入框中输入要 "扫描" 的码, 点 "确定" 后把它作为 extra "result" 以结果码
 * MainActivity.RESULT_TWO_OK (0xCCCC) 返回并关闭本页. 按返回键关闭时不返回结果.
 */
public class CaptureActivity extends Activity implements View.OnClickListener {

	private EditText mCodeEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int padding = Math.round(16 * getResources().getDisplayMetrics().density);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(padding, padding, padding, padding);

		TextView prompt = new TextView(this);
		prompt.setText("请输入条码");
		root.addView(prompt, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		mCodeEdit = new EditText(this);
		mCodeEdit.setHint("条码");
		mCodeEdit.setSingleLine(true);
		mCodeEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		root.addView(mCodeEdit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		Button confirm = new Button(this);
		confirm.setText("确定");
		confirm.setOnClickListener(this);
		root.addView(confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(root);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("result", mCodeEdit.getText().toString().trim());
		setResult(MainActivity.RESULT_TWO_OK, intent);
		finish();
	}
}
