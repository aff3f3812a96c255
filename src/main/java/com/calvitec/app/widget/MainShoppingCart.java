/*
 * Shows the shopping cart as an expandable list of stores, each with its goods, and keeps the
 * selection, quantities, totals and per-store freight in step between the list, the local
 * ScarRecord records and the server. The adapter posts taps to mHandler as text of the form
 * "store#goods#value". Guests have their changes applied locally right away. Logged-in users'
 * changes go first through uploadData, delData or freightStatistical, and are applied only when
 * the server answers. Every path ends in scarStatistics, which redraws the totals bar. InitLayout
 * must run before anything else, because it creates the shared state that every other method
 * reads.
 */
package com.calvitec.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvitec.app.AppInit;
import com.calvitec.app.R;
import com.calvitec.app.adapter.ShoppingCartListAdapter;
import com.calvitec.app.config.Constants;
import com.calvitec.app.db.biz.ScarRecord;
import com.calvitec.app.entity.Addrs;
import com.calvitec.app.entity.BaseInfo;
import com.calvitec.app.entity.CartGood;
import com.calvitec.app.entity.DeliverDateFirst;
import com.calvitec.app.entity.DeliverDateTwo;
import com.calvitec.app.entity.FreightStatus;
import com.calvitec.app.entity.GeneralStatus;
import com.calvitec.app.entity.GetScarCart;
import com.calvitec.app.entity.GetScarGoods;
import com.calvitec.app.entity.GetScarStatus;
import com.calvitec.app.entity.GetScarStoreGoods;
import com.calvitec.app.entity.InvoiceInfo;
import com.calvitec.app.entity.PaymentInfo;
import com.calvitec.app.entity.SelectGoodRecids;
import com.calvitec.app.entity.ShipingInfo;
import com.calvitec.app.entity.biz.FreightParse;
import com.calvitec.app.entity.biz.GeneralStatusParse;
import com.calvitec.app.entity.biz.GetScarParse;
import com.calvitec.app.https.HttpUtil;
import com.calvitec.app.listeners.OnLoadingListener;
import com.calvitec.app.listeners.OnShoppingCartListener;
import com.calvitec.app.ui.LoginActivity;
import com.calvitec.app.ui.MainActivity;
import com.calvitec.app.ui.SubmitOrdersActivity;
import com.calvitec.app.utils.CommonPreference;
import com.calvitec.app.utils.HttpParser;
import com.calvitec.app.utils.L;
import com.calvitec.app.utils.Utils;
import com.calvitec.app.view.DataLoadingDialog;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购物车界面
 * 
 * 
 */
