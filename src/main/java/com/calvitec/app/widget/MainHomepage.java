/*
 * Builds a store home page inside a FrameLayout: a pull-to-refresh list with a header for slides
 * and recommendations, an adapter for categories, a footer for liked items, a map button and a
 * load-failure/no-data panel. InitLayout must run before any other method, because it creates the
 * lists, restores them from a saved Bundle or takes the given region, biotope and store ids,
 * inflates the layout and chooses what to show. Every reload goes through getNetWorkData, which
 * requests the store index for store_id. On success it renders the data and saves the raw response
 * in preferences under "HomePage"; when isCache is set, ResponseResult falls back to that saved
 * response after a failure. isFinish makes network callbacks do nothing once setFinish(true) has
 * been called.
 */
package com.calvitec.app.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.calvitec.app.AppInit;
import com.calvitec.app.R;
import com.calvitec.app.adapter.HomePageListAdapter;
import com.calvitec.app.config.Constants;
import com.calvitec.app.entity.HomePageCategory;
import com.calvitec.app.entity.HomePageLike;
import com.calvitec.app.entity.HomePageRecommand;
import com.calvitec.app.entity.HomePageSlide;
import com.calvitec.app.entity.HomePageStatus;
import com.calvitec.app.entity.biz.HomePageParse;
import com.calvitec.app.https.HttpUtil;
import com.calvitec.app.listeners.OnHomePagerListener;
import com.calvitec.app.listeners.OnLoadingListener;
import com.calvitec.app.ui.AmapMapActivity;
import com.calvitec.app.ui.MainActivity;
import com.calvitec.app.utils.Utils;
import com.calvitec.app.view.DataLoadFailure;
import com.calvitec.app.view.HomepageFooter;
import com.calvitec.app.view.HomepageHeader;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * The main layout is inflated with a null root and then added as this view's only child, which is
 * what the lint suppression covers.
 */
