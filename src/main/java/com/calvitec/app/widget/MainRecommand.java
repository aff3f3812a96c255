/*
 * Shows a pull-to-refresh list of recommended goods for one store and lets the user add an item to
 * the cart. InitLayout must run first: it builds the views, the list and the listeners, and it
 * restores state that onSaveInstanceState wrote. setRefresh, onRefresh and onAgain all lead into
 * getNetWorkData. Its callbacks go to Refreshshow and isNoDataShow on success, or to
 * ResponseResult on failure, which can fall back to the last good response kept in preferences. A
 * message on the adapter's handler adds a cart item, locally when logged out or through the server
 * when logged in. isFinish turns every late network callback into a no-op.
 */
package com.calvitec.app.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.calvitec.app.AppInit;
import com.calvitec.app.R;
import com.calvitec.app.adapter.RecommandListAdapter;
import com.calvitec.app.config.Constants;
import com.calvitec.app.db.biz.ScarRecord;
import com.calvitec.app.entity.GeneralStatus;
import com.calvitec.app.entity.GetScarCart;
import com.calvitec.app.entity.GetScarGoods;
import com.calvitec.app.entity.GetScarStatus;
import com.calvitec.app.entity.RecommandData;
import com.calvitec.app.entity.RecommandStatus;
import com.calvitec.app.entity.biz.GeneralStatusParse;
import com.calvitec.app.entity.biz.GetScarParse;
import com.calvitec.app.entity.biz.RecommandParse;
import com.calvitec.app.https.HttpUtil;
import com.calvitec.app.listeners.OnLoadingListener;
import com.calvitec.app.listeners.OnRecommandListener;
import com.calvitec.app.ui.MainActivity;
import com.calvitec.app.ui.ProductGoodsInfoActivity;
import com.calvitec.app.utils.CommonPreference;
import com.calvitec.app.utils.Utils;
import com.calvitec.app.utils.ViewUtils;
import com.calvitec.app.view.DataLoadFailure;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

/**
 * Acts as its own listener for pull-to-refresh, the failure view's retry, item clicks and scroll
 * state, so InitLayout can register this one object everywhere.
 */
