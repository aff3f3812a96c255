/*
 * Shows one order's details: a header view built from the MyOrder and a list of its goods. The
 * order and the list's scroll position live in fields, are written to the saved-instance bundle
 * and are read back in InitLayout, so the screen comes back in the same place after being
 * recreated. A goods item edited on another screen returns through onActivityResult and replaces
 * the entry at the request-code index. Leaving always hands the order back to the list screen
 * under the "MyOrder" extra.
 */
package com.calvitec.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvitec.app.R;
import com.calvitec.app.adapter.OrdersListAdapter;
import com.calvitec.app.config.Constants;
import com.calvitec.app.entity.MyOrder;
import com.calvitec.app.entity.OrderGood;
import com.calvitec.app.ui.base.BaseActivity;
import com.calvitec.app.view.OrdersListHeader;

public class OrdersListActivity extends BaseActivity implements
		AbsListView.OnScrollListener,
		View.OnClickListener {
	public static final String Tag = OrdersListActivity.class.getSimpleName();

	/**
	 * Result code expected from the screen that edits a single goods item; any other result code
	 * is ignored.
	 */
	public static final int ActivityResult = 1192722;

	private MyOrder mMyOrder;

	/**
	 * Adapter position of the first visible row, counting the header, captured when scrolling
	 * stops.
	 */
	private int ScrollTop;
	/**
	 * Pixel offset of that row's top from the top of the list; it is negative when the row is
	 * partly scrolled off.
	 */
	private int ScrollTopY;

	private ListView orders_list;
	private OrdersListAdapter mOrdersListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orders_list);
		InitLayout(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("MyOrder", mMyOrder);
		outState.putInt("ScrollTop", ScrollTop);
		outState.putInt("ScrollTopY", ScrollTopY);
	}

	private void InitLayout(Bundle savedInstanceState) {
		// A saved bundle takes priority over the intent, so a recreated screen uses the order as
		// it was edited rather than the one it was launched with.
		if (savedInstanceState != null) {
			mMyOrder = (MyOrder) savedInstanceState.getSerializable("MyOrder");

			ScrollTop = savedInstanceState.getInt("ScrollTop",
					Constants.DEFAULT_ZERO);
			ScrollTopY = savedInstanceState.getInt("ScrollTopY",
					Constants.DEFAULT_ZERO);
		} else {
			// The order comes from the intent only when the "Activity" extra is present. mMyOrder
			// must be non-null by the code below, which reads its goods and status.
			if (hasExtra("Activity")) {
				mMyOrder = (MyOrder) getIntent().getExtras().getSerializable(
						"MyOrder");
			}

			ScrollTop = Constants.DEFAULT_ZERO;
			ScrollTopY = Constants.DEFAULT_ZERO;
		}

		// Title Bar
		ImageView back_activity = (ImageView) findViewById(R.id.back_activity);
		back_activity.setOnClickListener(this);
		back_activity.setVisibility(View.VISIBLE);

		((TextView) findViewById(R.id.title_sample_txt)).setText("订单详情");

		// 初始化Adapter
		mOrdersListAdapter = new OrdersListAdapter(this,
				mMyOrder.getOrder_goods(), mMyOrder.getStatus());

		// 初始化Header
		OrdersListHeader mOrdersListHeader = new OrdersListHeader(this);
		mOrdersListHeader.setRefresh(mMyOrder);

		// Layout
		orders_list = (ListView) findViewById(R.id.orders_list);
		orders_list.setOnScrollListener(this);
		// The header is added before setAdapter so that it sits above the goods rows as position
		// 0.
		orders_list.addHeaderView(mOrdersListHeader);
		orders_list.setAdapter(mOrdersListAdapter);
		// Restores the saved scroll position. For example, ScrollTop 4 with ScrollTopY -30 puts
		// row 4 thirty pixels above the top of the list.
		orders_list.setSelectionFromTop(ScrollTop, ScrollTopY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == ActivityResult && data != null) {
			// requestCode doubles as the index into the order's goods list. The change is made
			// inside mMyOrder, which backActivity later returns to the caller.
			mMyOrder.getOrder_goods().remove(requestCode);
			mMyOrder.getOrder_goods().add(requestCode, (OrderGood) data.getExtras().getSerializable("OrderGood"));
			mOrdersListAdapter.notifyDataSetChanged();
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			backActivity();
		}
		return false;
	}

	private void backActivity() {
		Intent mIntent = new Intent();
		mIntent.putExtra("MyOrder", mMyOrder);
		// The result is set before finish so that MyOrdersActivity receives the order even when
		// nothing was changed here.
		setResult(MyOrdersActivity.ActivityResult, mIntent);
		finish();
		overridePendingTransition(R.anim.slide_push_right_in,
				R.anim.slide_push_right_out);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			ScrollTop = orders_list.getFirstVisiblePosition();
			View itemView = orders_list.getChildAt(0);
			// getChildAt(0) is null when no rows are laid out, and the offset then falls back to
			// 0.
			ScrollTopY = itemView == null ? 0 : itemView.getTop();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}
