/*
 * Shows a two-level category browser for one store: the left list holds first-level categories and
 * the right list holds the children of the selected one. State comes from one of three places: the
 * saved instance bundle, a MoreActivityData snapshot in the intent, or a network request built
 * from store_id and c_id, which Refreshshow turns into both lists. Tapping a child packs the whole
 * screen (lists, selections, scroll offsets, flags) into MoreActivityData, opens
 * ProductListActivity and finishes, so a later launch carrying that snapshot redraws the same view
 * without a request. isFail and isNoData decide between the failure view, the empty view and a
 * fresh request.
 */
package com.calvitec.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calvitec.app.AppInit;
import com.calvitec.app.R;
import com.calvitec.app.adapter.MoreFirstListAdapter;
import com.calvitec.app.adapter.MoreTwoListAdapter;
import com.calvitec.app.config.Constants;
import com.calvitec.app.entity.MoreActivityData;
import com.calvitec.app.entity.MoreFirstItem;
import com.calvitec.app.entity.MoreStatus;
import com.calvitec.app.entity.MoreTwoItem;
import com.calvitec.app.entity.biz.MoreParse;
import com.calvitec.app.https.HttpUtil;
import com.calvitec.app.ui.base.BaseActivity;
import com.calvitec.app.utils.Utils;
import com.calvitec.app.view.DataLoadFailure;
import com.calvitec.app.view.DataLoading;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

public class MoreActivity extends BaseActivity implements View.OnClickListener, DataLoadFailure.OnAgainListener {
	public static final String Tag = MoreActivity.class.getSimpleName();
	/**
	 * pageID of -1 means there is no page to return to: backActivity only reopens MainActivity
	 * when pageID > -1, and r_ids and r_names are only carried through to it.
	 */
	private int pageID = -1, r_ids;
	private String r_names;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		InitLayout(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keys must match the reads in InitLayout; c_id is stored under "p_id", the same key used
		// by the intent extra and the request parameter.
		outState.putInt("pageID", pageID);
		outState.putInt("r_ids", r_ids);
		outState.putString("r_names", r_names);
		outState.putSerializable("LISTTAG0", mListDataFirst);
		outState.putSerializable("LISTTAG1", mListDataTwo);
		outState.putBoolean("ISFAIL", isFail);
		outState.putBoolean("ISNODATA", isNoData);
		outState.putInt("store_id", store_id);
		outState.putInt("p_id", c_id);
		outState.putString("c_name", c_name);
		outState.putInt("fitstsel", fitstsel);
		outState.putInt("twosel", twosel);
		outState.putInt("SCROLL_TOP0", ScrollTop1);
		outState.putInt("SCROLL_TOP_Y0", ScrollTopY1);
		outState.putInt("SCROLL_TOP1", ScrollTop2);
		outState.putInt("SCROLL_TOP_Y1", ScrollTopY2);
	}