@SuppressLint("InflateParams")
public class MainRecommand extends FrameLayout implements
		PullToRefreshBase.OnRefreshListener<ListView>,
		DataLoadFailure.OnAgainListener, AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener {
	private OnRecommandListener mOnRecommandListener;
	public static final String Tag = "MainRecommand";
	private ArrayList<RecommandData> mListData;
	private RecommandListAdapter mRecommandListAdapter;
	private OnLoadingListener mOnLoading;
	private PullToRefreshListView recommand_pull_refresh_list;
	private ListView actualListView;
	private DataLoadFailure data_load;
	/**
	 * When isCache is true, a request keeps the current list on screen and a failure can fall back
	 * to the cached response. isFail stays true until a load succeeds. isNoData records that the
	 * last good result was empty, so the empty view can be restored.
	 */
	private boolean isCache, isFail, isNoData;
	private int r_id;
	private int region_id, biotope_id, store_id;
	/**
	 * ScrollTop is the first visible adapter position and ScrollTopY is that row's top offset in
	 * pixels, both taken when scrolling stops.
	 */
	private int ScrollTop, ScrollTopY;
	private ScarRecord mScarRecord;
	/**
	 * Checked by every network callback, so that responses arriving after setFinish(true) are
	 * ignored.
	 */
	private boolean isFinish;

	public MainRecommand(Context context) {
		super(context);
	}

	public MainRecommand(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MainRecommand(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Keys are Tag plus a suffix and must match the keys InitLayout reads back. The list is stored
	 * as a Serializable ArrayList.
	 */
	public void onSaveInstanceState(Bundle outState) {
		outState.putSerializable(Tag + "LISTTAG0",
				mListData);
		outState.putBoolean(Tag + "ISCACHE", isCache);
		outState.putBoolean(Tag + "ISFAIL", isFail);
		outState.putBoolean(Tag + "ISNODATA", isNoData);
		outState.putInt(Tag + "r_id", r_id);
		outState.putInt(Tag + "REGION_ID", region_id);
		outState.putInt(Tag + "BIOTOPE_ID", biotope_id);
		outState.putInt(Tag + "STORE_ID", store_id);
		outState.putInt(Tag + "SCROLL_TOP0", ScrollTop);
		outState.putInt(Tag + "SCROLL_TOP_Y0", ScrollTopY);
	}

	/**
	 * When a bundle is given, the saved ids replace the id arguments. Otherwise the arguments are
	 * used and nothing is loaded until a refresh is requested.
	 */
	public void InitLayout(OnRecommandListener mOnRecommandListener,
			OnLoadingListener mOnLoading, Bundle savedInstanceState,
			int region_idtemp, int biotope_idtemp, int store_id) {
		isFinish = false;
		this.mOnLoading = mOnLoading;
		this.mOnRecommandListener = mOnRecommandListener;
		mScarRecord = new ScarRecord(getContext());
		mListData = new ArrayList<RecommandData>();
		if (savedInstanceState != null) {
			mListData
					.addAll((ArrayList<RecommandData>) savedInstanceState
							.getSerializable(Tag + "LISTTAG0"));
			isCache = savedInstanceState.getBoolean(Tag + "ISCACHE",
					false);
			isFail = savedInstanceState.getBoolean(Tag + "ISFAIL",
					false);
			isNoData = savedInstanceState.getBoolean(Tag + "ISNODATA",
					false);
			r_id = savedInstanceState.getInt(Tag + "r_id", Constants.Recommand_R_ID);
			region_id = savedInstanceState.getInt(Tag + "REGION_ID",
					Constants.DEFAULT_MINUS_ONE);
			biotope_id = savedInstanceState.getInt(Tag + "BIOTOPE_ID",
					Constants.DEFAULT_MINUS_ONE);
			this.store_id = savedInstanceState.getInt(Tag + "STORE_ID",
					Constants.DEFAULT_MINUS_ONE);
			ScrollTop = savedInstanceState.getInt(Tag
					+ "SCROLL_TOP0", Constants.DEFAULT_ZERO);
			ScrollTopY = savedInstanceState.getInt(Tag
					+ "SCROLL_TOP_Y0", Constants.DEFAULT_ZERO);
		} else {
			isCache = false;
			// Starting with isFail true means the first setRefresh with unchanged ids still
			// triggers a load, and the failure view shows until then.
			isFail = true;
			isNoData = false;
			r_id = Constants.Recommand_R_ID;
			region_id = region_idtemp;
			biotope_id = biotope_idtemp;
			this.store_id = store_id;
			ScrollTop = Constants.DEFAULT_ZERO;
			ScrollTopY = Constants.DEFAULT_ZERO;
		}
		// Inflated with no parent, so the root's layout params from XML are not applied. The view
		// is attached by addView at the end.
		View mView = LayoutInflater.from(getContext()).inflate(
				R.layout.main_view_recommand, null);
		recommand_pull_refresh_list = (PullToRefreshListView) mView
				.findViewById(R.id.recommand_pull_refresh_list);
		recommand_pull_refresh_list.setScrollingWhileRefreshingEnabled(true);
		recommand_pull_refresh_list.setOnRefreshListener(this);
		mRecommandListAdapter = new RecommandListAdapter(getContext(),
				mHandler, mListData);
		actualListView = recommand_pull_refresh_list.getRefreshableView();
		actualListView.setOnScrollListener(this);
		actualListView.setAdapter(mRecommandListAdapter);
		actualListView.setOnItemClickListener(this);
		data_load = (DataLoadFailure) mView.findViewById(R.id.data_loadfailure);
		data_load.setAgainListener(this);
		// With restored items the list is shown at the saved scroll position. Otherwise the flags
		// choose between the failure view (with no response details) and the no-data view.
		if (mListData.size() > 0) {
			recommand_pull_refresh_list.setVisibility(View.VISIBLE);
			data_load.DismissLoadFailure();
			actualListView.setSelectionFromTop(ScrollTop, ScrollTopY);
		} else {
			recommand_pull_refresh_list.setVisibility(View.GONE);
			if (isFail) {
				data_load.ShowLoadFailure(Constants.DEFAULT_MINUS_ONE, null,
						null, null);
			} else if (isNoData) {
				data_load.showLoadNoData();
			}
		}
		addView(mView);
	}

	public void setR_ID(int r_id) {
		this.r_id = r_id;
	}

	public void setStore(int region_idtemp, int biotope_idtemp,
			int store_idtemp) {
		region_id = region_idtemp;
		biotope_id = biotope_idtemp;
		store_id = store_idtemp;
	}

	/**
	 * If the ids are the same and the last load succeeded, nothing happens. If the ids are the
	 * same but the last load failed, the list reloads with cache fallback. If any id differs, the
	 * new ids are stored and the list is cleared and reloaded without cache, so stale goods from
	 * the old store are never shown.
	 */
	public void setRefresh(int region_idtemp, int biotope_idtemp,
			int store_idtemp) {
		if (region_id == region_idtemp && biotope_id == biotope_idtemp
				&& store_id == store_idtemp) {
			if (isFail) {
				setRefresh(true);
			}
		} else {
			setStore(region_idtemp, biotope_idtemp, store_idtemp);
			setRefresh(false);
		}
	}

	/**
	 * Ends any pull gesture in progress, hides the failure view, raises the loading indicator,
	 * then fetches. ResponseResult or the success path lowers the indicator.
	 */
	public void setRefresh(boolean isCache) {
		recommand_pull_refresh_list.onRefreshComplete();
		data_load.DismissLoadFailure();
		mOnLoading.onLoad(true);
		this.isCache = isCache;
		getNetWorkData();
	}

	/**
	 * The label shows the time of this pull. isCache is set to true so the visible list survives a
	 * failed pull.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(getContext(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		isCache = true;
		getNetWorkData();
	}

	private void getNetWorkData() {
		// A non-cache load empties the list and hides it before the request, so a failure leaves
		// the failure view over an empty screen.
		if (!isCache) {
			mListData.clear();
			recommand_pull_refresh_list.setVisibility(View.GONE);
		}
		RequestParams params = new RequestParams();
		params.put("app", "store");
		params.put("act", "recommand");
		params.put("store_id", store_id);
		params.put("r_id", r_id);
		HttpUtil.get(null, params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				if (!isFinish) {
					recommand_pull_refresh_list.onRefreshComplete();
					ResponseResult(true, statusCode, headers, responseString,
							throwable);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				if (!isFinish) {
					RecommandStatus mRecommandStatus = RecommandParse
							.parseJsonMulti(responseString);
					recommand_pull_refresh_list.onRefreshComplete();
					// Code 0 means the server accepted the request. Only then is the raw response
					// saved under "Recommand", where ResponseResult looks for it later.
					if (mRecommandStatus.getCode().intValue() == 0) {
						isFail = false;
						Refreshshow(mRecommandStatus);
						Utils.setPreferences("Recommand", responseString);
						isNoDataShow();
						mOnLoading.onLoad(false);
					} else {
						Utils.showToastSHORT(mRecommandStatus.getMessage());
						ResponseResult(false, statusCode, headers,
								responseString, null);
					}
				}
			}

		});
	}

	/**
	 * Chooses between the list and the no-data view from the current item count, and records the
	 * choice in isNoData for state saving.
	 */
	private void isNoDataShow() {
		if (mListData.size() > 0) {
			isNoData = false;
			data_load.DismissLoadFailure();
			recommand_pull_refresh_list.setVisibility(View.VISIBLE);

		} else {
			isNoData = true;
			data_load.showLoadNoData();
			recommand_pull_refresh_list.setVisibility(View.GONE);
		}
	}

	/**
	 * Clears and refills the same list object that was handed to the adapter, then notifies it, so
	 * the ListView sees the new rows.
	 */
	private void Refreshshow(RecommandStatus mRecommandStatus) {
		mListData.clear();
		mListData.addAll(mRecommandStatus.getData());
		mRecommandListAdapter.notifyDataSetChanged();
	}

	/**
	 * isRefresh is true for a transport failure and false for a non-zero server code. With isCache
	 * on, a transport failure and a valid cached response put the cached items on screen with a
	 * toast. A server error only re-shows whatever is already in the list. If the cached response
	 * is missing or invalid, or isCache is off, the failure view is shown. Either way the loading
	 * indicator is lowered.
	 */
	private void ResponseResult(boolean isRefresh, int statusCode,
			Header[] headers, String responseString, Throwable throwable) {
		isFail = true;
		if (isCache) {
			RecommandStatus mRecommandStatus = RecommandParse
					.parseJsonMulti(Utils.getPreferences("Recommand"));
			if (mRecommandStatus.getCode().intValue() == 0) {
				if (isRefresh) {
					Refreshshow(mRecommandStatus);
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
		mOnLoading.onLoad(false);
	}

	/**
	 * A retry from the failure view is a full, non-cache reload with the current ids.
	 */
	@Override
	public void onAgain() {
		setRefresh(false);
	}

	/**
	 * The upper bound also rejects any row past the data, such as a footer. position minus one
	 * gives the index into mListData.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position 0 is the pull-to-refresh header
		if (position > 0 && position <= mListData.size()) {
			Bundle mBundle = new Bundle();
			mBundle.putString("Activity", MainActivity.Tag);
			mBundle.putInt("PRODUCT_ID",
					mListData.get(position - 1).getId());
			Utils.startActivity(getContext(), ProductGoodsInfoActivity.class,
					-1, mBundle);
			((Activity) getContext()).overridePendingTransition(
					R.anim.slide_push_left_in, R.anim.slide_push_left_out);
		}
	}

	/**
	 * Handles only what == 160. msg.obj must be a View whose plain tag is the Integer list
	 * position and whose keyed tag holds the goods ImageView. The context must be a MainActivity,
	 * because the fly-to-cart animation targets its tab_host_img.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 160:
				View cartView = (View) msg.obj;
				ImageView goodView = (ImageView) cartView
						.getTag(R.integer.recommond_list_goodview);
				// This position indexes mListData directly, without the header offset used in
				// onItemClick.
				int position = (Integer) cartView.getTag();
				ViewUtils.getInstance((Activity) getContext()).setCartAnim(
						goodView, ((MainActivity) getContext()).tab_host_img);
				GetScarGoods tempGoods = new GetScarGoods();
				if (!hasLogin()) {
					// A guest cart line carries the default user id, which is how ScarRecord keeps
					// it apart from a logged-in user's lines.
					tempGoods.setUser_id(Constants.DEFAULT_MINUS_ONE);
				} else {
					tempGoods.setUser_id(Integer.parseInt(CommonPreference
							.getInstance().getUserId()));
				}
				// The store id and name come from preferences, not from this view's store_id
				// field.
				tempGoods.setStore_id(Utils
						.getPreferencesInt("STORE_ID"));
				tempGoods.setGoods_id(mListData.get(position).getId());
				tempGoods.setGoods_name(mListData.get(position).getName());
				tempGoods.setSpec_id(mListData.get(position).getSpec_id());
				tempGoods.setPrice(String.valueOf(mListData.get(position)
						.getPrice()));
				tempGoods.setQuantity(1);
				tempGoods.setGoods_image(mListData.get(position).getImage());
				tempGoods.setStore_name(Utils
						.getPreferences("STORE_NAME"));
				tempGoods.setSelected(true);
				if (!hasLogin()) {
					// For a guest, an existing line for these goods has its quantity changed
					// instead of a second line being added. The listener then refreshes the cart
					// display.
					if (mScarRecord.getUserScan(tempGoods)) {
						mScarRecord.modifyQuantityScar(tempGoods);
					} else {
						mScarRecord.addScar(tempGoods);
					}
					mOnRecommandListener.onRefresh();
				} else {
					uploadData(tempGoods);
				}
				break;
			}
		}

	};

	/**
	 * Wraps the single item in a GetScarCart, posts it as UTF-8 JSON, and on code 0 downloads the
	 * whole cart again. The catch covers exceptions thrown while building the entity or starting
	 * the post.
	 */
	private void uploadData(GetScarGoods tempGoods) {
		mOnLoading.onLoad(true);
		try {
			ArrayList<GetScarGoods> cartGoods = new ArrayList<GetScarGoods>();
			cartGoods.add(tempGoods);
			GetScarCart tempCart = new GetScarCart();
			tempCart.setCart(cartGoods);
			StringEntity stringEntity = new StringEntity(
					new Gson().toJson(tempCart), "UTF-8");
			HttpUtil.postEntity(getContext(),
					"http://www.shop.example/api.php?app=cart&act=add&atom="
							+ CommonPreference.getInstance().getUserAtom(),
					stringEntity, null, new TextHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							if (!isFinish) {
								mOnLoading.onLoad(false);
								Utils.showToastSHORT("加入购物车失败！");
							}
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							if (!isFinish) {
								GeneralStatus mGeneralStatus = GeneralStatusParse
										.parseJsonMulti(responseString);
								if (mGeneralStatus.getCode().intValue() == 0) {
									getServerData();
								} else {
									Utils.showToastSHORT(mGeneralStatus
											.getMessage());
									mOnLoading.onLoad(false);
								}
							}
						}
					});
		} catch (Exception e) {
			if (!isFinish) {
				mOnLoading.onLoad(false);
				Utils.showToastSHORT("加入购物车失败！");
			}
			e.printStackTrace();
		}
	}

	/**
	 * Replaces this user's local cart with the server copy: all local rows for the user id are
	 * deleted, then the returned stores are added. The listener is then told to refresh.
	 */
	private void getServerData() {
		RequestParams params = new RequestParams();
		params.put("app", "cart");
		params.put("act", "mycart");
		params.put("atom", CommonPreference.getInstance().getUserAtom());
		HttpUtil.get(null, params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				if (!isFinish) {
					mOnLoading.onLoad(false);
					Utils.showToastSHORT("更新购物车失败！");
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				if (!isFinish) {
					mOnLoading.onLoad(false);
					GetScarStatus mGetScarStatus = GetScarParse
							.parseJsonMulti(responseString);
					if (mGetScarStatus.getCode().intValue() == 0) {
						mScarRecord.deleteUserScar(Integer
								.parseInt(CommonPreference.getInstance()
										.getUserId()));
						// A successful reply with no data or no stores leaves the local cart empty
						// after the delete.
						if (mGetScarStatus.getData() != null
								&& mGetScarStatus.getData().getStore().size() > 0) {
							mScarRecord.addScar(mGetScarStatus.getData()
									.getStore());
						}
						mOnRecommandListener.onRefresh();
					} else {
						Utils.showToastSHORT(mGetScarStatus.getMessage());
					}
					mOnLoading.onLoad(false);
				}
			}
		});
	}

	/**
	 * A null or empty user id counts as a guest, which selects the local cart path in the handler.
	 */
	public boolean hasLogin() {
		return !TextUtils.isEmpty(CommonPreference.getInstance().getUserId());
	}

	/**
	 * getTop is negative when the first row is partly scrolled off. For example, position 5 with
	 * top -40 restores through setSelectionFromTop(5, -40).
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			// remember the scroll position once scrolling stops
			ScrollTop = actualListView.getFirstVisiblePosition();
			View itemView = actualListView.getChildAt(0);
			ScrollTopY = itemView != null ? itemView.getTop() : 0;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	/**
	 * Setting this to true makes every pending network callback in this class return without
	 * touching views, toasts or listeners.
	 */
	public void setFinish(boolean isFinish) {
		this.isFinish = isFinish;
	}

}
