/*
 * Shows one product's detail page: an image carousel with dot indicators, name, spec picker with
 * price, quantity field, rating and a horizontal strip of recommended items, and lets the user add
 * the product to the cart. InitLayout restores state from the saved bundle or from intent extras,
 * and only fetches from the network when no images were carried in. getNetWorkData passes a good
 * response to Refreshshow and a failure to ResponseResult, which can fall back to the last
 * response cached in preferences. Carousel position, quantity, chosen spec and load flags live in
 * fields shared by the callbacks; onSaveInstanceState and backScar write them out in the form
 * InitLayout reads back. Adding to the cart writes a local ScarRecord for guests, or posts to the
 * server and then mirrors the server cart into ScarRecord for logged-in users, before jumping to
 * MainActivity.
 */
package com.calvitec.app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.calvitec.app.AppInit;
import com.calvitec.app.R;
import com.calvitec.app.adapter.GoodsInfoStandardAdapter;
import com.calvitec.app.adapter.ProductGoodsInfoRecyclerAdapter;
import com.calvitec.app.adapter.ProductGoodsInfoViewPagerAdapter;
import com.calvitec.app.config.Constants;
import com.calvitec.app.db.biz.ScarRecord;
import com.calvitec.app.entity.GeneralStatus;
import com.calvitec.app.entity.GetScarCart;
import com.calvitec.app.entity.GetScarGoods;
import com.calvitec.app.entity.GetScarStatus;
import com.calvitec.app.entity.GoodsInfoImages;
import com.calvitec.app.entity.GoodsInfoRecommands;
import com.calvitec.app.entity.GoodsInfoStatus;
import com.calvitec.app.entity.MoreActivityData;
import com.calvitec.app.entity.ProductGoodsInfoActivityData;
import com.calvitec.app.entity.ProductListActivityData;
import com.calvitec.app.entity.biz.GeneralStatusParse;
import com.calvitec.app.entity.biz.GetScarParse;
import com.calvitec.app.entity.biz.GoodsInfoParse;
import com.calvitec.app.https.HttpUtil;
import com.calvitec.app.ui.base.BaseActivity;
import com.calvitec.app.utils.CommonPreference;
import com.calvitec.app.utils.Utils;
import com.calvitec.app.view.DataLoadFailure;
import com.calvitec.app.view.DataLoading;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.readystatesoftware.viewbadger.BadgeView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

/**
 * InflateParams is suppressed because page and dot views are inflated with a null parent in
 * getPageView and getSubscriptView.
 */
