/*
 * Fetches the signed-in member's profile and fills six text fields with it. initViews binds the
 * views, creates the loading dialog and then calls getNetWork, so the request starts as soon as
 * the screen is created. getNetWork shows the dialog and sends a GET with the member/myinfo action
 * and the stored user atom. The handler parses the JSON into a MyInfoStatus and either fills the
 * fields (code 0) or shows the server's message. Each callback dismisses the dialog unless the
 * activity is already finishing.
 */
package com.calvitec.app.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvitec.app.AppInit;
import com.calvitec.app.R;
import com.calvitec.app.entity.MyInfoStatus;
import com.calvitec.app.entity.biz.MyInfoParse;
import com.calvitec.app.https.HttpUtil;
import com.calvitec.app.ui.base.BaseActivity;
import com.calvitec.app.utils.CommonPreference;
import com.calvitec.app.utils.Utils;
import com.calvitec.app.view.DataLoadingDialog;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class MyInfoActivity extends BaseActivity implements View.OnClickListener {

	private DataLoadingDialog dialog;
	private TextView username;
	private TextView sex;
	private TextView age;
	private TextView regtime;
	private TextView truename;
	private TextView phoneno;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_info);
		initViews();
	}

	private void initViews() {
		ImageView back_activity = (ImageView) findViewById(R.id.back_activity);
		back_activity.setOnClickListener(this);
		back_activity.setVisibility(View.VISIBLE);

		// The dialog must exist before getNetWork runs, because that method shows it before
		// anything else.
		dialog = new DataLoadingDialog(this);

		((TextView) findViewById(R.id.title_sample_txt)).setText("个人资料");

		username = (TextView) findViewById(R.id.username);
		sex = (TextView) findViewById(R.id.sex);
		age = (TextView) findViewById(R.id.age);
		regtime = (TextView) findViewById(R.id.regtime);
		truename = (TextView) findViewById(R.id.truename);
		phoneno = (TextView) findViewById(R.id.phoneno);

		getNetWork();
	}

	private void getNetWork() {
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("app", "member");
		params.put("act", "myinfo");
		// The atom is read from CommonPreference each time a request is built, so a stored change
		// takes effect on the next request.
		params.put("atom", CommonPreference.getInstance().getUserAtom());
		HttpUtil.get(null, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				// Callbacks can arrive after the user has left. The isFinishing check keeps them
				// from touching the dialog and views of a closing activity.
				if (!isFinishing()) {
					dialog.dismiss();

					MyInfoStatus mMyInfoStatus = MyInfoParse.parseJsonMulti(responseString);
					// Code 0 is treated as success. Any other code shows the server's message and
					// leaves the fields as the layout set them.
					if (mMyInfoStatus.getCode() == 0) {
						// 解析成功
						username.setText(mMyInfoStatus.getData().getUser_name());
						sex.setText(mMyInfoStatus.getData().getGender());
						// The age field shows the birthday string exactly as returned; no age is
						// computed from it.
						age.setText(mMyInfoStatus.getData().getBirthday());
						regtime.setText(mMyInfoStatus.getData().getReg_time());
						truename.setText(mMyInfoStatus.getData().getReal_name());
						phoneno.setText(mMyInfoStatus.getData().getPhone_mob());
					} else {
						Utils.showToastSHORT(mMyInfoStatus.getMessage());
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// A transport failure shows the generic parse-failure string rather than anything
				// based on statusCode.
				if (!isFinishing()) {
					Utils.showToastSHORT(AppInit.getContext().getString(
							R.string.network_data_parse_fail));
					dialog.dismiss();
				}
			}
		});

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
