/*
 * Shows one store's products as a searchable, sortable list that loads page by page from the
 * server's search call, with pull-down to reload and pull-up to append. Its list state (keyword,
 * sort order, paging offsets, outcome flags, scroll position and the loaded items) comes from
 * saved instance state, from a ProductListActivityData snapshot in the launch extras, or from
 * defaults. The same snapshot goes out with every navigation to the detail or cart screen. Each
 * fetch runs through getNetWorkData: a success merges the page in Refreshshow and caches the raw
 * response, and a failure goes to ResponseResult, which may fall back on that cache. Add-to-cart
 * messages from the list adapter update the local cart directly for guests; for logged-in users
 * they post to the server and then rebuild the local cart from the server copy, and both paths end
 * by updating the badge.
 */
package com.calvitec.app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvitec.app.AppInit;
import com.calvitec.app.R;
import com.calvitec.app.adapter.ProductListAdapter;
import com.calvitec.app.adapter.ProductListSortAdapter;
import com.calvitec.app.config.Constants;
import com.calvitec.app.db.biz.ScarRecord;
import com.calvitec.app.entity.GeneralStatus;
import com.calvitec.app.entity.GetScarCart;
import com.calvitec.app.entity.GetScarGoods;
import com.calvitec.app.entity.GetScarStatus;
import com.calvitec.app.entity.MoreActivityData;
import com.calvitec.app.entity.ProductListActivityData;
import com.calvitec.app.entity.ProductListItem;
import com.calvitec.app.entity.ProductListSort;
import com.calvitec.app.entity.ProductListStatus;
import com.calvitec.app.entity.biz.GeneralStatusParse;
import com.calvitec.app.entity.biz.GetScarParse;
import com.calvitec.app.entity.biz.ProductListParse;
import com.calvitec.app.https.HttpUtil;
import com.calvitec.app.ui.base.BaseActivity;
import com.calvitec.app.utils.CommonPreference;
import com.calvitec.app.utils.Utils;
import com.calvitec.app.utils.ViewUtils;
import com.calvitec.app.view.DataLoadFailure;
import com.calvitec.app.view.DataLoading;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

/**
 * 
 * [商品列表或商品搜索]
 */