@SuppressLint("InflateParams")
public class MainHomepage extends FrameLayout implements PullToRefreshBase.OnRefreshListener<ListView>,
		View.OnClickListener, DataLoadFailure.OnAgainListener, AbsListView.OnScrollListener {
	public static final String Tag = "MainHomepage";
	/** Store_Id */
	private int store_id;
	/** 网点选择界面 */
	private ImageView homepage_map;
	/** 是否已结束，结束后不再处理网络回调 */
	private boolean isFinish;
	/** 刷新控件 */
	private PullToRefreshListView homepage_pull_refresh_list;
	/** Item项. */
	private ListView actualListView;
	/** 适配器. */
	private HomePageListAdapter mHomePageListAdapter;
	/** 自定义Header. */
	private HomepageHeader mHomepageHeader;
	/** 自定义Footer. */
	private HomepageFooter mHomepageFooter;
	/** 地区ID */
	private int region_id;
	/** 商圈ID */
	private int biotope_id;

	/** Item首页轮播图数据. */
	private ArrayList<HomePageSlide> mListSlide;
	/** Item首页推荐区域数据. */
	private ArrayList<HomePageRecommand> mListRecommand;
	/** Item首页类别数据. */
	private ArrayList<HomePageCategory> mListData;
	/** Item首页推荐商品数据. */
	private ArrayList<HomePageLike> mListLike;

	/**
	 * When true, getNetWorkData keeps the current rows, and a failed request falls back to the
	 * response saved under "HomePage".
	 */
	private boolean isCache;
	/**
	 * Stays true until a request returns code 0; it drives both the failure panel on restore and
	 * the retry in setRefresh with unchanged ids.
	 */
	private boolean isFail;
	/**
	 * Set by isNoDataShow when the last shown category list was empty; on restore it selects the
	 * no-data panel.
	 */
	private boolean isNoData;
	private DataLoadFailure data_load;

	// 监听事件
	private OnHomePagerListener mOnHompagerListener;
	/**
	 * Gets onLoad(true) when a programmatic load starts and onLoad(false) once success or failure
	 * handling ends.
	 */
	private OnLoadingListener mOnLoading;
	/**
	 * First visible list position and that row's pixel offset, captured when scrolling stops and
	 * restored with setSelectionFromTop.
	 */
	private int ScrollTop, ScrollTopY;

	/**
	 * The view stays empty until InitLayout is called.
	 */
	public MainHomepage(Context context) {
		super(context);
	}

	public MainHomepage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MainHomepage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Must run after InitLayout, since it writes the four lists; these keys must match the ones
	 * InitLayout reads back.
	 */
	public void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("MainHomepageLISTTAG0", mListData);
		outState.putSerializable("MainHomepageLISTTAG1", mListSlide);
		outState.putSerializable("MainHomepageLISTTAG2", mListRecommand);
		outState.putSerializable("MainHomepageLISTTAG3", mListLike);
		outState.putBoolean("MainHomepageISCACHE", isCache);
		outState.putBoolean("MainHomepageISFAIL", isFail);
		outState.putBoolean("MainHomepageISNODATA", isNoData);
		outState.putInt("MainHomepageREGION_ID", region_id);
		outState.putInt("MainHomepageBIOTOPE_ID", biotope_id);
		outState.putInt("MainHomepageSTORE_ID", store_id);
		outState.putInt("MainHomepageSCROLL_TOP0", ScrollTop);
		outState.putInt("MainHomepageSCROLL_TOP_Y0", ScrollTopY);
	}

	/**
	 * The unchecked casts assume the Bundle holds the ArrayLists written by onSaveInstanceState.
	 */
	@SuppressWarnings({ "unchecked" })
	public void InitLayout(OnHomePagerListener mOnHompagerListener,
			OnLoadingListener mOnLoading, Bundle savedInstanceState,
			int region_idtemp, int biotope_idtemp, int store_id) {
		// Reset so network callbacks are handled again after an earlier setFinish(true).
		isFinish = false;
		this.mOnHompagerListener = mOnHompagerListener;
		this.mOnLoading = mOnLoading;
		mListSlide = new ArrayList<HomePageSlide>();
		mListRecommand = new ArrayList<HomePageRecommand>();
		mHomepageHeader = new HomepageHeader(getContext());
		mHomepageHeader.setOnRecommandListener(mOnHompagerListener);
		mListData = new ArrayList<HomePageCategory>();
		mListLike = new ArrayList<HomePageLike>();
		mHomepageFooter = new HomepageFooter(getContext());
		// When restoring, ids come from the Bundle and the passed ids are ignored.
		if (savedInstanceState != null) {
			mListData.addAll((ArrayList<HomePageCategory>) savedInstanceState
					.getSerializable("MainHomepageLISTTAG0"));
			mListSlide.addAll((ArrayList<HomePageSlide>) savedInstanceState
					.getSerializable("MainHomepageLISTTAG1"));
			mListRecommand
					.addAll((ArrayList<HomePageRecommand>) savedInstanceState
							.getSerializable("MainHomepageLISTTAG2"));
			mListLike.addAll((ArrayList<HomePageLike>) savedInstanceState
					.getSerializable("MainHomepageLISTTAG3"));
			// Header and footer are filled from the restored lists, so they show without a
			// request.
			mHomepageHeader.setRefresh(mListSlide, mListRecommand);
			mHomepageFooter.setRefresh(mListLike);

			isCache = savedInstanceState.getBoolean("MainHomepageISCACHE",
					false);
			isFail = savedInstanceState.getBoolean("MainHomepageISFAIL", false);
			isNoData = savedInstanceState.getBoolean("MainHomepageISNODATA",
					false);
			region_id = savedInstanceState.getInt("MainHomepageREGION_ID",
					Constants.DEFAULT_MINUS_ONE);
			biotope_id = savedInstanceState.getInt("MainHomepageBIOTOPE_ID",
					Constants.DEFAULT_MINUS_ONE);
			this.store_id = savedInstanceState.getInt("MainHomepageSTORE_ID",
					Constants.DEFAULT_MINUS_ONE);
			ScrollTop = savedInstanceState.getInt("MainHomepageSCROLL_TOP0",
					Constants.DEFAULT_ZERO);
			ScrollTopY = savedInstanceState.getInt("MainHomepageSCROLL_TOP_Y0",
					Constants.DEFAULT_ZERO);
		} else {
			isCache = false;
			// Starting with isFail true makes the empty list show the failure panel, and lets
			// setRefresh with the same ids trigger the first load.
			isFail = true;
			isNoData = false;
			this.region_id = region_idtemp;
			this.biotope_id = biotope_idtemp;
			this.store_id = store_id;
			ScrollTop = Constants.DEFAULT_ZERO;
			ScrollTopY = Constants.DEFAULT_ZERO;
		}
		// 加载 首页布局文件
		View mView = LayoutInflater.from(getContext()).inflate(
				R.layout.main_view_homepage, null);
		// 获取 首页下拉刷新控件
		homepage_pull_refresh_list = (PullToRefreshListView) mView
				.findViewById(R.id.homepage_pull_refresh_list);
		// Lets the user scroll the list while a pull refresh is still running.
		homepage_pull_refresh_list.setScrollingWhileRefreshingEnabled(true);
		homepage_pull_refresh_list.setOnRefreshListener(this);
		mHomePageListAdapter = new HomePageListAdapter(getContext(), mListData);
		mHomePageListAdapter.setStore_id(this.store_id);
		actualListView = homepage_pull_refresh_list.getRefreshableView();
		actualListView.setOnScrollListener(this);
		// The header is added before setAdapter so the adapter is wrapped to account for header
		// rows.
		actualListView.addHeaderView(mHomepageHeader);
		actualListView.setAdapter(mHomePageListAdapter);
		actualListView.addFooterView(mHomepageFooter);

		// 获取 首页网点选中按钮
		homepage_map = (ImageView) mView.findViewById(R.id.homepage_map);
		homepage_map.setOnClickListener(this);

		// 获取数据加载控件
		data_load = (DataLoadFailure) mView
				.findViewById(R.id.data_loadfailure);
		data_load.setAgainListener(this);
		// 根据已有数据决定显示列表还是加载失败/无数据界面
		if (mListData.size() > 0) {
			homepage_pull_refresh_list.setVisibility(View.VISIBLE);
			data_load.DismissLoadFailure();
			actualListView.setSelectionFromTop(ScrollTop, ScrollTopY);
		} else {
			homepage_pull_refresh_list.setVisibility(View.GONE);
			if (isFail) {
				data_load.ShowLoadFailure(Constants.DEFAULT_MINUS_ONE, null,
						null, null);
			} else if (isNoData) {
				data_load.showLoadNoData();
			}
		}
		addView(mView);
	}

	/**
	 * With unchanged ids it only reloads when the last attempt failed, using cache mode so rows
	 * stay and saved data is the fallback. Any changed id is stored and passed to the adapter,
	 * then a full reload clears the list; for example, going from store 5 to store 7 calls
	 * setRefresh(false).
	 */
	public void setRefresh(int region_idtemp, int biotope_idtemp, int store_idtemp) {
		if (this.region_id == region_idtemp
				&& this.biotope_id == biotope_idtemp
				&& this.store_id == store_idtemp) {
			if (isFail) {
				setRefresh(true);
			}
		} else {
			this.region_id = region_idtemp;
			this.biotope_id = biotope_idtemp;
			this.store_id = store_idtemp;
			mHomePageListAdapter.setStore_id(this.store_id);
			setRefresh(false);
		}
	}

	public void setMaptagger(boolean isShow) {
		if (isShow) {
			homepage_map.setVisibility(View.VISIBLE);
		} else {
			homepage_map.setVisibility(View.GONE);
		}
	}

	/**
	 * 刷新代码
	 * */
	private void setRefresh(boolean isCache) {
		// Ends any running pull refresh before the programmatic load starts.
		homepage_pull_refresh_list.onRefreshComplete();
		data_load.DismissLoadFailure();
		mOnLoading.onLoad(true);
		this.isCache = isCache;
		getNetWorkData();
	}

	/**
	 * Called by the pull gesture. It stamps the last-updated label and uses cache mode, so current
	 * rows stay visible and a failure can fall back to saved data. Unlike setRefresh(boolean), it
	 * does not call onLoad(true) first.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(getContext(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		this.isCache = true;
		// Do work to refresh the list here.
		getNetWorkData();
	}

	/**
	 * 请求首页数据；请求失败且isCache为true时显示缓存数据。
	 * */
	private void getNetWorkData() {
		// 非缓存刷新时先清空并隐藏列表
		if (!isCache) {
			// A full reload hides the old rows and resets the recommendation listener to
			// Recommand_R_ID.
			mListData.clear();
			homepage_pull_refresh_list.setVisibility(View.GONE);
			mOnHompagerListener.onR_ic(Constants.Recommand_R_ID, "特惠");
		}
		RequestParams params = new RequestParams();
		// The request names app "store" and act "index" for the current store_id.
		params.put("app", "store");
		params.put("act", "index");
		params.put("store_id", store_id);
		HttpUtil.get(null, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Once isFinish is set, the response is dropped without touching any view.
				if (!isFinish) {
					homepage_pull_refresh_list.onRefreshComplete();
					ResponseResult(true, statusCode, headers, responseString,
							throwable);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				if (!isFinish) {
					HomePageStatus mHomePageStatus = HomePageParse
							.parseJsonMulti(responseString);
					homepage_pull_refresh_list.onRefreshComplete();

					// A code of 0 marks success; any other code is handled as a server-side
					// failure.
					if (mHomePageStatus.getCode().intValue() == 0) {
						isFail = false;
						Refreshshow(mHomePageStatus);
						// Saves the raw response as the cache that ResponseResult reads back.
						Utils.setPreferences("HomePage", responseString);
						isNoDataShow();
						mOnLoading.onLoad(false);
					} else {
						Utils.showToastSHORT(mHomePageStatus.getMessage());
						// isRefresh is false here, so ResponseResult does not re-render the cached
						// data and only re-checks the lists already shown.
						ResponseResult(false, statusCode, headers,
								responseString, null);
					}
				}
			}
		});

	}

	/**
	 * Shows the list or the no-data panel from whether any category rows are loaded, and records
	 * the result in isNoData.
	 */
	private void isNoDataShow() {
		if (mListData.size() > 0) {
			isNoData = false;
			data_load.DismissLoadFailure();
			homepage_pull_refresh_list.setVisibility(View.VISIBLE);
		} else {
			isNoData = true;
			data_load.showLoadNoData();
			homepage_pull_refresh_list.setVisibility(View.GONE);
		}
	}

	// 刷新展示最新数据
	private void Refreshshow(HomePageStatus mHomePageStatus) {
		// Each list is cleared and refilled in place because the header, footer and adapter (which
		// got mListData in its constructor) hold these same list objects.
		mListSlide.clear();
		mListSlide.addAll(mHomePageStatus.getData().getStore_slide());
		mListRecommand.clear();
		mListRecommand.addAll(mHomePageStatus.getData().getStore_recommand());
		mHomepageHeader.setRefresh(mListSlide, mListRecommand);
		mListData.clear();
		mListData.addAll(mHomePageStatus.getData().getStore_category());
		mHomePageListAdapter.notifyDataSetChanged();
		mListLike.clear();
		mListLike.addAll(mHomePageStatus.getData().getStore_like());
		mHomepageFooter.setRefresh(mListLike);
	}

	// 刷新失败时使用缓存的最近数据
	private void ResponseResult(boolean isRefresh, int statusCode,
			Header[] headers, String responseString, Throwable throwable) {
		// Any path here counts as a failure, so setRefresh with unchanged ids will retry later.
		isFail = true;
		// In cache mode the saved response is parsed. If its code is 0, a network failure
		// (isRefresh true) renders it with a toast, while a server error code keeps the current
		// rows; either way isNoDataShow picks the visible view. A missing or bad cache shows the
		// failure panel.
		if (isCache) {
			HomePageStatus mHomePageStatus = HomePageParse
					.parseJsonMulti(Utils.getPreferences("HomePage"));
			if (mHomePageStatus.getCode().intValue() == 0) {
				if (isRefresh) {
					Refreshshow(mHomePageStatus);
					Utils.showToastSHORT(AppInit.getContext().getString(
							R.string.network_data_parse_fail));
				}
				isNoDataShow();
			} else {
				data_load.ShowLoadFailure(statusCode, headers, responseString,
						throwable);
			}
		} else {
			Utils.showToastSHORT(AppInit.getContext().getString(
					R.string.network_data_parse_fail));
			data_load.ShowLoadFailure(statusCode, headers, responseString,
					throwable);
		}
		// Runs on every path so the loading indicator always ends.
		mOnLoading.onLoad(false);
	}

	@Override
	public void onClick(View v) {
		// Only the map button is handled; the view's context must be a MainActivity, or the cast
		// fails.
		switch (v.getId()) {
		case R.id.homepage_map:
			// Opens the map screen for a result with request code RESULT_MAP_OK, sliding in from
			// the top.
			Intent mapIntent = new Intent(getContext(), AmapMapActivity.class);
			((MainActivity) getContext()).startActivityForResult(mapIntent,
					MainActivity.RESULT_MAP_OK);
			((Activity) getContext()).overridePendingTransition(
					R.anim.slide_push_top_in, R.anim.slide_push_top_out);
			break;
		default:
			break;
		}
	}

	@Override
	public void onAgain() {
		setRefresh(false);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only idle states are recorded, so ScrollTop and ScrollTopY hold where scrolling came to
		// rest.
		if (scrollState == SCROLL_STATE_IDLE) {
			ScrollTop = actualListView.getFirstVisiblePosition();
			View itemView = actualListView.getChildAt(0);
			// getChildAt(0) is the first visible child, and it is null when the list shows no
			// rows, so the offset falls back to 0.
			ScrollTopY = (itemView == null) ? 0 : itemView.getTop();
		}
	}

	/**
	 * Required by OnScrollListener; position is tracked only when scrolling stops.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Set to true when the host is closing, so late network callbacks do not update views;
	 * InitLayout sets it back to false.
	 */
	public void setFinish(boolean isFinish) {
		this.isFinish = isFinish;
	}
}