@SuppressLint("InflateParams")
public class MainShoppingCart extends FrameLayout implements View.OnClickListener, AbsListView.OnScrollListener,
		PullToRefreshBase.OnRefreshListener<ExpandableListView> {

	public static final String Tag = "MainShoppingCart";

	/** 是否结束该界面 **/
	private boolean isFinish;
	
	/** 数据库记录操作对象 **/
	private ScarRecord mScarRecord;

	/** 消息操作 **/
	private StringBuilder mHandlerMag;

	/** 购物车空显示 **/
	private LinearLayout shoppingcart_empty;
	/** 购物车有数据显示 **/
	private RelativeLayout shoppingcart;
	/** 全选按钮图标 **/
	private ImageView shoppingcart_all_select;
	/** 总金额 **/
	private TextView shoppingcart_all_amount;
	/** 运费 **/
	private TextView shoppingcart_all_freight;
	/** 结算按钮 **/
	private Button shoppingcart_balance;

	/** 下拉刷新记得list **/
	private PullToRefreshExpandableListView shoppingcart_pull_refresh_expandable_list;
	/** 购物车list结合 **/
	private ArrayList<GetScarStoreGoods> mListData;
	
	/** ListView **/
	private ExpandableListView actualExpandableListView;
	/** 购物车Adapter **/
	private ShoppingCartListAdapter mShoppingCartListAdapter;
	
	/** 保持scrollTop上边距 **/
	private int ScrollTop;
	/**
	 * Pixel offset of the first visible row's top edge. It is paired with ScrollTop so that
	 * setSelectionFromTop can put the list back where it was.
	 */
	private int ScrollTopY;

	/** 全选商品 **/
	private boolean isSelect;
	/** 运费统计的操作类型 **/
	private int select_status;
	/**
	 * Distinct tags stored in select_status. They tell freightStatistical, and its response
	 * handler, which kind of change the freight request belongs to. Only the fact that they differ
	 * matters.
	 */
	private final int Select_Goods = 2721;
	private final int Select_Store = 2722;
	private final int Select_Total = 2723;
	private final int Select_Modify_Delete = 2724;
	/** 记录运费数组下标 **/
	private int select_subscript;
	/** 店铺运费记录 **/
	private ArrayList<Double> Store_freight;

	/** 回调 **/
	private OnShoppingCartListener mOnShoppingCartListener;

	/** 网络回调 **/
	private OnLoadingListener mOnLoading;
	/**
	 * Field initialisers run after the FrameLayout constructor, so getContext() already returns
	 * the view's context here. The dialog is shown only while commitBill waits for the server.
	 */
	private DataLoadingDialog dialog = new DataLoadingDialog(getContext());
	/** 商品数量 **/
	private int Goods_num;
	/** 商品总金额 **/
	private double totalAmt;

	/**
	 * Created without a Looper argument, so it binds to the looper of the thread that builds the
	 * view, and messages from the adapter are handled there.
	 */
	private Handler mHandler = new Handler() {
		// The text of every message is copied into mHandlerMag and kept there. uploadData, delData
		// and freightStatistical split it again later, including inside their network callbacks,
		// so it must still describe the tapped item when those responses arrive.
		public void handleMessage(android.os.Message msg) {
			mHandlerMag.setLength(0);
			mHandlerMag.append(msg.obj);

			// Index 0 is the store's position in mListData and index 1 is the goods position
			// inside that store. For the quantity actions, index 2 is the current or typed
			// quantity; for action 192 it is a boolean flag.
			String[] mStr = mHandlerMag.toString().split("#");
			// Resolved before the switch, so every action needs a valid store position in index 0,
			// or get() throws.
			GetScarStoreGoods tempStoreGoods = mListData.get(Integer.parseInt(mStr[0]));
			switch (msg.what) {
			case 192:
				// 单个店铺全选商品
				mOnLoading.onLoad(true);
				// True means the store was fully selected and the tap clears it. Clearing never
				// needs freight, so only the select case goes to the server.
				boolean tempb = Boolean.parseBoolean(mStr[1]);
				if (!hasLogin()) {
					notSelectfreight(tempStoreGoods, tempb);
					mOnLoading.onLoad(false);
					break;
				}
				// Deselecting all goods of a store is applied locally even when logged in.
				// notSelectfreight sets each item's selected flag to !tempb and zeroes the store's
				// freight.
				if (tempb) {
					notSelectfreight(tempStoreGoods, tempb);
					mOnLoading.onLoad(false);
					break;
				}
				// Selecting the whole store waits for the server. The freight response marks every
				// goods item selected and stores the returned freight.
				select_status = Select_Store;
				freightStatistical();
				break;
			case 193:
				// 单件商品选择按钮
				mOnLoading.onLoad(true);
				// Guests toggle the selected flag at once and persist it. Guests have no freight,
				// so none is requested.
				if (!hasLogin()) {
					tempStoreGoods.getStore_goods().get(Integer.parseInt(mStr[1]))
							.setSelected(!tempStoreGoods.getStore_goods().get(Integer.parseInt(mStr[1])).isSelected());
					mScarRecord.modifyScar(tempStoreGoods.getStore_goods().get(Integer.parseInt(mStr[1])));
					mShoppingCartListAdapter.notifyDataSetChanged();
					scarStatistics();
					mOnLoading.onLoad(false);
					break;
				}
				// For logged-in users the flag is not toggled here. freightStatistical works out
				// the store total as it will be after the toggle, and the response handler flips
				// the flag.
				select_status = Select_Goods;
				freightStatistical();
				break;
			case 194:
				// 商品数量减一
				mOnLoading.onLoad(true);
				int tempMinus = Integer.parseInt(mStr[2]);
				// The minus button does nothing at quantity 1, so the quantity never drops below 1
				// through this path.
				if (tempMinus > 1) {
					if (!hasLogin()) {
						tempMinus--;
						tempStoreGoods.getStore_goods().get(Integer.parseInt(mStr[1])).setQuantity(tempMinus);
						mScarRecord.modifyScar(tempStoreGoods.getStore_goods().get(Integer.parseInt(mStr[1])));
						mShoppingCartListAdapter.notifyDataSetChanged();
						scarStatistics();
						mOnLoading.onLoad(false);
						break;
					}
					// Goods_num holds the quantity to apply once the server accepts the change.
					// For example, with quantity 3 the request sends -1 and Goods_num becomes 2.
					Goods_num = tempMinus - 1;
					// A copy is sent so that the listed item keeps its old quantity until the
					// server answers successfully.
					GetScarGoods tempGoods = new GetScarGoods(tempStoreGoods.getStore_goods().get(Integer.parseInt(mStr[1])));
					// The server gets a change in quantity, not a new total; -1 means one fewer.
					tempGoods.setQuantity(-1);
					uploadData(tempGoods);
				} else {
					mOnLoading.onLoad(false);
					Utils.showToastSHORT("商品不能小于1");
				}
				break;
			case 195:
				// 商品数量
				if (mStr[2] != null && mStr[2].length() > 0) {
					// A non-numeric entry makes parseInt throw here. Only an empty or missing
					// value reaches the toast in the else branch.
					Integer tempInt = Integer.parseInt(mStr[2]);
					if (tempInt < 1) {
						Utils.showToastSHORT("商品不能小于1");
					} else if (tempInt > Constants.ProductNum) {
						Utils.showToastSHORT("商品不能大于199");
					} else {
						mOnLoading.onLoad(true);
						if (!hasLogin()) {
							tempStoreGoods.getStore_goods().get(Integer.parseInt(mStr[1])).setQuantity(tempInt);
							mScarRecord.modifyScar(tempStoreGoods.getStore_goods().get(Integer.parseInt(mStr[1])));
							mShoppingCartListAdapter.notifyDataSetChanged();
							scarStatistics();
							mOnLoading.onLoad(false);
							break;
						}
						// Typed quantities are sent as a difference. For example, current 2 and
						// typed 5 send +3, and Goods_num becomes 5.
						Goods_num = tempInt;
						GetScarGoods tempGoods = new GetScarGoods(tempStoreGoods.getStore_goods().get(Integer.parseInt(mStr[1])));
						tempGoods.setQuantity(tempInt - tempStoreGoods.getStore_goods().get(Integer.parseInt(mStr[1])).getQuantity());
						uploadData(tempGoods);
					}
				} else {
					mOnLoading.onLoad(false);
					Utils.showToastSHORT("商品不能小于1");
				}
				break;
			case 196:
				// 商品数量加一
				mOnLoading.onLoad(true);
				int tempAdd = Integer.parseInt(mStr[2]);
				// The plus button works only below Constants.ProductNum, so a quantity reached
				// this way never goes past that limit.
				if (tempAdd < Constants.ProductNum) {
					if (!hasLogin()) {
						tempAdd++;
						tempStoreGoods.getStore_goods().get(Integer.parseInt(mStr[1])).setQuantity(tempAdd);
						mScarRecord.modifyScar(tempStoreGoods.getStore_goods().get(Integer.parseInt(mStr[1])));
						mShoppingCartListAdapter.notifyDataSetChanged();
						scarStatistics();
						mOnLoading.onLoad(false);
						break;
					}
					// Pre-increment makes Goods_num the new quantity. For example, 4 becomes 5
					// while the request sends +1.
					Goods_num = ++tempAdd;
					GetScarGoods tempGoods = new GetScarGoods(tempStoreGoods.getStore_goods().get(Integer.parseInt(mStr[1])));
					tempGoods.setQuantity(1);
					uploadData(tempGoods);
				} else {
					mOnLoading.onLoad(false);
					Utils.showToastSHORT("商品不能大于199");
				}
				break;
			case 197:
				// 删除商品
				mOnLoading.onLoad(true);
				if (!hasLogin()) {
					mScarRecord.deleteScar(tempStoreGoods.getStore_goods().get(Integer.parseInt(mStr[1])));
					// The goods item is removed by its position after its record is deleted. A
					// store left with no goods is then dropped from mListData, and the view
					// switches to the empty layout when no store remains.
					tempStoreGoods.getStore_goods().remove(Integer.parseInt(mStr[1]));
					if (tempStoreGoods.getStore_goods().size() == 0) {
						mListData.remove(Integer.parseInt(mStr[0]));
					}
					if (mListData.size() == 0) {
						shoppingcart_empty.setVisibility(View.VISIBLE);
						shoppingcart.setVisibility(View.GONE);
					}
					mShoppingCartListAdapter.notifyDataSetChanged();
					scarStatistics();
					mOnLoading.onLoad(false);
					break;
				}
				// For logged-in users the local removal happens only after the server confirms the
				// delete, in delData's response handler.
				delData(tempStoreGoods.getStore_goods().get(Integer.parseInt(mStr[1])).getRec_id());
				break;
			}
			// Runs after every action, including the early breaks inside the cases.
			mOnShoppingCartListener.onSoftKeyboardHide();
		};
	};

	public MainShoppingCart(Context context) {
		super(context);
	}

	public MainShoppingCart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MainShoppingCart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 保存界面数据
	 * 
	 * @param outState
	 */
	public void onSaveInstanceState(Bundle outState) {
		// Keys must match those read in InitLayout. They hold the values kept up to date by
		// onScrollStateChanged.
		outState.putInt("MainShoppingCartSCROLL_TOP0", ScrollTop);
		outState.putInt("MainShoppingCartSCROLL_TOP_Y0", ScrollTopY);
	}

	/**
	 * 初始化界面
	 * 
	 * @param mOnLoading
	 */
	public void InitLayout(OnShoppingCartListener mOnShoppingCartListener, OnLoadingListener mOnLoading, Bundle savedInstanceState) {
		// Reset so that network callbacks work with this view again after a previous
		// setFinish(true).
		isFinish = false;
		// Must exist before any adapter message, because mHandler writes into it without a null
		// check.
		mHandlerMag = new StringBuilder();
		this.mOnShoppingCartListener = mOnShoppingCartListener;
		this.mOnLoading = mOnLoading;
		
		mScarRecord = new ScarRecord(getContext());
		mListData = new ArrayList<GetScarStoreGoods>();
		Store_freight = new ArrayList<Double>();

		// Guests read the records stored under Constants.DEFAULT_MINUS_ONE. Logged-in users read
		// the records under their parsed user id, so a non-numeric id throws here.
		if (!hasLogin()) {
			mListData.addAll(mScarRecord.getUserScanAll(Constants.DEFAULT_MINUS_ONE));
		} else {
			mListData.addAll(mScarRecord.getUserScanAll(Integer.parseInt(CommonPreference.getInstance().getUserId())));
		}

		// Restores the scroll position saved by onSaveInstanceState. A fresh start uses
		// Constants.DEFAULT_ZERO for both values.
		if (savedInstanceState != null) {
			ScrollTop = savedInstanceState.getInt("MainShoppingCartSCROLL_TOP0", Constants.DEFAULT_ZERO);
			ScrollTopY = savedInstanceState.getInt("MainShoppingCartSCROLL_TOP_Y0", Constants.DEFAULT_ZERO);
		} else {
			ScrollTop = Constants.DEFAULT_ZERO;
			ScrollTopY = Constants.DEFAULT_ZERO;
		}

		// Inflated without a parent and attached with addView at the end of this method, after
		// every view reference has been looked up.
		View mView = LayoutInflater.from(getContext()).inflate(R.layout.main_view_shoppingcart, null);

		shoppingcart_empty = (LinearLayout) mView.findViewById(R.id.shoppingcart_empty);
		((Button) mView.findViewById(R.id.shoppingcart_empty_btn)).setOnClickListener(this);

		shoppingcart = (RelativeLayout) mView.findViewById(R.id.shoppingcart);
		shoppingcart_all_select = (ImageView) mView.findViewById(R.id.shoppingcart_all_select);
		shoppingcart_all_select.setOnClickListener(this);
		shoppingcart_all_amount = (TextView) mView.findViewById(R.id.shoppingcart_all_amount);
		shoppingcart_all_freight = (TextView) mView.findViewById(R.id.shoppingcart_all_freight);
		shoppingcart_balance = (Button) mView.findViewById(R.id.shoppingcart_balance);
		shoppingcart_balance.setOnClickListener(this);
		shoppingcart_pull_refresh_expandable_list = (PullToRefreshExpandableListView) mView.findViewById(R.id.shoppingcart_pull_refresh_expandable_list);
		shoppingcart_pull_refresh_expandable_list.setScrollingWhileRefreshingEnabled(true);
		shoppingcart_pull_refresh_expandable_list.setOnRefreshListener(this);

		// The adapter gets mHandler and the same mListData instance, so later changes to the list
		// only need notifyDataSetChanged.
		mShoppingCartListAdapter = new ShoppingCartListAdapter(getContext(), mHandler, mListData);
		actualExpandableListView = shoppingcart_pull_refresh_expandable_list.getRefreshableView();
		actualExpandableListView.setGroupIndicator(null);
		actualExpandableListView.setOnScrollListener(this);
		actualExpandableListView.setAdapter(mShoppingCartListAdapter);

		// Runs after setAdapter, since expandGroup needs the adapter's groups to exist.
		expandGroup();
		
		// Consuming every group click keeps all stores expanded, as expandGroup left them.
		actualExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});

		if (mListData.size() > 0) {
			scarStatistics();
			shoppingcart_empty.setVisibility(View.GONE);
			shoppingcart.setVisibility(View.VISIBLE);
			actualExpandableListView.setSelectionFromTop(ScrollTop, ScrollTopY);
		} else {
			shoppingcart_empty.setVisibility(View.VISIBLE);
			shoppingcart.setVisibility(View.GONE);
		}

		// 获取服务器购物车数据
		getServerData();
		// getServerData runs before the view is attached. Its response comes back asynchronously
		// and refreshes the already-loaded local data.
		addView(mView);
	}
	
	/**
	 * Expands every store group, one for each entry in mListData. It is called after each reload
	 * of the list so that new groups open too.
	 */
	public void expandGroup() {
		// 默认展开购物车中的所有group
		for (int i = 0; i < mListData.size(); i++) {
			actualExpandableListView.expandGroup(i);
		}
	}

	/**
	 * 
	 * @param isDataRefresh
	 *            更新数据
	 */
	public void setDataRefresh(boolean isDataRefresh) {
		// False leaves everything untouched. True reloads the list from local records for the
		// current login state, without asking the server.
		if (isDataRefresh) {
			mListData.clear();
			if (!hasLogin()) {
				mListData.addAll(mScarRecord.getUserScanAll(Constants.DEFAULT_MINUS_ONE));
			} else {
				mListData.addAll(mScarRecord.getUserScanAll(Integer.parseInt(CommonPreference.getInstance().getUserId())));
			}
			if (mListData.size() > 0) {
				shoppingcart_empty.setVisibility(View.GONE);
				shoppingcart.setVisibility(View.VISIBLE);
			} else {
				shoppingcart_empty.setVisibility(View.VISIBLE);
				shoppingcart.setVisibility(View.GONE);
			}
			expandGroup();
			mShoppingCartListAdapter.notifyDataSetChanged();
			scarStatistics();
		}
	}

	/**
	 * 获取购物车数据
	 */
	public void getServerData() {
		// Asks the server for the user's cart. Only a logged-in response with code 0 changes
		// anything. In that case the local records are replaced with the server's stores and
		// mListData is reloaded from them.
		RequestParams params = new RequestParams();
		params.put("app", "cart");
		params.put("act", "mycart");
		params.put("atom", CommonPreference.getInstance().getUserAtom());
		HttpUtil.get(null, params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// isFinish stops callbacks that arrive after setFinish(true) from touching views.
				// The same check guards every network callback in this class.
				if (!isFinish) {
					shoppingcart_pull_refresh_expandable_list.onRefreshComplete();
					Utils.showToastSHORT("更新购物车失败！");
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (!isFinish) {
					shoppingcart_pull_refresh_expandable_list.onRefreshComplete();
					GetScarStatus mGetScarStatus = GetScarParse.parseJsonMulti(responseString);
					// Guest responses are ignored apart from ending the pull-to-refresh, so a
					// guest cart lives only in local records.
					if (hasLogin()) {
						if (mGetScarStatus.getCode() == 0) {
							
							// The user's local records are wiped first, so an empty server cart
							// leaves nothing behind.
							mScarRecord.deleteUserScar(Integer.parseInt(CommonPreference.getInstance().getUserId()));
							
							// The list is rebuilt from the records just written rather than from
							// the parsed data. The adapter therefore shows exactly what ScarRecord
							// returns.
							if (mGetScarStatus.getData() != null && mGetScarStatus.getData().getStore().size() > 0) {
								mScarRecord.addScar(mGetScarStatus.getData().getStore());
								
								mListData.clear();
								if (!hasLogin()) {
									mListData.addAll(mScarRecord.getUserScanAll(Constants.DEFAULT_MINUS_ONE));
								} else {
									mListData.addAll(mScarRecord.getUserScanAll(Integer.parseInt(CommonPreference.getInstance().getUserId())));
								}
								shoppingcart_empty.setVisibility(View.GONE);
								shoppingcart.setVisibility(View.VISIBLE);
							}else{
								// A null or empty store list leaves the cart empty and shows the
								// empty layout.
								mListData.clear();
								shoppingcart_empty.setVisibility(View.VISIBLE);
								shoppingcart.setVisibility(View.GONE);
							}
							// Runs in both branches so that the groups, the totals bar and the
							// list all match the reloaded data.
							expandGroup();
							scarStatistics();
							mShoppingCartListAdapter.notifyDataSetChanged();
						} else {
							Utils.showToastSHORT(mGetScarStatus.getMessage());
						}
					}
				}
			}
		});
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
		// Only the label shown by the pull-to-refresh header changes here. The reload itself is
		// the same getServerData call that InitLayout makes.
		String label = DateUtils.formatDateTime(getContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		getServerData();
	}

	/**
	 * 滚动状态
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			// Recorded only once scrolling stops. A row that is partly scrolled off gives a
			// negative top, which setSelectionFromTop accepts.
			ScrollTop = actualExpandableListView.getFirstVisiblePosition();
			View itemView = actualExpandableListView.getChildAt(0);
			// With no child rows laid out, the offset falls back to 0.
			ScrollTopY = (itemView == null) ? 0 : itemView.getTop();
		}
	}

	/**
	 * 滚动过程中
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}

	/**
	 * 判断是否是已经登陆状态
	 * 
	 * @return
	 */
	public boolean hasLogin() {
		// TextUtils.isEmpty treats both null and an empty user id as logged out.
		if (TextUtils.isEmpty(CommonPreference.getInstance().getUserId())) {
			return false;
		}
		return true;
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shoppingcart_empty_btn:
			// 购物车空点击逛商城按钮<首页>
			mOnShoppingCartListener.onShoppingCart();
			break;
		case R.id.shoppingcart_all_select:
			// 全选
			mOnLoading.onLoad(true);
			if (!hasLogin()) {
				// Guests only flip the flag and apply it to every goods item. No freight is
				// requested.
				isSelect = isSelect ? false : true;
				notSelectfreight();
				mOnLoading.onLoad(false);
				break;
			}
			// When everything is already selected, the tap clears the selection locally and zeroes
			// all freight without a server call.
			if (isSelect) {
				isSelect = isSelect ? false : true;
				notSelectfreight();
				mOnLoading.onLoad(false);
				break;
			}
			// Selecting all starts a chain of freight requests, one per store, from index 0.
			// Store_freight collects each result in store order until the last store answers.
			select_subscript = 0;
			Store_freight.clear();
			select_status = Select_Total;
			freightStatistical();
			break;
		case R.id.shoppingcart_balance:
			// 结算按钮
			if (!hasLogin()) {
				Utils.showToastSHORT("请先登录后进行操作");
				Intent login = new Intent(getContext(),LoginActivity.class);
				((MainActivity) getContext()).startActivityForResult(login, MainActivity.REQUEST_CODE_LOGIN);
				break;
			}
			// Logged-in checkout sends the record ids that ScarRecord reports as selected.
			commitBill();
			break;
		}
	}
	
	/**
	 * 提交订单 (订单)
	 */
	private void commitBill() {
		// The dialog stays up until a callback, or the outer catch, dismisses it.
		dialog.show();
		try {
			// Selection is read from the local records, not from mListData, so it depends on every
			// selection change having been persisted through modifyScar.
			ArrayList<String> selectedAll = mScarRecord.getSelectedAll(Integer.parseInt(CommonPreference.getInstance().getUserId()));

			final SelectGoodRecids rec = new SelectGoodRecids();
			rec.setRec_ids(selectedAll);

			// The body is the Gson JSON form of SelectGoodRecids, encoded as UTF-8.
			StringEntity stringEntity = new StringEntity(new Gson().toJson(rec), "UTF-8");

			HttpUtil.postEntity(getContext(), "http://www.shop.example/api.php?app=order&act=confirm&atom=" + CommonPreference.getInstance().getUserAtom(), stringEntity, null,
					new TextHttpResponseHandler() {

						private PaymentInfo paymentInfo;

						private ShipingInfo shipping;

						private ArrayList<CartGood> cart;

						private InvoiceInfo invoiceInfo;

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							if (!isFinish) {
								Utils.showToastSHORT(AppInit.getContext().getString(R.string.network_data_parse_fail));
								dialog.dismiss();
							}
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers, String responseString) {
							if (!isFinish) {
								L.i(responseString);
								try {
									// The base state is checked first. Only code 0 goes on to read
									// the data object, and any other code shows the server's
									// message.
									BaseInfo base = HttpParser.getBaseState(responseString);
									int code = base.getCode();
									if (code == 0) {
										JSONObject json = new JSONObject(responseString);
										JSONObject data = json.getJSONObject("data");
										paymentInfo = HttpParser.getResponse(PaymentInfo.class, data.getJSONObject("payment").toString());

										// Address entries are copied field by field. A missing key
										// makes getString throw, which lands in the catch below.
										JSONArray jsonArrAdd = data.getJSONArray("address");
										ArrayList<Addrs> address = new ArrayList<Addrs>();
										int addNum = jsonArrAdd.length();
										for (int i = 0; i < addNum; i++) {
											JSONObject jsonObjAddItem = jsonArrAdd.getJSONObject(i);
											Addrs mAddrs = new Addrs();
											mAddrs.setAddr_id(jsonObjAddItem.getString("addr_id"));
											mAddrs.setUser_id(jsonObjAddItem.getString("user_id"));
											mAddrs.setConsignee(jsonObjAddItem.getString("consignee"));
											mAddrs.setRegion_id(jsonObjAddItem.getString("region_id"));
											mAddrs.setRegion_name(jsonObjAddItem.getString("region_name"));
											mAddrs.setAddress(jsonObjAddItem.getString("address"));
											mAddrs.setZipcode(jsonObjAddItem.getString("zipcode"));
											mAddrs.setPhone_tel(jsonObjAddItem.getString("phone_tel"));
											mAddrs.setPhone_mob(jsonObjAddItem.getString("phone_mob"));
											address.add(mAddrs);
										}

										shipping = HttpParser.getResponse(ShipingInfo.class, data.getJSONObject("shipping").toString());

										L.e(shipping.toString());
										cart = new ArrayList<CartGood>();
										JSONArray cartArray = data.getJSONArray("cart");
										for (int i = 0; i < cartArray.length(); i++) {
											cart.add(HttpParser.getResponse(CartGood.class, cartArray.getJSONObject(i).toString()));
										}

										JSONArray jsonArrDelivery = data.getJSONArray("delivery_time");
										ArrayList<DeliverDateFirst> delivery_time = new ArrayList<DeliverDateFirst>();
										int DeliveryNum = jsonArrDelivery.length();
										for (int i = 0; i < DeliveryNum; i++) {
											JSONObject jsonObjDeliveryItem = jsonArrDelivery.getJSONObject(i);
											DeliverDateFirst mDeliverDateFirst = new DeliverDateFirst();
											JSONObject jsonObjDay = jsonObjDeliveryItem.getJSONObject("day");
											// The "day" object is read by its first key. That key
											// becomes user_day and its value becomes day.
											JSONArray jsonArrDay = jsonObjDeliveryItem.getJSONObject("day").names();
											mDeliverDateFirst.setUser_day(jsonArrDay.getString(0));
											mDeliverDateFirst.setDay(jsonObjDay.getString(jsonArrDay.getString(0)));
											// Delivery entries without a "time" array are skipped
											// entirely, not added with an empty time list.
											if (jsonObjDeliveryItem.has("time")) {
												JSONArray jsonArrTime = jsonObjDeliveryItem.getJSONArray("time");
												ArrayList<DeliverDateTwo> time = new ArrayList<DeliverDateTwo>();
												int TimeNum = jsonArrTime.length();
												for (int j = 0; j < TimeNum; j++) {
													JSONObject jsonObjItem = jsonArrTime.getJSONObject(j);
													// Each time slot is an object whose first value
													// becomes the hour. Every slot starts unselected.
													JSONArray jsonArrItem = jsonArrTime.getJSONObject(j).names();
													DeliverDateTwo mDeliverDateTwo = new DeliverDateTwo();
													mDeliverDateTwo.setHour(jsonObjItem.getString(jsonArrItem.getString(0)));
													mDeliverDateTwo.setSelect(false);
													time.add(mDeliverDateTwo);
												}
												mDeliverDateFirst.setTime(time);
												mDeliverDateFirst.setSelect(false);
												delivery_time.add(mDeliverDateFirst);
											}
										}

										invoiceInfo = new InvoiceInfo();

										Intent intent = new Intent(getContext(), SubmitOrdersActivity.class);
										intent.putExtra("paymentInfo", paymentInfo);
										intent.putExtra("address", address);
										intent.putExtra("shipping", shipping);
										intent.putExtra("cart", cart);
										intent.putExtra("invoiceInfo", invoiceInfo);
										intent.putExtra("deliverytime", delivery_time);
										// totalAmt is the selected-goods total last computed by
										// scarStatistics, sent as text.
										intent.putExtra("AMOUNT", totalAmt+"");
										getContext().startActivity(intent);
									} else {
										Utils.showToastSHORT(base.getMessage());
									}
								} catch (Exception e) {
									e.printStackTrace();
									Utils.showToastSHORT(AppInit.getContext().getString(R.string.network_data_parse_fail));
								}
								// Dismissed after both the success path and the parse-failure
								// path.
								dialog.dismiss();
							}
						}

					});

		} catch (Exception e) {
			// Catches failures before the request is sent, such as a non-numeric user id or a
			// failed StringEntity build.
			e.printStackTrace();
			if (!isFinish) {
				Utils.showToastSHORT(AppInit.getContext().getString(R.string.network_data_parse_fail));
				dialog.dismiss();
			}
		}
	}

	/**
	 * 全选
	 */
	private void notSelectfreight() {
		// Applies isSelect to every goods item in every store and zeroes all freight. The whole
		// list is then written back with one modifyScar call and the totals are recomputed.
		for (GetScarStoreGoods tempStoreGoods : mListData) {
			for (GetScarGoods tempGoods : tempStoreGoods.getStore_goods()) {
				tempGoods.setSelected(isSelect);
				tempGoods.setStore_freight(0.00);
			}
			tempStoreGoods.setStore_freight(0.00);
		}
		mShoppingCartListAdapter.notifyDataSetChanged();
		mScarRecord.modifyScar(mListData);
		scarStatistics();
	}

	/**
	 * 非全选
	 */
	private void notSelectfreight(GetScarStoreGoods tempStoreGoods, boolean tempb) {
		// Sets every goods item in one store to !tempb, so tempb true clears the store and tempb
		// false selects it. The store's freight is zeroed in both cases.
		for (GetScarGoods tempGoods : tempStoreGoods.getStore_goods()) {
			tempGoods.setSelected(!tempb);
			tempGoods.setStore_freight(0.00);
		}
		tempStoreGoods.setStore_freight(0.00);
		mScarRecord.modifyScar(tempStoreGoods);
		mShoppingCartListAdapter.notifyDataSetChanged();
		scarStatistics();
	}

	/**
	 * 编辑数量
	 * 
	 * @param tempGoods
	 */
	private void uploadData(GetScarGoods tempGoods) {
		// Wraps the single goods copy in a GetScarCart. The request carries the quantity change
		// made by mHandler, not a new total.
		try {
			ArrayList<GetScarGoods> cartGoods = new ArrayList<GetScarGoods>();
			cartGoods.add(tempGoods);
			GetScarCart tempCart = new GetScarCart();
			tempCart.setCart(cartGoods);
			StringEntity stringEntity = new StringEntity(new Gson().toJson(tempCart), "UTF-8");
			HttpUtil.postEntity(getContext(), "http://www.shop.example/api.php?app=cart&act=add&atom=" + CommonPreference.getInstance().getUserAtom(), stringEntity, null,
					new TextHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							// On failure the listed quantity was never changed, so redrawing puts
							// the screen back to its state before the tap.
							if (!isFinish) {
								mOnLoading.onLoad(false);
								Utils.showToastSHORT("修改商品数量失败！");
								mShoppingCartListAdapter.notifyDataSetChanged();
								scarStatistics();
							}
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers, String responseString) {
							if (!isFinish) {
								GeneralStatus mGeneralStatus = GeneralStatusParse.parseJsonMulti(responseString);
								if (mGeneralStatus.getCode() == 0) {
									// The target item is found again from mHandlerMag, which still
									// holds the message that started this request.
									String[] mStr = mHandlerMag.toString().split("#");
									GetScarStoreGoods tempStoreGoods = mListData.get(Integer.parseInt(mStr[0]));
									// Goods_num is the final quantity worked out in mHandler. For
									// example, 3 minus 1 gives 2, applied here only after success.
									tempStoreGoods.getStore_goods().get(Integer.parseInt(mStr[1])).setQuantity(Goods_num);
									mScarRecord.modifyScar(tempStoreGoods.getStore_goods().get(Integer.parseInt(mStr[1])));
									// A selected item changes the store's selected total, so its
									// freight is fetched again. An unselected item only needs a
									// redraw.
									if (tempStoreGoods.getStore_goods().get(Integer.parseInt(mStr[1])).isSelected()) {
										select_status = Select_Modify_Delete;
										freightStatistical();
									} else {
										mShoppingCartListAdapter.notifyDataSetChanged();
										scarStatistics();
										mOnLoading.onLoad(false);
									}
								} else {
									Utils.showToastSHORT(mGeneralStatus.getMessage());
									mOnLoading.onLoad(false);
								}
							}
						}
					});
		} catch (Exception e) {
			// The failure handling mirrors onFailure, covering errors thrown before the request
			// goes out.
			e.printStackTrace();
			if (!isFinish) {
				mOnLoading.onLoad(false);
				Utils.showToastSHORT("修改商品数量失败！");
				mShoppingCartListAdapter.notifyDataSetChanged();
				scarStatistics();
			}
		}
	}

	/**
	 * 删除（单个）商品
	 * 
	 * @param rec_id
	 */
	private void delData(int rec_id) {
		// Deletes one goods record on the server by its rec_id. The local record and list entry
		// are removed only after a code 0 reply.
		RequestParams params = new RequestParams();
		params.put("app", "cart");
		params.put("act", "delete");
		params.put("atom", CommonPreference.getInstance().getUserAtom());
		params.put("rec_id", rec_id);

		HttpUtil.get(null, params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				if (!isFinish) {
					mOnLoading.onLoad(false);
					Utils.showToastSHORT("删除商品失败！");
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (!isFinish) {
					GeneralStatus mGeneralStatus = GeneralStatusParse.parseJsonMulti(responseString);
					if (mGeneralStatus.getCode() == 0) {
						String[] mStr = mHandlerMag.toString().split("#");
						GetScarStoreGoods tempStoreGoods = mListData.get(Integer.parseInt(mStr[0]));
						mScarRecord.deleteScar(tempStoreGoods.getStore_goods().get(Integer.parseInt(mStr[1])));
						tempStoreGoods.getStore_goods().remove(Integer.parseInt(mStr[1]));
						// A store with no goods left is removed as a group, so the same index in
						// mStr[0] must not be used again afterwards.
						if (tempStoreGoods.getStore_goods().size() == 0) {
							mListData.remove(Integer.parseInt(mStr[0]));
						}
						Utils.showToastSHORT("删除成功！");
						// An empty cart needs no freight, so the empty layout is shown and the
						// flow ends here.
						if (mListData.size() == 0) {
							shoppingcart_empty.setVisibility(View.VISIBLE);
							shoppingcart.setVisibility(View.GONE);
							mShoppingCartListAdapter.notifyDataSetChanged();
							scarStatistics();
							mOnLoading.onLoad(false);
						} else {
							// If the store still has goods, its freight is fetched again over its
							// remaining selected items. A removed store only needs a redraw.
							if (tempStoreGoods.getStore_goods() != null && tempStoreGoods.getStore_goods().size() > 0) {
								select_status = Select_Modify_Delete;
								freightStatistical();
							} else {
								mShoppingCartListAdapter.notifyDataSetChanged();
								scarStatistics();
								mOnLoading.onLoad(false);
							}
						}
					} else {
						Utils.showToastSHORT(mGeneralStatus.getMessage());
						mOnLoading.onLoad(false);
					}
				}

			}
		});
	}

	/**
	 * 运费统计/操作
	 */
	private void freightStatistical() {
		// Builds one freight request whose "total" is a goods amount chosen by select_status, then
		// applies the returned freight in the same mode. It must be called with select_status, and
		// for most modes mHandlerMag, already set.
		RequestParams params = new RequestParams();
		params.put("app", "user");
		params.put("act", "freight");
		// Amounts are parsed price times quantity. A price that cannot be parsed as a double makes
		// this throw before any request is sent.
		double price = 0.00;
		switch (select_status) {
		// Computes the store's selected total as it will be after the tapped item is toggled.
		// Example: A at 10 × 2 selected and B at 5 × 1 unselected; tapping B gives 20 + 5 = 25.
		case Select_Goods:
			String[] mStr = mHandlerMag.toString().split("#");
			GetScarStoreGoods tempStoreGoods = mListData.get(Integer.parseInt(mStr[0]));
			for (GetScarGoods tempGoods : tempStoreGoods.getStore_goods()) {
				if (tempGoods.isSelected()) {
					price += Double.parseDouble(tempGoods.getPrice())*tempGoods.getQuantity();
				}
			}
			// If the tapped item is selected, its own amount is taken off instead, because the
			// response will deselect it.
			if (tempStoreGoods.getStore_goods().get(Integer.parseInt(mStr[1])).isSelected()) {
				double parseDouble = Double.parseDouble(tempStoreGoods.getStore_goods().get(Integer.parseInt(mStr[1])).getPrice());
				price -= tempStoreGoods.getStore_goods().get(Integer.parseInt(mStr[1])).getQuantity() * parseDouble;
			} else {
				double parseDouble = Double.parseDouble(tempStoreGoods.getStore_goods().get(Integer.parseInt(mStr[1])).getPrice());
				price += tempStoreGoods.getStore_goods().get(Integer.parseInt(mStr[1])).getQuantity() * parseDouble;
			}
			params.put("total", price);
			break;
		// Totals every goods item in the store, because this mode selects the whole store.
		case Select_Store:
			mStr = mHandlerMag.toString().split("#");
			tempStoreGoods = mListData.get(Integer.parseInt(mStr[0]));
			for (GetScarGoods tempGoods : tempStoreGoods.getStore_goods()) {
				price += Double.parseDouble(tempGoods.getPrice())*tempGoods.getQuantity();
			}
			params.put("total", price);
			break;
		// Totals the store at select_subscript. The response handler advances the index and calls
		// this method again for the next store.
		case Select_Total:
			tempStoreGoods = mListData.get(select_subscript);
			for (GetScarGoods tempGoods : tempStoreGoods.getStore_goods()) {
				price += Double.parseDouble(tempGoods.getPrice())*tempGoods.getQuantity();
			}
			params.put("total", price);
			break;
		// After a quantity change or a delete, totals only the store's goods that are still
		// selected.
		case Select_Modify_Delete:
			mStr = mHandlerMag.toString().split("#");
			tempStoreGoods = mListData.get(Integer.parseInt(mStr[0]));
			for (GetScarGoods tempGoods : tempStoreGoods.getStore_goods()) {
				if (tempGoods.isSelected()) {
					price += Double.parseDouble(tempGoods.getPrice())*tempGoods.getQuantity();
				}
			}
			params.put("total", price);
			break;
		}
		// The same handler serves all four modes. It reads select_status again when the reply
		// comes back, so that field must not change while the request is open.
		HttpUtil.get(null, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				if (!isFinish) {
					mOnLoading.onLoad(false);
					Utils.showToastSHORT("操作同步失败！");
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (!isFinish) {
					FreightStatus mFreightStatus = FreightParse.parseJsonMulti(responseString);
					if (mFreightStatus.getCode() == 0) {
						// Every mode writes the returned freight both to the store and to each of
						// its goods items.
						switch (select_status) {
						case Select_Goods:
							String[] mStr = mHandlerMag.toString().split("#");
							GetScarStoreGoods tempStoreGoods = mListData.get(Integer.parseInt(mStr[0]));
							for (GetScarGoods tempGoods : tempStoreGoods.getStore_goods()) {
								tempGoods.setStore_freight(mFreightStatus.getFreight());
							}
							tempStoreGoods.setStore_freight(mFreightStatus.getFreight());
							// The toggle that mHandler held back for logged-in users happens here,
							// after the freight for the new state is known.
							tempStoreGoods.getStore_goods().get(Integer.parseInt(mStr[1])).setSelected(!tempStoreGoods.getStore_goods().get(Integer.parseInt(mStr[1])).isSelected());
							mScarRecord.modifyScar(tempStoreGoods.getStore_goods().get(Integer.parseInt(mStr[1])));
							mShoppingCartListAdapter.notifyDataSetChanged();
							scarStatistics();
							mOnLoading.onLoad(false);
							break;
						case Select_Store:
							mStr = mHandlerMag.toString().split("#");
							tempStoreGoods = mListData.get(Integer.parseInt(mStr[0]));
							for (GetScarGoods tempGoodsk : tempStoreGoods.getStore_goods()) {
								tempGoodsk.setSelected(true);
								tempGoodsk.setStore_freight(mFreightStatus.getFreight());
							}
							tempStoreGoods.setStore_freight(mFreightStatus.getFreight());
							mScarRecord.modifyScar(tempStoreGoods);
							mShoppingCartListAdapter.notifyDataSetChanged();
							scarStatistics();
							mOnLoading.onLoad(false);
							break;
						case Select_Total:
							// Each reply moves to the next store and keeps its freight in
							// Store_freight at the same index as the store in mListData.
							select_subscript += 1;
							Store_freight.add(mFreightStatus.getFreight());
							// Once every store has answered, the selection is applied and the
							// collected freights are copied onto each store and its goods.
							if (select_subscript == mListData.size()) {
								// This branch only starts when isSelect is false, so the toggle
								// makes it true and notSelectfreight selects every item. That call
								// zeroes freight, which is why the collected values are written
								// back afterwards.
								isSelect = isSelect ? false : true;
								notSelectfreight();
								for (int i = 0; i < Store_freight.size(); i++) {
									for (int j = 0; j < mListData.get(i).getStore_goods().size(); j++) {
										mListData.get(i).getStore_goods().get(j).setStore_freight(Store_freight.get(i));
									}
									mListData.get(i).setStore_freight(Store_freight.get(i));
								}
								mScarRecord.modifyScar(mListData);
								mShoppingCartListAdapter.notifyDataSetChanged();
								scarStatistics();
								mOnLoading.onLoad(false);
							} else {
								// The next store's request starts only after the previous reply.
								// With 3 stores this makes three requests in turn.
								freightStatistical();
							}
							break;
						// Only freight is updated in this mode, because the quantity or deletion
						// was already applied by uploadData or delData.
						case Select_Modify_Delete:
							mStr = mHandlerMag.toString().split("#");
							tempStoreGoods = mListData.get(Integer.parseInt(mStr[0]));
							for (GetScarGoods tempGoods : tempStoreGoods.getStore_goods()) {
								tempGoods.setStore_freight(mFreightStatus.getFreight());
							}
							tempStoreGoods.setStore_freight(mFreightStatus.getFreight());
							mShoppingCartListAdapter.notifyDataSetChanged();
							scarStatistics();
							mOnLoading.onLoad(false);
							break;
						}
					} else {
						Utils.showToastSHORT(mFreightStatus.getMessage());
						mOnLoading.onLoad(false);
					}
				}
			}
		});
	}

	/**
	 * 统计选择个数，总金额及不同店铺的运费
	 */
	private void scarStatistics() {
		// Starts as true and is cleared by any unselected item. An empty cart therefore counts as
		// all selected.
		isSelect = true;
		double total = 0.00;
		double freight = 0.00;
		int count = 0;

		for (GetScarStoreGoods tempStoreGoods : mListData) {
			// Freight is summed over all stores whatever their selection. This relies on
			// deselecting paths having zeroed the store's freight.
			freight += tempStoreGoods.getStore_freight();
			for (GetScarGoods tempGoods : tempStoreGoods.getStore_goods()) {
				// Only selected goods add to the total and the count. Example: selected 10 × 2 and
				// 5 × 1 give a total of 25 and a count of 2.
				if (!tempGoods.isSelected()) {
					isSelect = false;
				} else {
					total += Double.parseDouble(tempGoods.getPrice())*tempGoods.getQuantity();
				}
				if (tempGoods.isSelected()) {
					count++;
				}
			}
		}

		// The all-select icon follows isSelect, as recomputed here.
		if (isSelect) {
			shoppingcart_all_select.setImageResource(R.drawable.cart_select_p);
		} else {
			shoppingcart_all_select.setImageResource(R.drawable.cart_select);
		}
		// Kept for commitBill, which sends it as the order amount.
		totalAmt = total;
		// "#.##" keeps at most two decimals and drops trailing zeros, so 25.0 shows as 25 and
		// 25.456 as 25.46.
		shoppingcart_all_amount.setText("总计：￥" + new DecimalFormat("#.##").format(total));
		// A zero freight sum shows the free-shipping text instead of an amount.
		if (freight == 0) {
			shoppingcart_all_freight.setText("免运费");
		} else {
			shoppingcart_all_freight.setText("运费：￥" + new DecimalFormat("#.##").format(freight));
		}
		shoppingcart_balance.setText("结算(" + count + ")");

		// 数量显示
		mOnShoppingCartListener.onMainBadge();
	}

	/**
	 * True makes every pending network callback skip its UI work. InitLayout sets the flag back to
	 * false.
	 */
	public void setFinish(boolean isFinish) {
		this.isFinish = isFinish;
	}
}