@SuppressLint("InflateParams")
public class ProductListActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, DataLoadFailure.OnAgainListener,
		AdapterView.OnItemClickListener, View.OnClickListener, TextWatcher,
		TextView.OnEditorActionListener, AbsListView.OnScrollListener, PopupWindow.OnDismissListener {

	/**
	 * Sent as the "Activity" extra so the next screen knows where it came from, and used as the
	 * prefix of the preference key that caches search responses.
	 */
	public static final String Tag = ProductListActivity.class.getSimpleName();

	private DataLoading data_loading;

	// 搜索
	private AutoCompleteTextView product_list_title_search;
	private ImageView product_list_title_search_r;

	// 排序选择
	private View product_list_bar_linear_border;
	/**
	 * Built lazily on the first call to PricePopupwindow and reused after that; onDismiss restores
	 * the arrow icon whenever it closes.
	 */
	private PopupWindow mPricePopupWindow;
	private ProductListSortAdapter mProductListSortAdapter;
	private ImageView product_list_bar_img;

	// 商品购物车
	private ImageView product_list_scar;
	private BadgeView badge;
	/**
	 * Local cart store: it supplies the badge count, takes guest cart edits directly, and is
	 * rebuilt from the server for logged-in users.
	 */
	private ScarRecord mScarRecord;

	private DataLoadFailure data_load;
	private PullToRefreshListView ProductList_pull_refresh_list;
	private ProductListAdapter mProductListAdapter;
	private ListView actualListView;

	// 结果
	private ArrayList<ProductListItem> mListData;
	/**
	 * Options shown in the price popup; their select flags are all cleared by Resetprice and the
	 * picked one is set again afterwards.
	 */
	private ArrayList<ProductListSort> mListSortData;

	// Intent 跳转保存
	private MoreActivityData mMoreActivityData;
	/**
	 * -1 means there is no main-screen page to return to, so backActivity only finishes instead of
	 * opening MainActivity.
	 */
	private int pageID = -1;
	private int r_ids;
	private String r_names;
	private int store_id;

	/**
	 * Start index of the next server page, reset to the list size after every merge. Refreshshow
	 * compares it with offsetold: equal values mean a reload that replaces the list, different
	 * values mean an append.
	 */
	private int offset;
	private int offsetold;
	/**
	 * Page size sent with every search request; 10 unless restored.
	 */
	private int count;
	/**
	 * When true, a failed request may show the cached response for this store and keyword instead
	 * of only the failure view.
	 */
	private boolean isCache;
	/**
	 * Result of the last fetch, kept so a restored screen with an empty list can pick the no-data
	 * or failure placeholder without fetching again.
	 */
	private boolean isNoData;
	private boolean isFail;

	// 滚动到指定位置
	private int ScrollTop, ScrollTopY;

	/**
	 * Both are cleared and refilled in place; their string values go straight into the request
	 * parameters and into the cache key.
	 */
	private StringBuilder keyword, order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_list);
		InitLayout(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("pageID", pageID);
		outState.putInt("r_ids", r_ids);
		outState.putString("r_names", r_names);
		outState.putSerializable("MoreActivityData", mMoreActivityData);

		outState.putSerializable("LISTTAG0", mListData);
		outState.putSerializable("LISTTAG1", mListSortData);
		outState.putBoolean("ISCACHE", isCache);
		outState.putBoolean("ISFAIL", isFail);
		outState.putBoolean("ISNODATA", isNoData);
		outState.putInt("STORE_ID", store_id);
		outState.putInt("offset", offset);
		outState.putInt("offsetold", offsetold);
		outState.putInt("count", count);
		outState.putInt("SCROLL_TOP0", ScrollTop);
		outState.putInt("SCROLL_TOP_Y0", ScrollTopY);
		outState.putString("keyword", keyword.toString());
		outState.putString("order", order.toString());
	}

	/**
	 * 初始化控件
	 */
	private void InitLayout(Bundle savedInstanceState) {
		// Saved state takes priority over the launch extras. Extras are only read on a fresh
		// start, and only when an "Activity" extra is present; otherwise store_id stays 0 and
		// keyword stays empty.
		keyword = new StringBuilder();
		order = new StringBuilder();
		mScarRecord = new ScarRecord(this);

		mListData = new ArrayList<ProductListItem>();
		mListSortData = new ArrayList<ProductListSort>();
		if (savedInstanceState != null) {
			pageID = savedInstanceState.getInt("pageID");
			r_ids = savedInstanceState.getInt("r_ids");
			r_names = savedInstanceState.getString("r_names");
			mMoreActivityData = (MoreActivityData) savedInstanceState
					.getSerializable("MoreActivityData");

			// The restored items are added to the list the adapter will wrap, so the adapter and
			// this activity share one list.
			mListData.addAll((ArrayList<ProductListItem>) savedInstanceState
					.getSerializable("LISTTAG0"));
			mListSortData
					.addAll((ArrayList<ProductListSort>) savedInstanceState
							.getSerializable("LISTTAG1"));
			isCache = savedInstanceState.getBoolean("ISCACHE", false);
			isFail = savedInstanceState.getBoolean("ISFAIL", false);
			isNoData = savedInstanceState.getBoolean("ISNODATA", false);
			store_id = savedInstanceState.getInt("STORE_ID", store_id);
			offset = savedInstanceState.getInt("offset", offset);
			offsetold = savedInstanceState.getInt("offsetold", offsetold);
			count = savedInstanceState.getInt("count", count);
			ScrollTop = savedInstanceState.getInt("SCROLL_TOP0",
					Constants.DEFAULT_ZERO);
			ScrollTopY = savedInstanceState.getInt("SCROLL_TOP_Y0",
					Constants.DEFAULT_ZERO);
			// keyword and order were just created empty, so appending here amounts to setting
			// them.
			keyword.append(savedInstanceState.getString("keyword"));
			order.append(savedInstanceState.getString("order"));
		} else {
			// 默认状态 （价格搜索）
			mListSortData.addAll(ProductListSort.getProductListSort());

			isCache = false;
			isFail = false;
			isNoData = false;
			offset = Constants.DEFAULT_ZERO;
			offsetold = Constants.DEFAULT_ZERO;
			count = 10;
			ScrollTop = Constants.DEFAULT_ZERO;
			ScrollTopY = Constants.DEFAULT_ZERO;
			// Default sort for a fresh search; the sales, price and heat tabs replace it with
			// "sales-desc", "price-desc"/"price-asc" or "views-desc".
			order.append("last_update-desc");

			if (hasExtra("Activity")) {
				Bundle mBundle = getIntent().getExtras();
				if (hasExtra("pageID")) {
					pageID = mBundle.getInt("pageID");
					r_ids = mBundle.getInt("r_ids");
					r_names = mBundle.getString("r_names");
				}
				if (hasExtra("MoreActivityData")) {
					mMoreActivityData = (MoreActivityData) mBundle
							.getSerializable("MoreActivityData");
				}

				// A snapshot with the shape built by getProductListActivityData replaces the
				// default sort options and restores the items, flags, paging and scroll, so
				// returning to this screen skips the first request.
				if (hasExtra("ProductListActivityData")) {
					ProductListActivityData mProductListActivityData = (ProductListActivityData) mBundle
							.getSerializable("ProductListActivityData");
					mListData.addAll(mProductListActivityData.getmListData());
					mListSortData.clear();
					mListSortData.addAll(mProductListActivityData
							.getmListSortData());
					isCache = mProductListActivityData.isCache();
					isFail = mProductListActivityData.isFail();
					isNoData = mProductListActivityData.isNoData();
					store_id = mProductListActivityData.getStore_id();
					offset = mProductListActivityData.getOffset();
					offsetold = mProductListActivityData.getOffsetold();
					count = mProductListActivityData.getCount();
					ScrollTop = mProductListActivityData.getScrollTop();
					ScrollTopY = mProductListActivityData.getScrollTopY();
					keyword.append(mProductListActivityData.getKeyword());
					order.append(mProductListActivityData.getOrder());
				} else {
					// Without a snapshot this is a new search: store id and keyword come from the
					// extras, and paging keeps its defaults of offset 0 and count 10.
					store_id = mBundle.getInt("store_id", store_id);
					keyword.append(mBundle.getString("KEYWORD"));
				}
			}
		}

		// 头部
		((ImageView) findViewById(R.id.back_activity)).setOnClickListener(this);

		((ImageView) findViewById(R.id.product_list_title_search_l))
				.setOnClickListener(this);
		product_list_title_search = (AutoCompleteTextView) findViewById(R.id.product_list_title_search);
		// The watcher is added after the initial text is set, so that text does not run
		// onTextChanged.
		product_list_title_search.setText(keyword.toString());
		product_list_title_search.addTextChangedListener(this);
		product_list_title_search.setOnEditorActionListener(this);
		product_list_title_search_r = (ImageView) findViewById(R.id.product_list_title_search_r);
		product_list_title_search_r.setOnClickListener(this);

		product_list_bar_linear_border = findViewById(R.id.product_list_bar_linear_border);
		((LinearLayout) findViewById(R.id.product_list_bar_linear1))
				.setOnClickListener(this);
		((LinearLayout) findViewById(R.id.product_list_bar_linear2))
				.setOnClickListener(this);
		product_list_bar_img = (ImageView) findViewById(R.id.product_list_bar_img);
		((LinearLayout) findViewById(R.id.product_list_bar_linear3))
				.setOnClickListener(this);

		// 内容
		ProductList_pull_refresh_list = (PullToRefreshListView) findViewById(R.id.product_list_pull_refresh_list);
		// Lets the user keep scrolling the list while a pull-to-refresh request is still running.
		ProductList_pull_refresh_list
				.setScrollingWhileRefreshingEnabled(true);
		ProductList_pull_refresh_list.setOnRefreshListener(this);
		// The adapter holds the same list that Refreshshow mutates, plus mHandler, through which
		// add-to-cart messages arrive.
		mProductListAdapter = new ProductListAdapter(this, mHandler, mListData);
		actualListView = ProductList_pull_refresh_list
				.getRefreshableView();
		actualListView.setOnScrollListener(this);
		actualListView.setAdapter(mProductListAdapter);
		actualListView.setOnItemClickListener(this);

		data_loading = (DataLoading) findViewById(R.id.data_loading);

		// 数据加载失败
		data_load = (DataLoadFailure) findViewById(R.id.data_loadfailure);
		data_load.setAgainListener(this);

		// 商品购物车
		product_list_scar = (ImageView) findViewById(R.id.product_list_scar);
		product_list_scar.setOnClickListener(this);
		// Badge drawn on the cart icon; getScanNum fills in its count straight away.
		badge = new BadgeView(this, product_list_scar);
		badge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils.px2dip(Utils
				.getPxDimensionPixelSize(R.dimen.main_tab_badge_side)));
		badge.setBackgroundResource(R.color.main_tab_badge_round);
		badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		getScanNum();

		// 有数据
		if (mListData.size() > 0) {
			ProductList_pull_refresh_list.setVisibility(View.VISIBLE);
			data_load.DismissLoadFailure();
			actualListView.setSelectionFromTop(ScrollTop, ScrollTopY);
		} else {
			ProductList_pull_refresh_list.setVisibility(View.GONE);

			if (isFail) {
				data_load.ShowLoadFailure(Constants.DEFAULT_MINUS_ONE, null,
						null, null);
			} else if (isNoData) {
				data_load.showLoadNoData();
			} else {
				// The first load runs with cache fallback off, so a failure shows the failure view
				// and no stale results.
				setRefresh(false);
			}
		}
	}

	/**
	 * 开启刷新
	 * 
	 * @param isCache
	 */
	public void setRefresh(boolean isCache) {
		// Resets any pull header before the full-screen loader appears. The isCache value stored
		// here is the one ResponseResult reads when the response arrives.
		ProductList_pull_refresh_list.onRefreshComplete();

		data_load.DismissLoadFailure();
		data_loading.ShowLoading();
		this.isCache = isCache;
		getNetWorkData();
	}

	/**
	 * 网络获取数据
	 */
	synchronized private void getNetWorkData() {
		// Every request is built from the current field values, so callers set keyword, order and
		// the offsets before calling this.
		RequestParams params = new RequestParams();
		params.put("app", "store");
		params.put("act", "search");
		params.put("store_id", store_id);
		params.put("keyword", keyword.toString());
		params.put("order", order.toString());
		params.put("offset", offset);
		params.put("count", count);

		HttpUtil.get(null, params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// 刷新失败不做事,防止空指针
				if (!isFinishing()) {
					// The isFinishing check avoids touching views after the activity has been
					// finished; the pull header is reset before the failure is handled.
					ProductList_pull_refresh_list.onRefreshComplete();
					ResponseResult(true, statusCode, headers, responseString,
							throwable);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				// 刷新完成不做事,防止空指针
				if (!isFinishing()) {
					ProductListStatus mProductListStatus = ProductListParse
							.parseJsonMulti(responseString);
					ProductList_pull_refresh_list.onRefreshComplete();
					// Code 0 means success. Refreshshow merges the page before isNoDataShow runs,
					// so the empty check sees the merged list.
					if (mProductListStatus.getCode().intValue() == 0) {
						isFail = false;
						Refreshshow(mProductListStatus);
						// The raw response is kept, per store and keyword, as the fallback that
						// ResponseResult reads when a later request fails with isCache set.
						Utils.setPreferences(Tag + store_id + keyword, responseString);
						isNoDataShow();
						data_loading.DismissLoading();
					} else {
						// A non-zero server code is shown as a toast and handled as a failure with
						// isRefresh false, which ResponseResult never merges from cache.
						Utils.showToastSHORT(mProductListStatus.getMessage());
						ResponseResult(false, statusCode, headers,
								responseString, null);
					}
				}
			}
		});
	}

	/**
	 * 刷新完成显示 控制显示
	 */
	private void isNoDataShow() {
		// Sets isNoData and switches between the list and the no-data placeholder, based only on
		// whether the list holds any items.
		if (mListData.size() > 0) {
			isNoData = false;
			data_load.DismissLoadFailure();
			ProductList_pull_refresh_list.setVisibility(View.VISIBLE);
		} else {
			isNoData = true;
			data_load.showLoadNoData();
			ProductList_pull_refresh_list.setVisibility(View.GONE);
		}
	}

	/**
	 * 刷新数据控制
	 * 
	 * @param mProductListStatus
	 */
	private void Refreshshow(ProductListStatus mProductListStatus) {
		// Example: a fresh search with both offsets at 0 clears the list, adds 10 items and sets
		// offset to 10. A pull-up then sets offset 10 and offsetold 0; they differ, so offsetold
		// becomes 10, the new items are appended and offset becomes 20.
		if (offsetold != offset) {
			offsetold = offset;
		} else {
			mListData.clear();
			mProductListAdapter.notifyDataSetChanged();
		}
		mListData.addAll(mProductListStatus.getData());
		offset = mListData.size();
		mProductListAdapter.notifyDataSetChanged();
	}

	/**
	 * 接口访问获取数据失败
	 * 
	 * @param statusCode
	 * @param headers
	 * @param responseString
	 * @param throwable
	 */
	private void ResponseResult(boolean isRefresh, int statusCode,
			Header[] headers, String responseString, Throwable throwable) {
		// isFail is set on every path. A usable cache is merged only for transport failures
		// (isRefresh true), and then only on a reload. After any cached success, isNoDataShow
		// shows whatever the list now holds. A broken or missing cache, or cache fallback being
		// off, leads to the failure view.
		isFail = true;
		// 如果是缓存
		if (isCache) {
			ProductListStatus mProductListStatus = ProductListParse
					.parseJsonMulti(Utils.getPreferences(Tag + store_id + keyword));
			if (mProductListStatus.getCode().intValue() == 0) {
				if (isRefresh) {
					// 加载更多失败时不再追加缓存（缓存页已显示）
					if (offset == offsetold) {
						Refreshshow(mProductListStatus);
					}
					Utils.showToastSHORT(AppInit.getContext().getString(
							R.string.network_data_parse_fail));
				}
				isNoDataShow();
			} else {
				// 显示加载失败
				data_load.ShowLoadFailure(statusCode, headers, responseString,
						throwable);
			}
		} else {
			// 显示加载失败
			Utils.showToastSHORT(AppInit.getContext().getString(
					R.string.network_data_parse_fail));
			data_load.ShowLoadFailure(statusCode, headers, responseString,
					throwable);
		}
		// The loader is hidden whichever branch ran above.
		data_loading.DismissLoading();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 头part
		case R.id.back_activity:
			backActivity();
			break;

		// 标题搜索部分
		case R.id.product_list_title_search_l:
			// The left search icon submits the trimmed text, the same as the keyboard search
			// action.
			searchEditor(product_list_title_search.getText().toString().trim());
			break;
		case R.id.product_list_title_search_r:
			// Clearing the text fires onTextChanged, which hides this clear icon.
			product_list_title_search.setText("");
			break;

		// 搜索项部分
		case R.id.product_list_bar_linear1:// 销量
			// Resetprice greys every tab and starts the request, so this tab is coloured red after
			// it; in the opposite order the red would be overwritten.
			order.setLength(0);
			order.append("sales-desc");
			Resetprice();
			((TextView) findViewById(R.id.product_list_bar_txt1))
					.setTextColor(Utils.getColor(R.color.app_theme_red));
			break;
		case R.id.product_list_bar_linear2:// 价格
			// The price tab only opens the popup; the order changes and a request starts only once
			// an option is picked there.
			PricePopupwindow();
			((TextView) findViewById(R.id.product_list_bar_txt1))
					.setTextColor(Utils.getColor(R.color.txt_color_5));
			((TextView) findViewById(R.id.product_list_bar_txt3))
					.setTextColor(Utils.getColor(R.color.txt_color_5));
			((TextView) findViewById(R.id.product_list_bar_txt2))
					.setTextColor(Utils.getColor(R.color.app_theme_red));
			break;
		case R.id.product_list_bar_linear3:// 热度
			order.setLength(0);
			order.append("views-desc");
			Resetprice();
			((TextView) findViewById(R.id.product_list_bar_txt3))
					.setTextColor(Utils.getColor(R.color.app_theme_red));
			break;
		case R.id.product_list_scar:

			// Opens MainActivity with CLEAR_TOP and a "pages" value of 3, carrying the snapshot so
			// this list can be rebuilt without a new fetch.
			Bundle mBundle = new Bundle();
			mBundle.putString("Activity", ProductGoodsInfoActivity.Tag);
			mBundle.putInt("pages", 3);
			if (mMoreActivityData != null) {
				mBundle.putSerializable("MoreActivityData", mMoreActivityData);
			}
			mBundle.putSerializable("ProductListActivityData", getProductListActivityData());
			Utils.startActivity(this, MainActivity.class,
					Intent.FLAG_ACTIVITY_CLEAR_TOP, mBundle);
			overridePendingTransition(R.anim.slide_push_left_in,
					R.anim.slide_push_left_out);

			break;

		default:
			break;
		}
	}

	// 购物车
	private void getScanNum() {
		// Guests are counted under user id DEFAULT_MINUS_ONE, logged-in users under their parsed
		// user id. Counts 1 to 99 are shown as numbers, 100 or more as "…", and 0 or less hides
		// the badge; for example 5 shows "5" and 120 shows "…".
		if (badge != null) {
			int temp;
			if (!hasLogin()) {
				temp = mScarRecord
						.getUserScanNum(Constants.DEFAULT_MINUS_ONE);
			} else {
				temp = mScarRecord.getUserScanNum(Integer
						.parseInt(CommonPreference.getInstance().getUserId()));
			}
			if (temp > 0) {
				if (temp < 100) {
					badge.setText(temp + "");
				} else {
					badge.setText("…");
				}
				badge.show();
			} else {
				badge.hide();
			}
		}
	}

	/**
	 * Besides greying all three tabs and clearing every sort-option select flag, it zeroes both
	 * offsets so Refreshshow replaces the list, then starts a request with cache fallback off.
	 */
	private void Resetprice() {
		((TextView) findViewById(R.id.product_list_bar_txt1))
				.setTextColor(Utils.getColor(R.color.txt_color_5));
		((TextView) findViewById(R.id.product_list_bar_txt2))
				.setTextColor(Utils.getColor(R.color.txt_color_5));
		((TextView) findViewById(R.id.product_list_bar_txt3))
				.setTextColor(Utils.getColor(R.color.txt_color_5));
		// 选中默认
		int num = mListSortData.size();
		for (int i = 0; i < num; i++) {
			if (mListSortData.get(i).getIsSelect()) {
				mListSortData.get(i).setIsSelect(false);
			}
		}

		offset = 0;
		offsetold = 0;
		setRefresh(false);
	}

	// 点击Item（第 0 项为下拉刷新头部）
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position minus one indexes the data; the upper bound skips rows beyond the loaded items.
		if (position > 0 && position - 1 < mListData.size()) {
			Bundle mBundle = new Bundle();
			mBundle.putString("Activity", Tag); // 上一个界面
			mBundle.putInt("PRODUCT_ID", mListData.get(position - 1).getId()); // 商品ID
			if (mMoreActivityData != null) {
				mBundle.putSerializable("MoreActivityData", mMoreActivityData);
			}
			mBundle.putSerializable("ProductListActivityData", getProductListActivityData());
			// The -1 flag argument is passed where the cart button passes CLEAR_TOP; the snapshot
			// goes along so the list can be restored later.
			Utils.startActivity(this, ProductGoodsInfoActivity.class, -1,
					mBundle);
			overridePendingTransition(R.anim.slide_push_left_in,
					R.anim.slide_push_left_out);
		}
	}

	private ProductListActivityData getProductListActivityData() {
		// Must carry every field that InitLayout reads back from ProductListActivityData; a field
		// added to one side needs adding to the other.
		ProductListActivityData mProductListActivityData = new ProductListActivityData();
		mProductListActivityData.setmListData(mListData);
		mProductListActivityData.setmListSortData(mListSortData);
		mProductListActivityData.setCache(isCache);
		mProductListActivityData.setFail(isFail);
		mProductListActivityData.setNoData(isNoData);
		mProductListActivityData.setStore_id(store_id);
		mProductListActivityData.setOffset(offset);
		mProductListActivityData.setOffsetold(offsetold);
		mProductListActivityData.setCount(count);
		mProductListActivityData.setScrollTop(ScrollTop);
		mProductListActivityData.setScrollTopY(ScrollTopY);
		mProductListActivityData.setKeyword(keyword.toString());
		mProductListActivityData.setOrder(order.toString());
		return mProductListActivityData;
	}

	// 加入购物车显示
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages with what 160 carry the tapped row view. Its keyed tag holds the image used
			// in the fly-to-cart animation, and its plain tag holds the item's index in mListData.
			switch (msg.what) {
			case 160:
				View view = (View) msg.obj;
				ImageView img = (ImageView) view
						.getTag(R.integer.product_goods_info_viewpage);
				int position = (Integer) view.getTag();

				ViewUtils.getInstance(ProductListActivity.this)
						.setCartAnim(img, product_list_scar);

				GetScarGoods tempGoods = new GetScarGoods();
				if (!hasLogin()) {
					tempGoods.setUser_id(Constants.DEFAULT_MINUS_ONE);
				} else {
					tempGoods.setUser_id(Integer.parseInt(CommonPreference
							.getInstance().getUserId()));
				}
				// Store id and name come from preferences, not from this screen's store_id, and
				// every tap adds a quantity of 1.
				tempGoods.setStore_id(Utils.getPreferencesInt("STORE_ID"));
				tempGoods.setGoods_id(mListData.get(position).getId());
				tempGoods.setGoods_name(mListData.get(position).getName());
				tempGoods.setSpec_id(mListData.get(position).getSpec_id());
				tempGoods.setPrice(String.valueOf(mListData.get(position)
						.getPrice()));
				tempGoods.setQuantity(1);
				tempGoods.setGoods_image(mListData.get(position)
						.getImage());
				tempGoods.setStore_name(Utils.getPreferences("STORE_NAME"));
				tempGoods.setSelected(true);

				// Guests edit the local cart directly: an item already present has its quantity
				// changed, otherwise it is added. Logged-in users go through the server, and the
				// badge is updated only after the resync.
				if (!hasLogin()) {
					if (mScarRecord.getUserScan(tempGoods)) {
						mScarRecord.modifyQuantityScar(tempGoods);
					} else {
						mScarRecord.addScar(tempGoods);
					}
					// 通知页面马上刷新
					Utils.startBroadcast(ProductListActivity.this,
							"com.calvitec.app.scar.Refresh", null);
					getScanNum();
				} else {
					uploadData(tempGoods);
				}
				break;
			default:
				break;
			}
		}
	};

	private void PricePopupwindow() {
		// Built only once. A touch on the popup's backdrop area dismisses it, and the option list
		// edits mListSortData through its own adapter.
		if (mPricePopupWindow == null) {
			View mView = getLayoutInflater().inflate(
					R.layout.item_product_list_sort, null);
			((LinearLayout) mView
					.findViewById(R.id.product_list_bar_linear_touch))
					.setOnTouchListener(new View.OnTouchListener() {
						@Override
						@SuppressLint("ClickableViewAccessibility")
						public boolean onTouch(View v, MotionEvent event) {
							mPricePopupWindow.dismiss();
							return true;
						}
					});

			mProductListSortAdapter = new ProductListSortAdapter(this,
					mListSortData);
			ListView product_list_bar_list = (ListView) mView
					.findViewById(R.id.product_list_bar_list);
			product_list_bar_list.setAdapter(mProductListSortAdapter);
			product_list_bar_list
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int pos, long id) {
							// Position 0 maps to "price-desc" and 1 to "price-asc"; other
							// positions leave the order unchanged. Picking the order that is
							// already active skips the reset and the request.
							if (pos >= 0) {
								String temp = null;
								switch (pos) {
								case 0:
									temp = "price-desc";
									break;
								case 1:
									temp = "price-asc";
									break;
								default:
									break;
								}

								if (temp != null && temp.length() > 0) {
									if (!temp.equals(order.toString())) {
										order.setLength(0);
										order.append(temp);
										Resetprice();
										((TextView) findViewById(R.id.product_list_bar_txt2))
												.setTextColor(Utils
														.getColor(R.color.app_theme_red));
									}
								}
								// The popup is showing at this point, so this call dismisses it.
								// The flag is set after Resetprice has cleared them all, so the
								// picked option ends up as the only one selected.
								PricePopupwindow();
								mListSortData.get(pos).setIsSelect(true);
							}
						}
					});
			// Full-screen and focusable. The background drawable together with outside touch lets
			// taps outside and the back key close it.
			mPricePopupWindow = new PopupWindow(mView,
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			mPricePopupWindow.setBackgroundDrawable(Utils
					.getDrawable(R.color.transparent));
			mPricePopupWindow.setOutsideTouchable(true);
			mPricePopupWindow.setFocusable(true);
			mPricePopupWindow.setOnDismissListener(this);
			mPricePopupWindow
					.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}

		// Acts as a toggle: a second tap on the price tab closes the popup, and the arrow points
		// up only while it is open.
		if (mPricePopupWindow.isShowing()) {
			mPricePopupWindow.dismiss();
		} else {
			product_list_bar_img.setImageResource(R.drawable.arrow_up);
			mPricePopupWindow.showAsDropDown(product_list_bar_linear_border);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press routes through backActivity; the method returns false for
		// every key without calling the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			backActivity();
		}
		return false;
	}

	private void backActivity() {
		// With MoreActivityData set, it opens MoreActivity and finishes. Otherwise a pageID above
		// -1 opens MainActivity with CLEAR_TOP and the page info, and anything else just finishes.
		Bundle mBundle = new Bundle();
		mBundle.putString("Activity", Tag); // 上一个界面
		mBundle.putInt("pageID", pageID);
		mBundle.putInt("r_ids", r_ids);
		mBundle.putString("r_names", r_names);
		if (mMoreActivityData != null) {

			mBundle.putSerializable("MoreActivityData", mMoreActivityData);
			Utils.startActivity(this, MoreActivity.class, -1, mBundle);
			this.finish();
			overridePendingTransition(R.anim.slide_push_right_in,
					R.anim.slide_push_right_out);
		} else {
			if (pageID > -1) {
				Utils.startActivity(this, MainActivity.class,
						Intent.FLAG_ACTIVITY_CLEAR_TOP, mBundle);
			} else {
				finish();
			}
			overridePendingTransition(R.anim.slide_push_right_in,
					R.anim.slide_push_right_out);
		}
	}

	@Override
	public void onAgain() {
		// The retry from the failure view reloads with the current offsets and cache fallback off.
		setRefresh(false);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// An unspecified action is treated as a submit too; returning true consumes the event.
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {

			searchEditor(v.getText().toString().trim());
			return true;
		}
		return false;
	}

	private void searchEditor(String key) {
		// An empty or blank query only shows a toast and keeps the previous keyword and results.
		if ((key != null) && (key.length() != 0)) {
			keyword.setLength(0);
			keyword.append(key);
			Resetprice();
			// This is set after Resetprice has already sent the request. The response callback
			// reads the field when it runs, so a failure of this search can still fall back on the
			// cache.
			isCache = true;
		} else {
			Utils.showToastSHORT(Utils.getString(R.string.exit_empty_err));
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Stamps the header with the current date and time. Both offsets go to 0, so the reply
		// replaces the list, with cache fallback on.
		String label = DateUtils.formatDateTime(this,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		isCache = true;
		offset = 0;
		offsetold = 0;
		getNetWorkData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		isCache = true;
		// offset becomes the loaded count and offsetold 0, so Refreshshow appends. With an empty
		// list both are 0, and the pull-up behaves as a reload.
		offset = mListData.size();
		offsetold = 0;
		getNetWorkData();
	}

	private void uploadData(GetScarGoods tempGoods) {
		// Wraps the single item in a one-element cart and posts it as UTF-8 JSON, with the user's
		// atom value in the query string. On success, getServerData hides the loader after the
		// resync.
		data_loading.ShowLoading();

		try {
			ArrayList<GetScarGoods> cartGoods = new ArrayList<GetScarGoods>();
			cartGoods.add(tempGoods);
			GetScarCart tempCart = new GetScarCart();
			tempCart.setCart(cartGoods);
			StringEntity stringEntity = new StringEntity(
					new Gson().toJson(tempCart), "UTF-8");

			HttpUtil.postEntity(this,
					"http://www.shop.example/api.php?app=cart&act=add&atom="
							+ CommonPreference.getInstance().getUserAtom(),
					stringEntity, null, new TextHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							if (!isFinishing()) {
								data_loading.DismissLoading();
								Utils.showToastSHORT("加入购物车失败！");
							}

						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							if (!isFinishing()) {
								GeneralStatus mGeneralStatus = GeneralStatusParse
										.parseJsonMulti(responseString);
								if (mGeneralStatus.getCode() == 0) {
									getServerData();
								} else {
									Utils.showToastSHORT(mGeneralStatus.getMessage());
									data_loading.DismissLoading();
								}
							}
						}
					});
		} catch (Exception e) {
			// Covers failures while building the body or starting the request, which are handled
			// the same way as a failed response.
			if (!isFinishing()) {
				data_loading.DismissLoading();
				Utils.showToastSHORT("加入购物车失败！");
			}
			e.printStackTrace();
		}
	}

	private void getServerData() {
		// Fetches the user's whole cart. On success it deletes all local records for that user and
		// inserts the server's stores, so the local cart mirrors the server; a null or empty store
		// list leaves it empty.
		RequestParams params = new RequestParams();
		params.put("app", "cart");
		params.put("act", "mycart");
		params.put("atom", CommonPreference.getInstance().getUserAtom());
		HttpUtil.get(null, params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				if (!isFinishing()) {
					data_loading.DismissLoading();
					Utils.showToastSHORT("更新购物车失败！");
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				if (!isFinishing()) {
					data_loading.DismissLoading();
					GetScarStatus mGetScarStatus = GetScarParse
							.parseJsonMulti(responseString);
					if (mGetScarStatus.getCode().intValue() == 0) {
						mScarRecord.deleteUserScar(Integer
								.parseInt(CommonPreference.getInstance()
										.getUserId()));
						if (mGetScarStatus.getData() != null
								&& mGetScarStatus.getData().getStore().size() > 0) {
							mScarRecord.addScar(mGetScarStatus.getData()
									.getStore());
						}
						// 通知页面马上刷新
						Utils.startBroadcast(ProductListActivity.this,
								"com.calvitec.app.scar.Refresh", null);
						getScanNum();
					} else {
						Utils.showToastSHORT(mGetScarStatus.getMessage());
					}
					data_loading.DismissLoading();
				}

			}
		});
	}

	// 保存滚动
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Records the position only when scrolling stops. The first child's top can be negative
		// when it is partly scrolled off, and an empty list records 0.
		if (scrollState == SCROLL_STATE_IDLE) {
			ScrollTop = actualListView.getFirstVisiblePosition();
			View itemView = actualListView.getChildAt(0);
			ScrollTopY = itemView == null ? 0 : itemView.getTop();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public boolean hasLogin() {
		// Logged in means a non-empty stored user id; other methods parse that id as an int
		// whenever this returns true.
		if (TextUtils.isEmpty(CommonPreference.getInstance().getUserId())) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The clear icon is shown only while the search box has text.
		if (s.length() > 0) {
			product_list_title_search_r.setVisibility(View.VISIBLE);
		} else {
			product_list_title_search_r.setVisibility(View.GONE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void onDismiss() {
		// Runs on every close, whether from an option pick, the backdrop, a tap outside or a
		// second tap on the tab.
		product_list_bar_img.setImageResource(R.drawable.arrow_down);
		
	}

}
