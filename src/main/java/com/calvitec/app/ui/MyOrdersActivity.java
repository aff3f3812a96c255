/*
 * Lists the member's orders in a pull-to-refresh list that loads page by page. getMyOrders resets
 * page to 1 and replaces the whole list, and getMoreOrders fetches the next page and appends it.
 * Both work on the shared myOrder list, which the adapter reads directly, so each change is
 * followed by notifyDataSetChanged. The pull-down and pull-up gestures call these two methods, and
 * every callback ends the refresh indicator. An order edited on the detail screen comes back
 * through onActivityResult and replaces the entry at the position given as the request code.
 */
package com.calvitec.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvitec.app.AppInit;
import com.calvitec.app.R;
import com.calvitec.app.adapter.MyOrderListAdapter;
import com.calvitec.app.entity.BaseInfo;
import com.calvitec.app.entity.MyOrder;
import com.calvitec.app.https.HttpUtil;
import com.calvitec.app.ui.base.BaseActivity;
import com.calvitec.app.utils.CommonPreference;
import com.calvitec.app.utils.HttpParser;
import com.calvitec.app.utils.L;
import com.calvitec.app.utils.Utils;
import com.calvitec.app.view.DataLoadingDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

public class MyOrdersActivity extends BaseActivity implements
		View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {

	public static final String Tag = MyOrdersActivity.class
			.getSimpleName();

	/**
	 * This is the result code the order detail screen sets when it returns an order;
	 * onActivityResult ignores any other result code.
	 */
	public static final int ActivityResult = 0xABCD;

	private DataLoadingDialog dialog;
	private TextView title;

	private PullToRefreshListView refreshView;

	private MyOrderListAdapter adapter;
	/**
	 * Number of the last page loaded into myOrder. It starts at 1 and grows only after a
	 * successful load-more.
	 */
	private int page = 1;

	private ListView actualListView;

	/**
	 * The adapter holds this same list, so it is changed in place with clear and addAll and never
	 * reassigned.
	 */
	private ArrayList<MyOrder> myOrder = new ArrayList<MyOrder>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_orders);
		initViews();
		// The loading dialog is shown here only for the first load; pull-down refreshes call
		// getMyOrders without showing it.
		dialog.show();
		getMyOrders();
	}

	private void initViews() {
		ImageView back_activity = (ImageView) findViewById(R.id.back_activity);
		back_activity.setOnClickListener(this);
		back_activity.setVisibility(View.VISIBLE);

		dialog = new DataLoadingDialog(this);

		title = (TextView) findViewById(R.id.title_sample_txt);
		title.setText("我的订单");

		refreshView = (PullToRefreshListView) findViewById(R.id.list);
		refreshView.setOnRefreshListener(this);
		refreshView.setScrollingWhileRefreshingEnabled(true);

		actualListView = refreshView.getRefreshableView();
		adapter = new MyOrderListAdapter(MyOrdersActivity.this, myOrder);
		actualListView.setAdapter(adapter);
	}

	private void getMyOrders() {
		// A refresh always starts over from page 1, so after a pull-down the next load-more asks
		// for page 2 again.
		page = 1;
		try {
			final String url = "http://www.shop.example/api.php?app=member&act=myorder&page=" + page + "&atom="
					+ CommonPreference.getInstance().getUserAtom();
			HttpUtil.get(url, new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					if (!isFinishing()) {
						L.i(responseString);
						// The refresh is marked complete before parsing, so the indicator stops
						// even if parsing throws.
						refreshView.onRefreshComplete();

						try {
							BaseInfo base = HttpParser
									.getBaseState(responseString);
							int code = base.getCode();
							if (code == 0) {
								// The old list is cleared only after a code 0 response, so a
								// rejected refresh keeps the orders already shown.
								myOrder.clear();
								myOrder.addAll(HttpParser
										.getTheStupidOrderList(responseString));
								adapter.notifyDataSetChanged();
							} else {
								Utils.showToastSHORT(base.getMessage());
							}
						} catch (Exception e) {
							e.printStackTrace();
							Utils.showToastSHORT(AppInit.getContext().getString(
									R.string.network_data_parse_fail));
						}
						dialog.dismiss();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					if (!isFinishing()) {
						Utils.showToastSHORT(AppInit.getContext().getString(
								R.string.network_data_parse_fail));
						refreshView.onRefreshComplete();
						dialog.dismiss();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			if (!isFinishing()) {
				Utils.showToastSHORT(AppInit.getContext().getString(
						R.string.network_data_parse_fail));
				dialog.dismiss();
			}
		}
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == ActivityResult && data != null) {
			// requestCode is used as a list index, so the detail screen must be started with the
			// order's position as its request code. For example, a screen started with code 3
			// returns an order that becomes myOrder.get(3).
			myOrder.remove(requestCode);
			myOrder.add(requestCode, (MyOrder) data.getExtras().getSerializable("MyOrder"));
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 下拉刷新数据
		getMyOrders();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 上拉加载更多
		getMoreOrders();
	}

	private void getMoreOrders() {
		try {
			// This asks for page + 1 without changing page yet. For example, with page 2 loaded it
			// requests page 3.
			final String url = "http://www.shop.example/api.php?app=member&act=myorder&page=" + (page + 1)
					+ "&atom=" + CommonPreference.getInstance().getUserAtom();
			HttpUtil.get(url, new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {

					if (!isFinishing()) {
						L.i(responseString);
						refreshView.onRefreshComplete();

						try {
							BaseInfo base = HttpParser
									.getBaseState(responseString);
							int code = base.getCode();
							if (code == 0) {
								ArrayList<MyOrder> moreOrder = HttpParser.getTheStupidOrderList(responseString);
								myOrder.addAll(moreOrder);
								// page advances only after a code 0 response, so a failed or
								// rejected load-more asks for the same page again next time.
								page++;

								adapter.notifyDataSetChanged();

								L.e(myOrder.get(0).toString());

							} else {
								Utils.showToastSHORT(base.getMessage());
							}
						} catch (Exception e) {
							// Parse errors during load-more are only logged, and unlike
							// getMyOrders no message is shown to the user.
							e.printStackTrace();
						}
						dialog.dismiss();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					if (!isFinishing()) {
						Utils.showToastSHORT(AppInit.getContext().getString(
								R.string.network_data_parse_fail));
						refreshView.onRefreshComplete();
						dialog.dismiss();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			if (!isFinishing()) {
				Utils.showToastSHORT(AppInit.getContext().getString(
						R.string.network_data_parse_fail));
				dialog.dismiss();
			}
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