@SuppressLint("InflateParams")
public class ProductGoodsInfoActivity extends BaseActivity implements
		View.OnClickListener, DataLoadFailure.OnAgainListener,
		PullToRefreshBase.OnRefreshListener<ScrollView>,
		ViewPager.OnPageChangeListener, TextWatcher {
	/**
	 * Used as the "Activity" extra so other screens can tell where they were opened from, and as
	 * the prefix of the preferences key that caches each product's last response (Tag + id).
	 */
	public static final String Tag = ProductGoodsInfoActivity.class
			.getSimpleName();

	/**
	 * id is the product id sent as the "id" query parameter; ProductCount is the quantity, kept
	 * between 1 and Constants.ProductNum; spec_id is the spec picked in the spinner; old is the
	 * index of the highlighted dot and carousel page, with -1 meaning none.
	 */
	private int r_ids, id, ProductCount, spec_id, old;
	private String r_names;
	private MoreActivityData mMoreActivityData;
	private ProductListActivityData mProductListActivityData;
	private GoodsInfoStatus mGoodsInfoStatus;
	private ArrayList<GoodsInfoImages> mListImages;
	private ArrayList<GoodsInfoRecommands> mListRecommands;
	public ArrayList<View> mListPages;
	private ProductGoodsInfoViewPagerAdapter mProductGoodsInfoViewPagerAdapter;
	private ProductGoodsInfoRecyclerAdapter mRecycleradapter;
	/**
	 * isCache allows falling back to the cached response when a load fails; isFail marks the last
	 * load as failed so regaining window focus retries it; isNoData marks a load that returned no
	 * images.
	 */
	private boolean isCache, isFail, isNoData;
	/**
	 * pageID stays -1 unless the opener supplied one, and backActivity uses that to choose between
	 * returning to MainActivity and simply finishing; sViewX and sViewY hold the scroll position
	 * to restore.
	 */
	private int pageID = -1, sViewX, sViewY;
	private PullToRefreshScrollView product_goods_info_pull_refresh_scroll;
	private ScrollView mScrollView;
	private TextView product_goods_info_name;
	private TextView product_goods_info_appraise_count, product_goods_info_price;
	private RatingBar product_goods_info_appraise_group;
	private Spinner product_goods_info_standard;
	private EditText product_goods_info_num;
	private LinearLayout product_goods_info_image_text,
			product_goods_info_subscript_group;
	private View product_goods_info_image_text_interval;
	private AutoScrollViewPager mAutoScrollViewPager;
	private RecyclerView recyclerView;
	private DataLoading data_loading;
	private DataLoadFailure data_load;
	private ImageView product_goods_info_scar;

	private ScarRecord mScarRecord;
	private BadgeView badge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_product_goods_info);
		InitLayout(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Every key written here is read back under the same name in InitLayout; scroll position
		// and rating are taken live from the widgets rather than from fields.
		outState.putInt("pageID", pageID);
		outState.putInt("r_ids", r_ids);
		outState.putString("r_names", r_names);
		outState.putSerializable("MoreActivityData", mMoreActivityData);
		outState.putSerializable("ProductListActivityData",
				mProductListActivityData);

		outState.putSerializable("LISTTAG0", mListImages);
		outState.putSerializable("LISTTAG1", mListRecommands);
		outState.putSerializable("LISTTAG2", mGoodsInfoStatus);
		outState.putBoolean("ISCACHE", isCache);
		outState.putBoolean("ISFAIL", isFail);
		outState.putBoolean("ISNODATA", isNoData);
		outState.putInt("spec_id", spec_id);
		outState.putInt("ProductCount", ProductCount);
		outState.putInt("old", old);
		outState.putInt("PRODUCT_ID", id);
		outState.putInt("sViewX", mScrollView.getScrollX());
		outState.putInt("sViewY", mScrollView.getScrollY());
		outState.putFloat("rankcount", product_goods_info_appraise_group.getRating());
	}

	/**
	 * Pixel heights computed once in InitLayout: the carousel height, and the recommended item
	 * height that the recycler view uses as its own height.
	 */
	private int itemHeightViewPagerPx, itemHeightPx;

	@SuppressWarnings("unchecked")
	private void InitLayout(Bundle savedInstanceState) {
		isFail = false;
		mScarRecord = new ScarRecord(this);
		mListPages = new ArrayList<View>();
		mListImages = new ArrayList<GoodsInfoImages>();
		mListRecommands = new ArrayList<GoodsInfoRecommands>();
		float rating = 5.0f;
		// A saved instance bundle wins over intent extras, and intent extras are only read when
		// the "Activity" extra is present; otherwise the defaults from the else branch apply and
		// id stays 0.
		if (savedInstanceState != null) {
			pageID = savedInstanceState.getInt("pageID");
			r_ids = savedInstanceState.getInt("r_ids");
			r_names = savedInstanceState.getString("r_names");
			mMoreActivityData = (MoreActivityData) savedInstanceState
					.getSerializable("MoreActivityData");
			mProductListActivityData = (ProductListActivityData) savedInstanceState
					.getSerializable("ProductListActivityData");
			mListImages
					.addAll((ArrayList<GoodsInfoImages>) savedInstanceState
							.getSerializable("LISTTAG0"));
			mListRecommands
					.addAll((ArrayList<GoodsInfoRecommands>) savedInstanceState
							.getSerializable("LISTTAG1"));
			mGoodsInfoStatus = (GoodsInfoStatus) savedInstanceState
					.getSerializable("LISTTAG2");
			isCache = savedInstanceState.getBoolean("ISCACHE", false);
			isFail = savedInstanceState.getBoolean("ISFAIL", false);
			isNoData = savedInstanceState.getBoolean("ISNODATA", false);
			spec_id = savedInstanceState.getInt("spec_id", spec_id);
			// ProductCount falls back to 1 because 0 would fall below the quantity field's
			// minimum.
			ProductCount = savedInstanceState.getInt("ProductCount", 1);
			old = savedInstanceState.getInt("old", old);
			id = savedInstanceState.getInt("PRODUCT_ID", id);
			rating = savedInstanceState.getFloat("rankcount", 5.0f);
			sViewX = savedInstanceState.getInt("sViewX", Constants.DEFAULT_ZERO);
			sViewY = savedInstanceState.getInt("sViewY", Constants.DEFAULT_ZERO);
		} else {
			isCache = false;
			isFail = false;
			isNoData = false;
			ProductCount = 1;
			old = Constants.DEFAULT_ZERO;
			rating = 5.0f;
			sViewX = Constants.DEFAULT_ZERO;
			sViewY = Constants.DEFAULT_ZERO;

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

				if (hasExtra("ProductListActivityData")) {
					mProductListActivityData = (ProductListActivityData) mBundle
							.getSerializable("ProductListActivityData");
				}

				// This extra is the snapshot backScar builds, so a relaunch that carries it
				// rebuilds the page with the same images, quantity, spec, page and scroll position
				// and skips the network load.
				if (hasExtra("ProductGoodsInfoActivityData")) {
					ProductGoodsInfoActivityData mProductGoodsInfoActivityData = (ProductGoodsInfoActivityData) mBundle
							.getSerializable("ProductGoodsInfoActivityData");

					mListImages.addAll(mProductGoodsInfoActivityData
							.getmListImages());
					mListRecommands.addAll(mProductGoodsInfoActivityData
							.getmListRecommands());
					mGoodsInfoStatus = mProductGoodsInfoActivityData
							.getmGoodsInfoStatus();
					isCache = mProductGoodsInfoActivityData.isCache();
					isFail = mProductGoodsInfoActivityData.isFail();
					isNoData = mProductGoodsInfoActivityData.isNoData();
					spec_id = mProductGoodsInfoActivityData.getSpec_id();
					ProductCount = mProductGoodsInfoActivityData
							.getProductCount();
					old = mProductGoodsInfoActivityData.getOld();
					id = mProductGoodsInfoActivityData.getId();
					rating = mProductGoodsInfoActivityData.getRating();
					sViewX = mProductGoodsInfoActivityData.getsViewX();
					sViewY = mProductGoodsInfoActivityData.getsViewY();
				} else {
					// Without a snapshot only the product id comes in, leaving mListImages empty,
					// so the end of InitLayout starts a network load.
					id = mBundle.getInt("PRODUCT_ID", id);
				}
			}
		}

		// Carousel height is a percentage of the screen height in dp: with maxHeightDpi 640 and
		// the integer resource 40 it is 640 / 100 * 40 = 256 dp, then converted to pixels.
		itemHeightViewPagerPx = Utils
				.dip2px(Utils.maxHeightDpi
						/ 100f
						* Utils.getInteger(R.integer.product_goods_info_viewpage));

		// Screen width minus item and list paddings, shared by 3.5 visible items
		float rcv_pad_left = Utils.px2dip(Utils
				.getPxDimensionPixelSize(R.dimen.homepage_footer_item_padding));
		float itemWidthDip = (Utils.maxWidthDpi
				- Utils.getInteger(R.integer.homepage_recommand) * rcv_pad_left
				- Utils.px2dip(Utils.getPxDimensionPixelSize(R.dimen.homepage_footer_like_padding))) / 3.5f;
		// Items are 1.6 times as tall as they are wide; for example a 360 dp screen with 4 items
		// of 8 dp padding and 12 dp list padding gives (360 - 32 - 12) / 3.5 ≈ 90.3 dp wide and ≈
		// 144.5 dp tall.
		itemHeightPx = Utils.dip2px(itemWidthDip * 1.6f);

		ImageView back_activity = (ImageView) findViewById(R.id.back_activity);
		back_activity.setOnClickListener(this);
		back_activity.setVisibility(View.VISIBLE);
		TextView title_sample_txt = (TextView) findViewById(R.id.title_sample_txt);
		title_sample_txt.setText(Utils
				.getString(R.string.product_goods_info_title));

		Button product_goods_info_goto_buy = (Button) findViewById(R.id.product_goods_info_goto_buy);
		product_goods_info_goto_buy.setOnClickListener(this);
		LinearLayout product_goods_info_add_scar = (LinearLayout) findViewById(R.id.product_goods_info_add_scar);
		product_goods_info_add_scar.setOnClickListener(this);

		product_goods_info_pull_refresh_scroll = (PullToRefreshScrollView) findViewById(R.id.product_goods_info_pull_refresh_scroll);
		// Scrolling stays enabled during a pull refresh, and mScrollView is the inner ScrollView
		// whose position is saved and restored.
		product_goods_info_pull_refresh_scroll
				.setScrollingWhileRefreshingEnabled(true);
		product_goods_info_pull_refresh_scroll.setOnRefreshListener(this);
		mScrollView = product_goods_info_pull_refresh_scroll.getRefreshableView();
		
		RelativeLayout product_goods_info_relative_viewpage = (RelativeLayout) findViewById(R.id.product_goods_info_relative_viewpage);
		ViewGroup.LayoutParams lpRelative = product_goods_info_relative_viewpage.getLayoutParams();
		lpRelative.width = ViewGroup.LayoutParams.MATCH_PARENT;
		// The wrapping layout and the pager get the same fixed height so the dot overlay sits
		// within the carousel area.
		lpRelative.height = itemHeightViewPagerPx;
		
		mAutoScrollViewPager = (AutoScrollViewPager) findViewById(R.id.product_goods_info_viewpage);
		ViewGroup.LayoutParams lpViewpager = mAutoScrollViewPager.getLayoutParams();
		lpViewpager.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lpViewpager.height = itemHeightViewPagerPx;

		product_goods_info_subscript_group = (LinearLayout) findViewById(R.id.product_goods_info_subscript_group);
		mProductGoodsInfoViewPagerAdapter = new ProductGoodsInfoViewPagerAdapter(
				mListPages, mListImages);
		mAutoScrollViewPager.setAdapter(mProductGoodsInfoViewPagerAdapter);
		// Keeps every image page loaded at once, using the count known at this point, which is
		// non-zero only when images were restored.
		mAutoScrollViewPager.setOffscreenPageLimit(mListImages.size());
		mAutoScrollViewPager.setOnPageChangeListener(this);
		mAutoScrollViewPager.setInterval(3000L);
		mAutoScrollViewPager
				.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_NONE);

		product_goods_info_name = (TextView) findViewById(R.id.product_goods_info_name);
		product_goods_info_price = (TextView) findViewById(R.id.product_goods_info_price);
		product_goods_info_standard = (Spinner) findViewById(R.id.product_goods_info_standard);

		ImageView product_goods_info_minus = (ImageView) findViewById(R.id.product_goods_info_minus);
		product_goods_info_minus.setOnClickListener(this);
		product_goods_info_num = (EditText) findViewById(R.id.product_goods_info_num);
		// Setting the text before adding the watcher keeps afterTextChanged from running on the
		// initial value.
		product_goods_info_num.setText(ProductCount + "");
		product_goods_info_num.addTextChangedListener(this);
		ImageView product_goods_info_plus = (ImageView) findViewById(R.id.product_goods_info_plus);
		product_goods_info_plus.setOnClickListener(this);

		product_goods_info_image_text = (LinearLayout) findViewById(R.id.product_goods_info_image_text);
		product_goods_info_image_text.setOnClickListener(this);
		product_goods_info_image_text_interval = findViewById(R.id.product_goods_info_image_text_interval);
		LinearLayout product_goods_info_appraise = (LinearLayout) findViewById(R.id.product_goods_info_appraise);
		product_goods_info_appraise.setOnClickListener(this);
		product_goods_info_appraise_count = (TextView) findViewById(R.id.product_goods_info_appraise_count);
		product_goods_info_appraise_group = (RatingBar) findViewById(R.id.product_goods_info_appraise_group);
		// Shows the restored rating until Refreshshow replaces it with the server's average.
		product_goods_info_appraise_group.setRating(rating);
		recyclerView = (RecyclerView) findViewById(R.id.product_goods_info_recyclerview);
		ViewGroup.LayoutParams lprecy = recyclerView.getLayoutParams();
		lprecy.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lprecy.height = itemHeightPx;
		recyclerView.setHasFixedSize(true);

		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(layoutManager);
		mRecycleradapter = new ProductGoodsInfoRecyclerAdapter(this,
				mListRecommands, Utils.dip2px(itemWidthDip), itemHeightPx);
		recyclerView.setAdapter(mRecycleradapter);
		data_loading = (DataLoading) findViewById(R.id.data_loading);
		data_load = (DataLoadFailure) findViewById(R.id.data_loadfailure);
		data_load.setAgainListener(this);
		
		product_goods_info_scar = (ImageView) findViewById(R.id.product_goods_info_scar);
		product_goods_info_scar.setVisibility(View.VISIBLE);
		product_goods_info_scar.setOnClickListener(this);
		// The badge is attached to the cart icon and is filled by getScanNum just below from the
		// local cart records.
		badge = new BadgeView(this, product_goods_info_scar);
		badge.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				Utils.px2dip(Utils.getPxDimensionPixelSize(R.dimen.main_tab_badge_side)));
		badge.setBackgroundResource(R.color.main_tab_badge_round);
		badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);

		getScanNum();
		// Restored images mean the page can be rendered from memory; otherwise the saved flags
		// decide between the failure view, the no-data view and a fresh load without cache
		// fallback.
		if (mListImages.size() > 0) {
			product_goods_info_pull_refresh_scroll.setVisibility(View.VISIBLE);
			data_load.DismissLoadFailure();
			Refreshshow(mGoodsInfoStatus);
			// Scrolling is posted so it runs after layout, when the content has been measured and
			// the saved offset can be reached.
			mScrollView.post(new Runnable() {
				@Override
				public void run() {
					mScrollView.scrollTo(sViewX, sViewY);
				}
			});
		} else {
			product_goods_info_pull_refresh_scroll.setVisibility(View.GONE);
			if (isFail) {
				data_load.ShowLoadFailure(Constants.DEFAULT_MINUS_ONE, null, null, null);
			} else if (isNoData) {
				data_load.showLoadNoData();
			}else{
				setRefresh(false);
			}
		}
	}
	
	/**
	 * Shows the number of local cart records for the current user, or for the guest id
	 * DEFAULT_MINUS_ONE when nobody is logged in: 5 shows "5", 100 or more shows an ellipsis, and
	 * 0 hides the badge.
	 */
	private void getScanNum(){
		if(badge != null){
			int temp ;
			if(!hasLogin()){
				temp = mScarRecord.getUserScanNum(Constants.DEFAULT_MINUS_ONE);
			}else{
				// The stored user id is parsed as an int, so this branch relies on hasLogin having
				// confirmed that it is not empty.
				temp = mScarRecord.getUserScanNum(Integer.parseInt(CommonPreference.getInstance().getUserId()));
			}
			
			if(temp > 0){
				if(temp < 100){
					badge.setText(temp+"");
				}else{
					badge.setText("…");
				}
				badge.show();
			}else{
				badge.hide();
			}
		}
	}

	/**
	 * Inflates one carousel page sized to the carousel height and stores the image string as the
	 * view's tag; clicks go to onClick.
	 */
	private View getPageView(String txt) {
		View tempView = getLayoutInflater().inflate(
				R.layout.item_product_goods_info_pages, null);
		ImageView product_goods_info_pages = (ImageView) tempView
				.findViewById(R.id.product_goods_info_pages);
		ViewGroup.LayoutParams lp = product_goods_info_pages.getLayoutParams();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = itemHeightViewPagerPx;
		tempView.setTag(txt);
		tempView.setOnClickListener(this);
		return tempView;
	}

	private View getSubscriptView(int index) {
		return getLayoutInflater().inflate(
				R.layout.item_product_goods_info_subscript, null);
	}

	/**
	 * Ends any pull refresh in progress, swaps the failure view for the loading view, records
	 * whether a failure may fall back to the cache, and starts the request.
	 */
	public void setRefresh(boolean isCache) {
		product_goods_info_pull_refresh_scroll.onRefreshComplete();
		data_load.DismissLoadFailure();
		data_loading.ShowLoading();
		this.isCache = isCache;
		getNetWorkData();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		String label = DateUtils.formatDateTime(this,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

		isCache = true;
		getNetWorkData();
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// Each time the window regains focus after a failed load, the flag is cleared before the
		// retry so the retry happens once; a new failure sets it again in ResponseResult.
		if (hasWindowFocus) {
			if (isFail) {
				isFail = !isFail;
				setRefresh(isCache);
			}
		}
	}

	/**
	 * Requests the product detail for id; a code of 0 renders the data and caches the raw JSON
	 * under Tag + id, and any other code or a transport failure goes to ResponseResult.
	 */
	private void getNetWorkData() {
		RequestParams params = new RequestParams();
		params.put("app", "store");
		params.put("act", "goodsinfo");
		params.put("id", id);

		HttpUtil.get(null, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Callbacks that arrive after the activity starts finishing are dropped so
				// finished views are not touched.
				if (!isFinishing()) {
					product_goods_info_pull_refresh_scroll.onRefreshComplete();
					// true marks a transport failure, which lets ResponseResult render the cached
					// copy; a server error code passes false instead.
					ResponseResult(true, statusCode, headers, responseString,
							throwable);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				if (!isFinishing()) {
					mGoodsInfoStatus = GoodsInfoParse
							.parseJsonMulti(responseString);
					product_goods_info_pull_refresh_scroll.onRefreshComplete();

					if (mGoodsInfoStatus.getCode() == 0) {
						isFail = false;
						// Refreshshow must run before isNoDataShow, which decides visibility from
						// the mListImages list that Refreshshow just filled.
						Refreshshow(mGoodsInfoStatus);
						Utils.setPreferences(Tag + id, responseString);
						isNoDataShow();
						data_loading.DismissLoading();
					} else {
						Utils.showToastSHORT(mGoodsInfoStatus.getMessage());
						ResponseResult(false, statusCode, headers,
								responseString, null);
					}
				}
			}
		});
	}

	/**
	 * Shows the content when any image is present and the no-data view otherwise, keeping isNoData
	 * in step so a saved state restores the same view.
	 */
	private void isNoDataShow() {
		if (mListImages.size() > 0) {
			isNoData = false;
			data_load.DismissLoadFailure();
			product_goods_info_pull_refresh_scroll.setVisibility(View.VISIBLE);
		} else {
			isNoData = true;
			data_load.showLoadNoData();
			product_goods_info_pull_refresh_scroll.setVisibility(View.GONE);
		}
	}

	/**
	 * Rebuilds the carousel pages and dots, the spec spinner, description entry, rating and
	 * recommended items from one GoodsInfoStatus; called for fresh, cached and restored data.
	 */
	private void Refreshshow(final GoodsInfoStatus mGoodsInfoStatus) {
		mListImages.clear();
		mListImages.addAll(mGoodsInfoStatus.getData().getImages());

		int num = mListImages.size();

		mListPages.clear();
		product_goods_info_subscript_group.removeAllViews();
		for (int i = 0; i < num; i++) {
			mListPages.add(getPageView(mListImages.get(i).getImage()));
			product_goods_info_subscript_group.addView(getSubscriptView(i));
		}

		// A single image gets no dot, so setSubscriptSelect finds no children and highlights
		// nothing.
		if (product_goods_info_subscript_group.getChildCount() == 1) {
			product_goods_info_subscript_group.removeAllViews();
		}
		mProductGoodsInfoViewPagerAdapter.notifyDataSetChanged();

		// Clamps the remembered page into the new image range: old 4 with 3 images gives 2, and
		// any negative value gives 0.
		int temp = old;
		if (temp < 0) {
			temp = 0;
		} else if (temp >= num) {
			temp = num - 1;
		}

		// old is set to -1 so setSubscriptSelect treats the target as a change, highlights that
		// dot and stores it back into old, which then picks the carousel page.
		old = -1;
		setSubscriptSelect(temp);
		mAutoScrollViewPager.setCurrentItem(old);

		product_goods_info_name.setText(mGoodsInfoStatus.getData().getName());
		product_goods_info_standard.setAdapter(new GoodsInfoStandardAdapter(
				this, mGoodsInfoStatus.getData().getSpecs()));
		// The spinner also reports this initial selection to the listener below, so spec_id and
		// the price text are filled for the first spec without user action.
		product_goods_info_standard.setSelection(0);
		product_goods_info_standard
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						if (position >= 0) {
							spec_id = mGoodsInfoStatus.getData().getSpecs()
									.get(position).getSpec_id();
							// "#.##" keeps at most two decimals and drops trailing zeros: 12.5
							// shows "12.5" and 3.0 shows "3".
							product_goods_info_price
									.setText(new DecimalFormat("#.##")
											.format(mGoodsInfoStatus.getData()
													.getSpecs().get(position)
													.getSpec_price())
											+ "");
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		// The image-and-text entry and its divider are shown only when there is a description to
		// open in GraphicDetailsActivity.
		if (TextUtils.isEmpty(mGoodsInfoStatus.getData().getDescription())) {
			product_goods_info_image_text.setVisibility(View.GONE);
			product_goods_info_image_text_interval.setVisibility(View.GONE);
		} else {
			product_goods_info_image_text.setVisibility(View.VISIBLE);
			product_goods_info_image_text_interval.setVisibility(View.VISIBLE);
		}

		product_goods_info_appraise_count.setText("("
				+ mGoodsInfoStatus.getData().getComments().getCount() + "条评价)");
		// The average is truncated to a whole number before it is shown, so 4.7 displays as 4
		// stars.
		product_goods_info_appraise_group.setRating(mGoodsInfoStatus.getData()
				.getComments().getAvg().intValue());
		mListRecommands.clear();
		mListRecommands.addAll(mGoodsInfoStatus.getData().getRecommands());
		mRecycleradapter.notifyDataSetChanged();

		product_goods_info_pull_refresh_scroll.setVisibility(View.VISIBLE);
	}

	/**
	 * Marks the load as failed, then, if isCache allows it, parses the response cached under Tag +
	 * id; a good cached copy is rendered only for transport failures, and if the cache also fails
	 * or is disallowed the failure view is shown.
	 */
	private void ResponseResult(boolean isRefresh, int statusCode,
			Header[] headers, String responseString, Throwable throwable) {
		isFail = true;
		if (isCache) {
			mGoodsInfoStatus = GoodsInfoParse
					.parseJsonMulti(Utils.getPreferences(Tag + id));
			if (mGoodsInfoStatus.getCode() == 0) {
				if (isRefresh) {
					Refreshshow(mGoodsInfoStatus);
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

		data_loading.DismissLoading();
	}

	/**
	 * Moves the highlight from dot old to dot cur and records cur in old; nothing happens when cur
	 * equals old or lies outside the current dots.
	 */
	private void setSubscriptSelect(int cur) {
		if ((old != cur) && (cur >= 0)
				&& (cur < product_goods_info_subscript_group.getChildCount())) {

			View mViewCur = product_goods_info_subscript_group.getChildAt(cur);
			ImageView product_goods_info_subscript = (ImageView) mViewCur
					.findViewById(R.id.product_goods_info_subscript);
			product_goods_info_subscript
					.setImageResource(R.drawable.detailed_point_p);

			if ((old >= 0)
					&& (old < product_goods_info_subscript_group.getChildCount())) {
				View mViewOld = product_goods_info_subscript_group
						.getChildAt(old);
				product_goods_info_subscript = (ImageView) mViewOld
						.findViewById(R.id.product_goods_info_subscript);
				product_goods_info_subscript
						.setImageResource(R.drawable.detailed_point);
			}
			old = cur;
		}
	}

	@Override
	public void onClick(View v) {
		// Every screen opened from here gets this bundle with the "Activity" extra set to Tag, so
		// it can tell where it came from.
		Bundle mBundle = new Bundle();
		mBundle.putString("Activity", Tag);

		switch (v.getId()) {
		case R.id.back_activity:
			backActivity();
			break;

		case R.id.product_goods_info_goto_buy:
			Utils.showToastSHORT("立即购买未实现！");
			break;
		case R.id.product_goods_info_add_scar:
		case R.id.product_goods_info_scar:
			// Adding to the cart needs the loaded product, since the name, image and price come
			// from it.
			if (mGoodsInfoStatus == null || mGoodsInfoStatus.getData() == null) {
				break;
			}
			GetScarGoods tempGoods = new GetScarGoods();
			if(!hasLogin()){
				tempGoods.setUser_id(Constants.DEFAULT_MINUS_ONE);
			}else{
				tempGoods.setUser_id(Integer.parseInt(CommonPreference.getInstance().getUserId()));
			}
			tempGoods.setStore_id(Utils.getPreferencesInt("STORE_ID"));
			tempGoods.setGoods_id(id);
			tempGoods.setGoods_name(mGoodsInfoStatus.getData().getName());
			tempGoods.setSpec_id(spec_id);
			// The price is the formatted text shown for the selected spec, not the raw number.
			tempGoods.setPrice(product_goods_info_price.getText().toString());
			tempGoods.setQuantity(ProductCount);
			tempGoods.setGoods_image(mGoodsInfoStatus.getData().getImages().get(0).getImage());
			tempGoods.setStore_name(Utils.getPreferences("STORE_NAME"));
			tempGoods.setSelected(true);
			// Guests keep the cart only in ScarRecord: an existing line for the same goods is
			// changed via modifyQuantityScar, otherwise a new line is added, and the page then
			// hands over to MainActivity.
			if (!hasLogin()) {
				if(mScarRecord.getUserScan(tempGoods)){
					mScarRecord.modifyQuantityScar(tempGoods);
				}else{
					mScarRecord.addScar(tempGoods);
				}
				backScar(true);
			}else{
				// Logged-in users go to the server first; ScarRecord is refreshed and backScar
				// called only after the server confirms.
				uploadData(tempGoods);
			}
			break;
		case R.id.product_goods_info_minus:
			if (ProductCount > 1) {
				--ProductCount;
				// setText fires afterTextChanged, which validates the value and writes it back
				// into ProductCount.
				product_goods_info_num.setText(ProductCount + "");
			} else {
				Utils.showToastSHORT("商品不能小于1");
			}
			break;
		case R.id.product_goods_info_plus:
			// The plus button stops at Constants.ProductNum, the same upper bound that
			// afterTextChanged enforces on typed input.
			if (ProductCount < Constants.ProductNum) {
				++ProductCount;
				product_goods_info_num.setText(ProductCount + "");
			} else {
				Utils.showToastSHORT("商品不能大于199");
			}
			break;

		case R.id.product_goods_info_image_text:
			mBundle.putString(
					"description",
					mGoodsInfoStatus.getData().getDescription()
					);
			Utils.startActivity(ProductGoodsInfoActivity.this,
					GraphicDetailsActivity.class, -1, mBundle);
			overridePendingTransition(R.anim.slide_push_left_in,
					R.anim.slide_push_left_out);
			break;

		case R.id.product_goods_info_appraise:
			mBundle.putInt("PRODUCT_ID", id);
			Utils.startActivity(ProductGoodsInfoActivity.this,
					CommentListActivity.class, -1, mBundle);
			overridePendingTransition(R.anim.slide_push_left_in,
					R.anim.slide_push_left_out);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Broadcasts a cart refresh, then opens MainActivity with "pages" 3 and CLEAR_TOP, carrying a
	 * full snapshot of this page that InitLayout can rebuild from without reloading.
	 */
	private void backScar(boolean isRefresh){
		Utils.startBroadcast(ProductGoodsInfoActivity.this, "com.calvitec.app.scar.Refresh", null);
		
		Bundle mBundle = new Bundle();
		mBundle.putString("Activity", Tag);
		mBundle.putInt("pages", 3);
		
		ProductGoodsInfoActivityData mProductGoodsInfoActivityData = new ProductGoodsInfoActivityData();
		mProductGoodsInfoActivityData.setmListImages(mListImages);
		mProductGoodsInfoActivityData.setmListRecommands(mListRecommands);
		mProductGoodsInfoActivityData.setmGoodsInfoStatus(mGoodsInfoStatus);
		mProductGoodsInfoActivityData.setCache(isCache);
		mProductGoodsInfoActivityData.setFail(isFail);
		mProductGoodsInfoActivityData.setNoData(isNoData);
		mProductGoodsInfoActivityData.setSpec_id(spec_id);
		mProductGoodsInfoActivityData.setProductCount(ProductCount);
		mProductGoodsInfoActivityData.setOld(old);
		mProductGoodsInfoActivityData.setId(id);
		mProductGoodsInfoActivityData.setRating(product_goods_info_appraise_group.getRating());
		mProductGoodsInfoActivityData.setsViewX(sViewX);
		mProductGoodsInfoActivityData.setsViewY(sViewY);
		if (mMoreActivityData != null) {
			mBundle.putSerializable("MoreActivityData", mMoreActivityData);
		}
		
		if (mProductListActivityData != null) {
			mBundle.putSerializable("ProductListActivityData", mProductListActivityData);
		}
		
		mBundle.putSerializable("ProductGoodsInfoActivityData", mProductGoodsInfoActivityData);
		
		Utils.startActivity(ProductGoodsInfoActivity.this, MainActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP, mBundle);
		
		overridePendingTransition(R.anim.slide_push_left_in,
				R.anim.slide_push_left_out);
	}
	
	/**
	 * Posts the one item as a JSON body of the form {cart:[...]} built by Gson; the loading view
	 * stays up until the server cart has been fetched back or a failure is shown.
	 */
	private void uploadData(GetScarGoods temp){
		data_loading.ShowLoading();
		try {
			ArrayList<GetScarGoods> cartGoods = new ArrayList<GetScarGoods>();
			cartGoods.add(temp);
			GetScarCart tempCart = new GetScarCart();
			tempCart.setCart(cartGoods);
			StringEntity stringEntity = new StringEntity(
					new Gson().toJson(tempCart), "UTF-8");

			HttpUtil.postEntity(
					ProductGoodsInfoActivity.this,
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
									Utils.showToastSHORT(mGeneralStatus
											.getMessage());
									data_loading.DismissLoading();
								}
							}
						}
					});
		} catch (Exception e) {
			if (!isFinishing()) {
				data_loading.DismissLoading();
				Utils.showToastSHORT("加入购物车失败！");
			}
			e.printStackTrace();
		}
	}
	
	/**
	 * Fetches the user's whole cart after a successful add so the local records can be replaced by
	 * the server's copy.
	 */
	private void getServerData(){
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
					
					GetScarStatus mGetScarStatus = GetScarParse.parseJsonMulti(responseString);
					if(mGetScarStatus.getCode() == 0){
						// Local records for this user are deleted before the server's stores are
						// inserted, so the result mirrors the server rather than adding
						// duplicates.
						mScarRecord.deleteUserScar(Integer.parseInt(CommonPreference.getInstance().getUserId()));
						if(mGetScarStatus.getData() != null && mGetScarStatus.getData().getStore().size() > 0){
							mScarRecord.addScar(mGetScarStatus.getData().getStore());
						}
						backScar(true);
					}else{
						Utils.showToastSHORT(mGetScarStatus.getMessage());
					}
					
					data_loading.DismissLoading();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of the back key runs backActivity; repeats from a held key are
		// ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			backActivity();
		}
		return false;
	}

	/**
	 * Returns to whichever screen opened this one: the product list when its data was carried in,
	 * MainActivity cleared to the top when a pageID was given, otherwise just finishes.
	 */
	private void backActivity() {
		Bundle mBundle = new Bundle();
		mBundle.putString("Activity", Tag);
		mBundle.putInt("pageID", pageID);
		mBundle.putInt("r_ids", r_ids);
		mBundle.putString("r_names", r_names);

		if (mProductListActivityData != null) {
			if (mMoreActivityData != null) {
				mBundle.putSerializable("MoreActivityData", mMoreActivityData);
			}
			// MoreActivityData goes back only together with ProductListActivityData, so the list
			// screen can in turn find its own way back.
			mBundle.putSerializable("ProductListActivityData",
					mProductListActivityData);

			Utils.startActivity(ProductGoodsInfoActivity.this,
					ProductListActivity.class, -1, mBundle);
			this.finish();
			overridePendingTransition(R.anim.slide_push_right_in,
					R.anim.slide_push_right_out);
		} else {
			if (pageID > -1) {
				Utils.startActivity(ProductGoodsInfoActivity.this,
						MainActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP,
						mBundle);
			} else {
				this.finish();
			}
			overridePendingTransition(R.anim.slide_push_right_in,
					R.anim.slide_push_right_out);
		}
	}

	@Override
	public void onAgain() {
		setRefresh(false);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	/**
	 * Keeps the dots in step with the carousel whether the user swipes or the pager changes page
	 * itself.
	 */
	@Override
	public void onPageSelected(int position) {
		setSubscriptSelect(position);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		String tempStr = product_goods_info_num.getText().toString().trim();
		if(tempStr != null && tempStr.length() > 0){
			// tempInt is parsed from the trimmed text, so "05" gives 5 and "0" gives 0.
			Integer tempInt = Integer.parseInt(tempStr);
			
			// Zero or below resets the field to "1".
			if (tempInt < 1) {
				product_goods_info_num.setText("1");
				Utils.showToastSHORT("商品不能小于1");
			} else if (tempInt > Constants.ProductNum) {
				// Drop the last typed digit
				product_goods_info_num.setText(tempInt / 10 + "");
				Utils.showToastSHORT("商品不能大于199");
			} else {
				// Only a value inside the range updates ProductCount, and the field is rewritten
				// only when its text differs from the plain number, so "05" becomes "5" while "5"
				// is left alone.
				ProductCount = tempInt;
				if(!tempStr.equals(String.valueOf(tempInt))){
					product_goods_info_num.setText(ProductCount + "");
				}
			}
		}else{
			// An emptied field is reset to "1", so the quantity never stays blank.
			product_goods_info_num.setText("1");
			Utils.showToastSHORT("商品不能小于1");
		}
		// Moves the cursor to the end, since rewriting the text would otherwise leave it at the
		// start.
		product_goods_info_num.setSelection(product_goods_info_num.length());
	}
	
	/**
	 * A user counts as logged in whenever a non-empty user id is stored in CommonPreference.
	 */
	public boolean hasLogin(){
		return !TextUtils.isEmpty(CommonPreference.getInstance().getUserId());
	}
}