	private void InitLayout(Bundle savedInstanceState) {
		// The lists are created before any restore branch, so the adapters built below always get
		// a non-null list, and every later clear/addAll changes the same instances the adapters
		// hold.
		mListDataFirst = new ArrayList<MoreFirstItem>();
		mListDataTwo = new ArrayList<MoreTwoItem>();
		if (savedInstanceState != null) {
			pageID = savedInstanceState.getInt("pageID");
			r_ids = savedInstanceState.getInt("r_ids");
			r_names = savedInstanceState.getString("r_names");
			mListDataFirst.addAll((ArrayList<MoreFirstItem>) savedInstanceState.getSerializable("LISTTAG0"));
			mListDataTwo.addAll((ArrayList<MoreTwoItem>) savedInstanceState.getSerializable("LISTTAG1"));
			isFail = savedInstanceState.getBoolean("ISFAIL", false);
			isNoData = savedInstanceState.getBoolean("ISNODATA", false);
			store_id = savedInstanceState.getInt("store_id", Constants.DEFAULT_MINUS_ONE);
			c_id = savedInstanceState.getInt("p_id", Constants.DEFAULT_MINUS_ONE);
			c_name = savedInstanceState.getString("c_name");
			fitstsel = savedInstanceState.getInt("fitstsel", Constants.DEFAULT_MINUS_ONE);
			twosel = savedInstanceState.getInt("twosel", Constants.DEFAULT_MINUS_ONE);
			ScrollTop1 = savedInstanceState.getInt("SCROLL_TOP0", Constants.DEFAULT_ZERO);
			ScrollTopY1 = savedInstanceState.getInt("SCROLL_TOP_Y0", Constants.DEFAULT_ZERO);
			ScrollTop2 = savedInstanceState.getInt("SCROLL_TOP1", Constants.DEFAULT_ZERO);
			ScrollTopY2 = savedInstanceState.getInt("SCROLL_TOP_Y1", Constants.DEFAULT_ZERO);
		} else {
			isFail = false;
			isNoData = false;
			fitstsel = Constants.DEFAULT_MINUS_ONE;
			twosel = Constants.DEFAULT_MINUS_ONE;
			// 列表移动前的位置
			ScrollTop1 = Constants.DEFAULT_ZERO;
			ScrollTopY1 = Constants.DEFAULT_ZERO;
			ScrollTop2 = Constants.DEFAULT_ZERO;
			ScrollTopY2 = Constants.DEFAULT_ZERO;

			// Precedence is saved state, then the MoreActivityData snapshot, then plain extras;
			// without an "Activity" extra, store_id and c_id keep the int default 0.
			if (hasExtra("Activity")) {
				final Bundle mBundle = getIntent().getExtras();
				if (hasExtra("pageID")) {
					pageID = mBundle.getInt("pageID");
					r_ids = mBundle.getInt("r_ids");
					r_names = mBundle.getString("r_names");
				}
				// This snapshot is the one built in the second-list click handler; a non-empty
				// first list in it skips the request at the bottom of this method.
				if (hasExtra("MoreActivityData")) {
					final MoreActivityData mMoreActivityData = (MoreActivityData) mBundle.getSerializable("MoreActivityData");
					mListDataFirst.addAll(mMoreActivityData.getmListDataFirst());
					mListDataTwo.addAll(mMoreActivityData.getmListDataTwo());
					isFail = mMoreActivityData.isFail();
					isNoData = mMoreActivityData.isNoData();
					store_id = mMoreActivityData.getStore_id();
					c_id = mMoreActivityData.getC_id();
					c_name = mMoreActivityData.getC_name();
					fitstsel = mMoreActivityData.getFitstsel();
					twosel = mMoreActivityData.getTwosel();
					ScrollTop1 = mMoreActivityData.getScrollTop1();
					ScrollTopY1 = mMoreActivityData.getScrollTopY1();
					ScrollTop2 = mMoreActivityData.getScrollTop2();
					ScrollTopY2 = mMoreActivityData.getScrollTopY2();
				} else {
					store_id = mBundle.getInt("store_id", Constants.DEFAULT_MINUS_ONE);
					c_id = mBundle.getInt("p_id", Constants.DEFAULT_MINUS_ONE);
					c_name = mBundle.getString("c_name");
				}
			}
		}

		ImageView back_activity = (ImageView) findViewById(R.id.back_activity);
		back_activity.setOnClickListener(this);
		back_activity.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title_sample_txt)).setText(c_name + "");
		more_body = (LinearLayout) findViewById(R.id.more_body);
		more_first_list = (ListView) findViewById(R.id.more_first_list);
		more_two_list = (ListView) findViewById(R.id.more_two_list);
		mMoreFirstListAdapter = new MoreFirstListAdapter(this, mListDataFirst);
		more_first_list.setAdapter(mMoreFirstListAdapter);
		more_first_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Position is recorded only when the list comes to rest: the first visible row and
				// that row's pixel top. For example, row 5 scrolled 30px up gives 5 and -30, which
				// setSelectionFromTop later restores exactly.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					ScrollTop1 = more_first_list.getFirstVisiblePosition();
					final View itemView = more_first_list.getChildAt(0);
					ScrollTopY1 = itemView == null ? 0 : itemView.getTop();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		more_first_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap on the category that is already selected returns early, so its child list
				// and child highlight are kept.
				if (position < 0 || fitstsel == position)
					return;
				// Selection lives as a flag on the item objects, so the old item is cleared before
				// the new one is set.
				mListDataFirst.get(fitstsel).setSelect(false);
				mListDataFirst.get(position).setSelect(true);
				if (twosel >= 0)
					mListDataTwo.get(twosel).setSelect(false);
				// The right list is replaced by the tapped category's children, and twosel goes
				// back to -1 because the old index does not refer to the new list.
				mListDataTwo.clear();
				mListDataTwo.addAll(mListDataFirst.get(position).getChildren());
				mMoreFirstListAdapter.notifyDataSetChanged();
				mMoreTwoListAdapter.notifyDataSetChanged();
				twosel = Constants.DEFAULT_MINUS_ONE;
				fitstsel = position;
			}
		});
		mMoreTwoListAdapter = new MoreTwoListAdapter(this, mListDataTwo);
		more_two_list.setAdapter(mMoreTwoListAdapter);
		more_two_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					ScrollTop2 = more_two_list.getFirstVisiblePosition();
					final View itemView = more_two_list.getChildAt(0);
					ScrollTopY2 = itemView == null ? 0 : itemView.getTop();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		more_two_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position < 0)
					return;
				// Tapping the child that is already selected skips the highlight update but still
				// opens the product list.
				if (twosel != position) {
					if (twosel >= 0)
						mListDataTwo.get(twosel).setSelect(false);
					mListDataTwo.get(position).setSelect(true);
					mMoreTwoListAdapter.notifyDataSetChanged();
					twosel = position;
				}
				// ProductListActivity receives the store and the child's name as KEYWORD, plus the
				// full snapshot under "MoreActivityData".
				final Bundle mBundle = new Bundle();
				mBundle.putString("Activity", Tag);
				mBundle.putInt("store_id", store_id);
				mBundle.putString("KEYWORD", mListDataTwo.get(position).getName());
				// The scroll offsets stored here are the ones last captured when a list came to
				// rest, not the current finger position.
				final MoreActivityData mMoreActivityData = new MoreActivityData();//传递值对象
				mMoreActivityData.setmListDataFirst(mListDataFirst);
				mMoreActivityData.setmListDataTwo(mListDataTwo);
				mMoreActivityData.setFail(isFail);
				mMoreActivityData.setNoData(isNoData);
				mMoreActivityData.setStore_id(store_id);
				mMoreActivityData.setC_id(c_id);
				mMoreActivityData.setC_name(c_name);
				mMoreActivityData.setFitstsel(fitstsel);
				mMoreActivityData.setTwosel(twosel);
				mMoreActivityData.setScrollTop1(ScrollTop1);
				mMoreActivityData.setScrollTopY1(ScrollTopY1);
				mMoreActivityData.setScrollTop2(ScrollTop2);
				mMoreActivityData.setScrollTopY2(ScrollTopY2);
				mBundle.putSerializable("MoreActivityData", mMoreActivityData);

				Utils.startActivity(MoreActivity.this, ProductListActivity.class, -1, mBundle);
				// This screen finishes itself, so its state survives only in the snapshot passed
				// forward.
				finish();
				overridePendingTransition(R.anim.slide_push_left_in, R.anim.slide_push_left_out);
			}
		});
		data_loading = (DataLoading) findViewById(R.id.data_loading);
		data_load = (DataLoadFailure) findViewById(R.id.data_loadfailure);
		data_load.setAgainListener(this);

		// A non-empty first list means the data came from saved state or a snapshot, so it is
		// shown at the recorded scroll positions. Otherwise the flags choose between the failure
		// view, the no-data view and a new request.
		if (mListDataFirst.size() > 0) {
			more_body.setVisibility(View.VISIBLE);
			data_load.DismissLoadFailure();
			more_first_list.setSelectionFromTop(ScrollTop1, ScrollTopY1);
			more_two_list.setSelectionFromTop(ScrollTop2, ScrollTopY2);
		} else {
			more_body.setVisibility(View.GONE);
			if (isFail)
				data_load.ShowLoadFailure(Constants.DEFAULT_MINUS_ONE, null, null, null);
			else if (isNoData)
				data_load.showLoadNoData();
			else setRefresh();
		}
	}

	/**
	 * Used at startup, on retry from the failure view (onAgain) and when focus returns after a
	 * failure; it hides the failure view and shows loading before the request starts.
	 */
	public void setRefresh() {
		data_load.DismissLoadFailure();
		data_loading.ShowLoading();
		getNetWorkData();
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// The flag is cleared before retrying, so the retry happens once per focus gain; a new
		// failure sets it again through ResponseResult.
		if (hasWindowFocus && isFail) {
			isFail = !isFail;
			setRefresh();
		}
	}

	private void getNetWorkData() {
		// Both lists are emptied and the body hidden before requesting, so a failed request never
		// leaves stale categories on screen.
		mListDataFirst.clear();
		mListDataTwo.clear();
		more_body.setVisibility(View.GONE);
		RequestParams params = new RequestParams();
		params.put("app", "store");
		params.put("act", "category");
		params.put("store_id", store_id);
		params.put("p_id", c_id);
		HttpUtil.get(null, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// A callback can arrive after the activity has started finishing; it then touches
				// no views.
				if (isFinishing())
					return;
				Utils.showToastSHORT(AppInit.getContext().getString(R.string.network_data_parse_fail));
				ResponseResult(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (isFinishing())
					return;
				final MoreStatus mMoreStatus = MoreParse.parseJsonMulti(responseString);
				// Code 0 means success. Any other code shows the server message and goes down the
				// failure path with a null throwable.
				if (mMoreStatus.getCode().intValue() == 0) {
					isFail = false;
					Refreshshow(mMoreStatus);
					// Refreshshow has just filled the list, so an empty one here means the store
					// has no categories, and the no-data view is shown.
					if (mListDataFirst.size() > 0) {
						isNoData = false;
						data_load.DismissLoadFailure();
						more_body.setVisibility(View.VISIBLE);
					} else {
						isNoData = true;
						data_load.showLoadNoData();
						more_body.setVisibility(View.GONE);
					}
					data_loading.DismissLoading();
				} else {
					Utils.showToastSHORT(mMoreStatus.getMessage());
					ResponseResult(statusCode, headers, responseString, null);
				}
			}
		});
	}

	/**
	 * Resets the first-level selection to index 0, marks that item selected and fills the right
	 * list with its children. For example, 3 categories whose first has 4 children gives 3 rows on
	 * the left with row 0 highlighted and 4 rows on the right.
	 */
	private void Refreshshow(MoreStatus mMoreStatus) {
		mListDataFirst.clear();
		fitstsel = Constants.DEFAULT_ZERO;
		ArrayList<MoreFirstItem> tempFirtstList = mMoreStatus.getData();
		if (tempFirtstList.size() > 0)
			tempFirtstList.get(fitstsel).setSelect(true);
		mListDataFirst.addAll(tempFirtstList);
		mMoreFirstListAdapter.notifyDataSetChanged();
		mListDataTwo.clear();
		if (mListDataFirst.size() > 0)
			mListDataTwo.addAll(mListDataFirst.get(0).getChildren());
		mMoreTwoListAdapter.notifyDataSetChanged();
	}

	// 服务器返回错误信息
	private void ResponseResult(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		// Setting isFail lets onWindowFocusChanged retry later and lets saved state reopen on the
		// failure view.
		isFail = true;
		data_load.ShowLoadFailure(statusCode, headers, responseString, throwable);
		more_body.setVisibility(View.GONE);
		data_loading.DismissLoading();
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
	public void onAgain() {
		setRefresh();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a press acts; auto-repeat events are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			backActivity();
		}
		return false;
	}

	private void backActivity() {
		// With a pageID, MainActivity is brought back with FLAG_ACTIVITY_CLEAR_TOP and receives
		// the page info; otherwise this screen just finishes.
		if (pageID > -1) {
			final Bundle mBundle = new Bundle();
			mBundle.putString("Activity", Tag);
			mBundle.putInt("pageID", pageID);
			mBundle.putInt("r_ids", r_ids);
			mBundle.putString("r_names", r_names);
			Utils.startActivity(MoreActivity.this, MainActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP, mBundle);
		} else finish();
		overridePendingTransition(R.anim.slide_push_right_in, R.anim.slide_push_right_out);
	}

	private LinearLayout more_body;//整体布局
	private DataLoading data_loading;//正在加载...
	private DataLoadFailure data_load;//点击重新刷新
	private ListView more_first_list;//一级分流
	private MoreFirstListAdapter mMoreFirstListAdapter;
	// 右侧-列表
	private ListView more_two_list;//二级分流
	private MoreTwoListAdapter mMoreTwoListAdapter;

	// 数据
	private ArrayList<MoreFirstItem> mListDataFirst;
	/**
	 * The right list always holds the children of mListDataFirst at index fitstsel; both lists are
	 * changed in place and never reassigned after InitLayout.
	 */
	private ArrayList<MoreTwoItem> mListDataTwo;
	// 数据状态
	private boolean isFail;//网络问题或者服务器问题
	private boolean isNoData;//没有任何商品
	// 数据
	private int store_id, c_id;
	private String c_name;
	// 适配器记录点击|默认为-1
	private int fitstsel, twosel;
	// 列表移动前的位置
	private int ScrollTop1, ScrollTopY1;
	/**
	 * ScrollTop* is the first visible row and ScrollTopY* is that row's pixel top, for the left
	 * list (1) and the right list (2).
	 */
	private int ScrollTop2, ScrollTopY2;
}
