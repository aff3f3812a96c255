/*
 * Lists the user's saved addresses, fetched by a member request keyed by the stored user atom.
 * When the activity is started with any intent action it acts as a picker: rows become clickable,
 * and the chosen Addrs is returned with RESULT_CHANGE. The header's right text opens
 * AddAddressActivity for a result, and a RESULT_ADD or RESULT_CHANGE coming back reloads the list.
 * initView must run before getMyAddress, because the request shows the dialog it creates.
 */
package com.calvitec.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvitec.app.AppInit;
import com.calvitec.app.R;
import com.calvitec.app.adapter.MyAddrsAdapter;
import com.calvitec.app.entity.Addrs;
import com.calvitec.app.entity.BaseInfo;
import com.calvitec.app.entity.MyAddrsResponse;
import com.calvitec.app.https.HttpUtil;
import com.calvitec.app.ui.base.BaseActivity;
import com.calvitec.app.utils.CommonPreference;
import com.calvitec.app.utils.HttpParser;
import com.calvitec.app.utils.L;
import com.calvitec.app.utils.Utils;
import com.calvitec.app.view.DataLoadingDialog;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

public class MyAddressActivity extends BaseActivity implements android.widget.AdapterView.OnItemClickListener, View.OnClickListener {
	public static final int RESULT_CHANGE = 1;
	public static final int RESULT_ADD = 2;
	private ListView addrlist;
	private MyAddrsAdapter adapter;
	private ArrayList<Addrs> list;
	private TextView rightText;
	private TextView title;
	private DataLoadingDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_address);
		initView();
		addrlist = (ListView) findViewById(R.id.my_addrs);
		// Only whether an action is set matters; item clicks are wired only in picker mode, so in
		// plain mode tapping a row does nothing.
		if (getIntent().getAction() != null) {
			title.setText("选择地址");
			addrlist.setOnItemClickListener(this);
		} else
			title.setText("收货地址");
		// The list is created once and handed to the adapter; reloads clear and refill it in
		// place.
		list = new ArrayList<Addrs>();
		adapter = new MyAddrsAdapter(this, list);
		addrlist.setAdapter(adapter);
		getMyAddress();
	}

	private void getMyAddress() {
		dialog.show();
		try {
			// The dialog shown above is dismissed on every path: failure, success, a parse error
			// or an exception thrown while building the request.
			HttpUtil.get("http://www.shop.example/api.php?app=member&act=myaddress&atom="
					+ CommonPreference.getInstance().getUserAtom(), new TextHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					// The dialog is dismissed even when finishing, but the toast is shown only
					// while the activity is still alive.
					if (!isFinishing())
						Utils.showToastSHORT(AppInit.getContext().getString(R.string.network_data_parse_fail));
					dialog.dismiss();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					if (isFinishing())
						return;
					L.i(responseString);
					try {
						// The base code is read first, and the full typed response is parsed only
						// when that code is 0; any parse exception becomes the generic toast.
						BaseInfo base = HttpParser.getBaseState(responseString);
						int code = base.getCode();
						if (code == 0) {
							MyAddrsResponse response = HttpParser.getResponse(MyAddrsResponse.class, responseString);
							list.clear();
							list.addAll(response.getData());
							adapter.notifyDataSetChanged();
						} else Utils.showToastSHORT(base.getMessage());
					} catch (Exception e) {
						e.printStackTrace();
						Utils.showToastSHORT(AppInit.getContext().getString(R.string.network_data_parse_fail));
					}
					dialog.dismiss();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			if (!isFinishing()) {
				Utils.showToastSHORT(AppInit.getContext().getString(R.string.network_data_parse_fail));
				dialog.dismiss();
			}
		}
	}

	private void initView() {
		ImageView back_activity = (ImageView) findViewById(R.id.back_activity);
		back_activity.setOnClickListener(this);
		back_activity.setVisibility(View.VISIBLE);
		dialog = new DataLoadingDialog(this);
		title = (TextView) findViewById(R.id.title_sample_txt);
		rightText = (TextView) findViewById(R.id.title_right_text);
		rightText.setVisibility(View.VISIBLE);
		rightText.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// The chosen Addrs must be Serializable or Parcelable for putExtra to accept it; the
		// caller reads it back under "ADDRS".
		intent.putExtra("ADDRS", list.get(position));
		setResult(RESULT_CHANGE, intent);
		backActivity();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is checked and requestCode is ignored, so both an add and a change from
		// a child screen trigger a full reload.
		switch (resultCode) {
			case RESULT_ADD:
				getMyAddress();
				break;
			case RESULT_CHANGE:
				getMyAddress();
				break;
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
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
		overridePendingTransition(R.anim.slide_push_right_in, R.anim.slide_push_right_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_activity:
				backActivity();
				break;
			case R.id.title_right_text:
				// Request code 0 is the only one used; the reply is handled by resultCode in
				// onActivityResult.
				startActivityForResult(new Intent(this, AddAddressActivity.class), 0);
				break;
			default:
				break;
		}
	}
}
