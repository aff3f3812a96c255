/*
 * Runs the app's main screen: a ViewPager holding five page views (MainHomepage, MainRecommand,
 * MainCategory, MainShoppingCart, MainUser). Each page has a title view and a footer tab, and a
 * sliding indicator follows the selected tab. The chosen region, biotope and store ids, and the
 * r_id/r_name pair shown on page 1, are shared state. That state is restored from saved state or
 * preferences, changed by the region popup, by an activity result or by incoming intents, and
 * pushed into the pages through their setRefresh calls. A region list is fetched over HTTP with a
 * cached fallback, scanned codes are checked against the server, and broadcasts drive cart
 * refreshes, update dialogs and download progress. InitLayout must run before NewEnterShow,
 * because intent handling touches the pager and title views that InitLayout creates.
 */
package com.calvitec.app.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvitec.app.AppInit;
import com.calvitec.app.R;
import com.calvitec.app.adapter.base.ViewPagerAdapter;
import com.calvitec.app.config.Constants;
import com.calvitec.app.db.biz.ScarRecord;
import com.calvitec.app.entity.MoreActivityData;
import com.calvitec.app.entity.Numerical;
import com.calvitec.app.entity.NumericalStatus;
import com.calvitec.app.entity.ProductGoodsInfoActivityData;
import com.calvitec.app.entity.ProductListActivityData;
import com.calvitec.app.entity.RegionData;
import com.calvitec.app.entity.RegionStatus;
import com.calvitec.app.entity.UpdataData;
import com.calvitec.app.entity.biz.NumericalParse;
import com.calvitec.app.entity.biz.RegionParse;
import com.calvitec.app.https.HttpUtil;
import com.calvitec.app.listeners.OnHomePagerListener;
import com.calvitec.app.listeners.OnLoadingListener;
import com.calvitec.app.listeners.OnRecommandListener;
import com.calvitec.app.listeners.OnSelectListener;
import com.calvitec.app.listeners.OnShoppingCartListener;
import com.calvitec.app.service.AppUpService;
import com.calvitec.app.ui.base.BaseActivity;
import com.calvitec.app.utils.CommonPreference;
import com.calvitec.app.utils.Utils;
import com.calvitec.app.view.CommonDialog;
import com.calvitec.app.view.DataLoadFailure;
import com.calvitec.app.view.DataLoading;
import com.calvitec.app.view.Region;
import com.calvitec.app.widget.MainCategory;
import com.calvitec.app.widget.MainHomepage;
import com.calvitec.app.widget.MainRecommand;
import com.calvitec.app.widget.MainShoppingCart;
import com.calvitec.app.widget.MainUser;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

/**
 * Implements the listeners it registers on its own views: clicks on title and footer views, page
 * changes from the pager, text and editor actions from the search field, dismissal of the region
 * popup, and the retry request from the load-failure view. The lint suppression covers the inflate
 * calls with a null parent in getTitleView and getIndicatorView.
 */
@SuppressLint("InflateParams")
public class MainActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, TextWatcher, TextView.OnEditorActionListener, PopupWindow.OnDismissListener, DataLoadFailure.OnAgainListener {

    /**
     * Put under the "Activity" extra of outgoing bundles so the receiving screen knows the caller.
     * Incoming intents are dispatched on the same extra in NewEnterShow.
     */
    public static final String Tag = MainActivity.class.getSimpleName();

    /**
     * Intent used to start AppUpService. startDownNewVersion replaces it, and backcompare passes
     * whichever instance is current to stopService on exit.
     */
    private Intent mService;
    /**
     * Changed in place with setLength(0) and append, so the title text and the value saved in
     * onSaveInstanceState are read from the same object.
     */
    private StringBuilder store_name;
    /**
     * region_id, biotope_id and store_id form the location passed to each page's setRefresh. r_id
     * is the item shown on page 1; tapping tab 1 resets it to Constants.Recommand_R_ID.
     */
    private int store_id, biotope_id, region_id, r_id;
    private PopupWindow mStorePopupWindow;
    /**
     * Region list that backs the popup. Refreshshow fills it, onDismiss clears it, and it is
     * written to saved state under LISTTAG0.
     */
    private ArrayList<RegionData> mListRegionData;
    private String r_name;
    private AutoCompleteTextView homepage_title_search;
    private TextView homepage_title_scope_m, title_sample_txt_r_name;
    private ImageView homepage_title_scope_r, title_search_r;
    /**
     * tab_host_img is the footer image of tab 3 that carries the cart badge. back_activity is the
     * back button in the tab 3 title; it is shown only when an intent brought product list or
     * product detail data.
     */
    public ImageView tab_host_img, back_activity;

    private ViewPager vipewpager;
    private LinearLayout footer_tab_linear;
    private TypedArray tab_host_img_sel, tab_img_nor;
    private int[] tab_txt_color;
    /**
     * ViewNum is the tab count. old is the tab currently highlighted and starts at
     * DEFAULT_MINUS_ONE before the first selection. curPage is the pager position when the last
     * intent arrived. itemWidthPx is one footer tab's width in pixels.
     */
    private int ViewNum, old, curPage, itemWidthPx;
    /**
     * hasFocus makes the first-focus loading run once. isFail records that the last region fetch
     * failed. hasSwitch makes the next setSubscriptSelect take the switch path used after
     * onRefreshR_ic.
     */
    private boolean hasFocus, isFail, hasSwitch;

    private ArrayList<View> mListView;
    private FrameLayout title_group, footer_tab_cur, footer_tab_host;
    private DataLoadFailure data_load;
    private DataLoading data_loading;

    private ScarRecord mScarRecord;
    private BadgeView badge;
    private ProgressDialog progressDialog;

    /**
     * Extras from the last intent. Whether they are present decides if back_activity is shown and
     * which screen its click reopens; they survive recreation through onSaveInstanceState.
     */
    private MoreActivityData mMoreActivityData;
    private ProductListActivityData mProductListActivityData;
    private ProductGoodsInfoActivityData mProductGoodsInfoActivityData;

    /**
     * Compared with resultCode, not requestCode, in onActivityResult. RESULT_TWO_OK is also the
     * request code used when starting CaptureActivity.
     */
    public static final int RESULT_LOGIN_OK = 1;
    public static final int RESULT_MAP_OK = 0xDDDD;
    public static final int RESULT_TWO_OK = 0xCCCC;
    public static final int REQUEST_CODE_LOGIN = 0x00000100;
    public static final int REQUEST_CODE_REGIST = 0x00000200;

    /**
     * Time of the last warned back press; backcompare measures its two-press exit window from this
     * value.
     */
    private long exitTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // Builds pages, tabs and titles first, because NewEnterShow and the visibility check below
        // dereference vipewpager, title views and back_activity, which exist only afterwards.
        InitLayout(savedInstanceState);

        // Created before NewEnterShow, because its AppUpService branch reuses this intent to start
        // the service again.
        mService = new Intent();
        NewEnterShow(getIntent());

        Bundle mBundle = new Bundle();
        // Step 1 is sent on every creation. The same service later receives step 4 from
        // NewEnterShow and step 3 from startDownNewVersion.
        mBundle.putInt("step", 1);
        mService.setClass(this, AppUpService.class);
        mService.putExtras(mBundle);
        startService(mService);

        // Repeated here because NewEnterShow sets this visibility only in its generic branch,
        // while the data may also have come back from saved state.
        if (mProductListActivityData == null && mProductGoodsInfoActivityData == null) {
            back_activity.setVisibility(View.GONE);
        } else {
            back_activity.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An activity instance that is already running receives later intents here instead of in
        // onCreate, so they go through the same dispatch.
        NewEnterShow(intent);
    }

    /**
     * 分发Intent意图参数
     *
     * @param intent
     */
    private void NewEnterShow(Intent intent) {
        if (intent != null) {
            Bundle mBundle = intent.getExtras();
            if (mBundle != null) {
                // Records the page visible when the intent arrived. The back_activity click sends
                // it back as pageID, so the caller can later return the user to this page.
                curPage = vipewpager.getCurrentItem();
                String flag = mBundle.getString("Activity");
                if (flag != null) {
                    // An intent from SplashActivity only stores the current app version in
                    // preferences.
                    if (flag.equals(SplashActivity.Tag)) {
                        Utils.setPreferences("app_version", Utils.getAppVersion());
                    } else if (flag.equals(AppUpService.Tag)) {
                        // When AppUpService reports "completed" as "yes", the service is started
                        // again with step 4.
                        if ("yes".equals(mBundle.getString("completed"))) {
                            Bundle mBundletemp = new Bundle();
                            mBundletemp.putInt("step", 4);
                            mService.setClass(this, AppUpService.class);
                            mService.putExtras(mBundletemp);
                            startService(mService);
                        }
                    } else if (flag.equals(RegisterActivity.Tag)) {
                        // Same handling as RESULT_LOGIN_OK in onActivityResult: show the logout
                        // button on title 4, fill in the user name, refresh the user page and move
                        // to page 3.
                        if ("yes".equals(mBundle.getString("completed"))) {
                            Utils.showToastSHORT("登录成功");
                            ((ImageView) title_group.getChildAt(4).findViewById(R.id.front_activity)).setVisibility(View.VISIBLE);
                            ((TextView) ((MainUser) mListView.get(4)).findViewById(R.id.tv_username)).setText(CommonPreference.getInstance().getUserName());
                            ((MainUser) mListView.get(4)).setRefresh(region_id, biotope_id, store_id);
                            vipewpager.setCurrentItem(3);
                        }
                    } else {
                        // Any other sender may name a page. Values outside 0 to ViewNum-1,
                        // including the DEFAULT_MINUS_ONE default, are ignored; with five tabs,
                        // pages 2 selects page 2 and pages 5 does nothing.
                        int pages = mBundle.getInt("pages", Constants.DEFAULT_MINUS_ONE);
                        if (pages >= 0 && pages < ViewNum) {
                            vipewpager.setCurrentItem(pages);
                        }

                        // Each data extra is set to null when it is absent, so data from an
                        // earlier intent cannot keep back_activity visible.
                        if (intent.hasExtra("MoreActivityData")) {
                            mMoreActivityData = (MoreActivityData) mBundle.getSerializable("MoreActivityData");
                        } else {
                            mMoreActivityData = null;
                        }

                        if (intent.hasExtra("ProductListActivityData")) {
                            mProductListActivityData = (ProductListActivityData) mBundle.getSerializable("ProductListActivityData");
                        } else {
                            mProductListActivityData = null;
                        }

                        if (intent.hasExtra("ProductGoodsInfoActivityData")) {
                            mProductGoodsInfoActivityData = (ProductGoodsInfoActivityData) mBundle
                                    .getSerializable("ProductGoodsInfoActivityData");
                        } else {
                            mProductGoodsInfoActivityData = null;
                        }

                        if (mProductListActivityData == null && mProductGoodsInfoActivityData == null) {
                            back_activity.setVisibility(View.GONE);
                        } else {
                            back_activity.setVisibility(View.VISIBLE);
                        }

                        // pageID 1 with an r_ids other than Recommand_R_ID reopens page 1 filtered
                        // to that item through onRefreshR_ic. pageID 1 with Recommand_R_ID, or any
                        // other pageID, just selects that page.
                        if (intent.hasExtra("pageID")) {
                            int pageID = mBundle.getInt("pageID");
                            int r_ids = mBundle.getInt("r_ids");
                            if (pageID == 1 && r_ids != Constants.Recommand_R_ID) {
                                String r_names = mBundle.getString("r_names");
                                mOnHompagerListener.onRefreshR_ic(r_ids, r_names);
                            } else {
                                vipewpager.setCurrentItem(pageID);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones InitLayout reads back. "cur" stores old, the highlighted
        // tab, which InitLayout feeds back into setSubscriptSelect.
        outState.putInt("curPage", curPage);
        outState.putSerializable("MoreActivityData", mMoreActivityData);
        outState.putSerializable("ProductListActivityData", mProductListActivityData);
        outState.putSerializable("ProductGoodsInfoActivityData", mProductGoodsInfoActivityData);
        outState.putInt("cur", old);

        outState.putInt("r_id", r_id);
        outState.putInt("REGION_ID", region_id);
        outState.putInt("BIOTOPE_ID", biotope_id);
        outState.putInt("STORE_ID", store_id);
        outState.putString("STORE_NAME", store_name.toString());
        outState.putString("r_name", r_name);
        outState.putBoolean("ISFAIL", isFail);
        outState.putBoolean("hasSwitch", hasSwitch);
        // After the region list, each page writes its own state into this same bundle; InitLayout
        // later passes the bundle back to each page's InitLayout.
        outState.putSerializable("LISTTAG0", mListRegionData);

        ((MainHomepage) mListView.get(0)).onSaveInstanceState(outState);
        ((MainRecommand) mListView.get(1)).onSaveInstanceState(outState);
        ((MainCategory) mListView.get(2)).onSaveInstanceState(outState);
        ((MainShoppingCart) mListView.get(3)).onSaveInstanceState(outState);
        ((MainUser) mListView.get(4)).onSaveInstanceState(outState);
    }

    /**
     * 页面载入开始(初始化布局)
     *
     * @param savedInstanceState
     */
    private void InitLayout(Bundle savedInstanceState) {
        hasFocus = false;
        // cur 0 selects the first tab unless saved state overrides it. old starts at
        // DEFAULT_MINUS_ONE, so setOldSubscriptSelect has no previous tab to reset on the first
        // selection.
        int cur = Constants.DEFAULT_ZERO;
        old = Constants.DEFAULT_MINUS_ONE;
        mScarRecord = new ScarRecord(this);
        store_name = new StringBuilder();
        mListRegionData = new ArrayList<RegionData>();

        // Indexes 0 to 4 of this list are cast to MainHomepage, MainRecommand, MainCategory,
        // MainShoppingCart and MainUser throughout the class, so the order must not change.
        mListView = new ArrayList<View>();
        mListView.add(new MainHomepage(this));
        mListView.add(new MainRecommand(this));
        mListView.add(new MainCategory(this));
        mListView.add(new MainShoppingCart(this));
        mListView.add(new MainUser(this));

        progressDialog = new ProgressDialog(this);

        // Registers for cart, update and download broadcasts. A failure is swallowed, and
        // onDestroy likewise wraps unregisterReceiver in its own try. The priority only affects
        // delivery order of ordered broadcasts.
        try {
            IntentFilter mAppFilter = new IntentFilter();
            mAppFilter.addAction("com.calvitec.app.scar.Update");
            mAppFilter.addAction("com.calvitec.app.scar.Refresh");
            mAppFilter.addAction("com.calvitec.app.UpInfo");
            mAppFilter.addAction("com.calvitec.app.downFile.Progress");
            mAppFilter.addAction("com.calvitec.app.downFile.Success");
            mAppFilter.addAction("com.calvitec.app.downFile.Failure");
            mAppFilter.setPriority(1000);
            registerReceiver(mAppReceiver, mAppFilter);
        } catch (Exception e) {
        }

        // Saved state takes precedence over preferences. The ids fall back to DEFAULT_MINUS_ONE
        // when a key is missing, and STORE_NAME is appended to the freshly created builder.
        if (savedInstanceState != null) {
            curPage = savedInstanceState.getInt("curPage");
            mMoreActivityData = (MoreActivityData) savedInstanceState.getSerializable("MoreActivityData");
            mProductListActivityData = (ProductListActivityData) savedInstanceState.getSerializable("ProductListActivityData");
            mProductGoodsInfoActivityData = (ProductGoodsInfoActivityData) savedInstanceState.getSerializable("ProductGoodsInfoActivityData");
            cur = savedInstanceState.getInt("cur");
            r_id = savedInstanceState.getInt("r_id");
            region_id = savedInstanceState.getInt("REGION_ID", Constants.DEFAULT_MINUS_ONE);
            biotope_id = savedInstanceState.getInt("BIOTOPE_ID", Constants.DEFAULT_MINUS_ONE);
            store_id = savedInstanceState.getInt("STORE_ID", Constants.DEFAULT_MINUS_ONE);
            store_name.append(savedInstanceState.getString("STORE_NAME"));
            r_name = savedInstanceState.getString("r_name");
            isFail = savedInstanceState.getBoolean("ISFAIL", false);
            hasSwitch = savedInstanceState.getBoolean("hasSwitch", false);
            mListRegionData.addAll((ArrayList<RegionData>) savedInstanceState.getSerializable("LISTTAG0"));
        } else {
            // On a fresh start, page 1 shows the Recommand_R_ID item and the location comes from
            // the stored REGION_ID, BIOTOPE_ID and STORE_ID preferences.
            r_id = Constants.Recommand_R_ID;
            region_id = Utils.getPreferencesInt("REGION_ID");
            biotope_id = Utils.getPreferencesInt("BIOTOPE_ID");
            store_id = Utils.getPreferencesInt("STORE_ID");
            store_name.append(Utils.getPreferences("STORE_NAME"));
            isFail = false;
            hasSwitch = false;
        }

        ((MainHomepage) mListView.get(0)).InitLayout(mOnHompagerListener, mOnLoading, savedInstanceState, region_id, biotope_id, store_id);
        ((MainRecommand) mListView.get(1)).InitLayout(mOnRecommandListener, mOnLoading, savedInstanceState, region_id, biotope_id, store_id);
        ((MainCategory) mListView.get(2)).InitLayout(mOnLoading, savedInstanceState, region_id, biotope_id, store_id);
        ((MainShoppingCart) mListView.get(3)).InitLayout(mOnShoppingCartListener, mOnLoading, savedInstanceState);
        ((MainUser) mListView.get(4)).InitLayout(mOnLoading, savedInstanceState, region_id, biotope_id, store_id);

        // Four parallel arrays indexed by tab: titles, text colors (index 0 normal, index 1
        // selected), normal images and selected images. The title array is recycled below once
        // building is done; the image arrays stay in use for tab switching and are recycled in
        // onDestroy.
        TypedArray tab_host_txt = getResources().obtainTypedArray(R.array.main_tab_txt);
        tab_txt_color = Utils.getIntArray(R.array.main_tab_txt_color);
        tab_img_nor = getResources().obtainTypedArray(R.array.main_tab_img_nor);
        tab_host_img_sel = getResources().obtainTypedArray(R.array.main_tab_img_sel);

        // The length of the selected-image array sets how many titles and footer tabs are built
        // and which page indexes NewEnterShow accepts.
        ViewNum = tab_host_img_sel.length();

        title_group = (FrameLayout) findViewById(R.id.main_title_group);
        footer_tab_cur = (FrameLayout) findViewById(R.id.main_footer_tab_cur);
        footer_tab_host = (FrameLayout) findViewById(R.id.main_footer_tab_host);
        vipewpager = (ViewPager) findViewById(R.id.main_viewpager);
        data_loading = (DataLoading) findViewById(R.id.data_loading);
        data_load = (DataLoadFailure) findViewById(R.id.data_loadfailure);
        data_load.setAgainListener(this);

        int i = 0;

        for (i = 0; i < ViewNum; i++) {
            // One title per tab, added in tab order so that title_group.getChildAt(i) is tab i's
            // title. All of them start hidden.
            title_group.addView(getTitleView(i, getResources().getString(tab_host_txt.getResourceId(i, 0))));
        }

        // The footer width in dp is split evenly between tabs; for example 360 dp over 5 tabs
        // gives 72 dp, then converted to pixels. The indicator footer_tab_cur gets this width and
        // slides by multiples of it.
        itemWidthPx = Utils.dip2px(Utils.maxWidthDpi / ViewNum);
        int itemHeightPx = Utils.getPxDimensionPixelSize(R.dimen.main_tab_height);
        ViewGroup.LayoutParams footer_tab_curlp = footer_tab_cur.getLayoutParams();
        footer_tab_curlp.width = itemWidthPx;
        footer_tab_curlp.height = itemHeightPx;
        footer_tab_cur.setBackgroundResource(R.color.side_line4);

        // A thin bar along the bottom edge of the indicator, one tab wide.
        FrameLayout tempFrameLayout1 = new FrameLayout(this);
        LayoutParams tempLayoutParams1 = new LayoutParams(itemWidthPx, Utils.getPxDimensionPixelSize(R.dimen.main_tab_bottom_side));
        tempLayoutParams1.gravity = Gravity.BOTTOM;
        tempFrameLayout1.setLayoutParams(tempLayoutParams1);
        tempFrameLayout1.setBackgroundResource(R.color.side_line5);
        footer_tab_cur.addView(tempFrameLayout1);

        // Tabs sit in a horizontal LinearLayout, each with weight 1, layered over the indicator
        // inside footer_tab_host.
        footer_tab_linear = new LinearLayout(this);
        footer_tab_linear.setLayoutParams(new android.view.ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, itemHeightPx));
        footer_tab_linear.setGravity(Gravity.CENTER_VERTICAL);
        footer_tab_linear.setOrientation(LinearLayout.HORIZONTAL);
        footer_tab_linear.setBackgroundResource(R.color.transparent);

        for (i = 0; i < ViewNum; i++) {
            footer_tab_linear.addView(getIndicatorView(i, getResources().getString(tab_host_txt.getResourceId(i, 0))));
        }
        footer_tab_host.addView(footer_tab_linear);

        // Border line across the top of the whole footer, added last so it draws above the tabs.
        FrameLayout tempViewborder2 = new FrameLayout(this);
        LayoutParams tempLayoutParams2 = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Utils.getPxDimensionPixelSize(R.dimen.main_tab_top_side));
        tempLayoutParams2.gravity = Gravity.TOP;
        tempViewborder2.setLayoutParams(tempLayoutParams2);
        tempViewborder2.setBackgroundResource(R.color.side_line3);
        footer_tab_host.addView(tempViewborder2);

        vipewpager.setAdapter(new ViewPagerAdapter(mListView));
        // A limit equal to the page count keeps all five pages attached, so a page keeps its views
        // while the user is on another page.
        vipewpager.setOffscreenPageLimit(mListView.size());
        vipewpager.setOnPageChangeListener(this);

        if (tab_host_txt != null) {
            tab_host_txt.recycle();
        }

        // Highlights the restored or initial tab and, when cur is in range, sets old to it;
        // setCurrentItem(old) then moves the pager to that tab.
        setSubscriptSelect(cur);
        vipewpager.setCurrentItem(old);
    }

    // 窗口焦点变化时调用，首次获得焦点时加载数据
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs only on the first gain of focus. With no store chosen (store_id below DEFAULT_ZERO)
        // the region list is fetched so the first-time popup can open; the cart badge is computed
        // either way.
        if (hasFocus && !this.hasFocus) {
            this.hasFocus = hasFocus;
            if (store_id < Constants.DEFAULT_ZERO) {
                getNetWorkData();
            }
            getScanNum();
        }
    }

    private void getScanNum() {
        // badge exists only after getIndicatorView has built tab 3. Logged-out users count scans
        // under the DEFAULT_MINUS_ONE user and logged-in users under their numeric id; the logout
        // button on title 4 follows the login state.
        if (badge != null) {
            int temp;
            if (!hasLogin()) {
                ((ImageView) title_group.getChildAt(4).findViewById(R.id.front_activity)).setVisibility(View.GONE);
                temp = mScarRecord.getUserScanNum(Constants.DEFAULT_MINUS_ONE);
            } else {
                ((ImageView) title_group.getChildAt(4).findViewById(R.id.front_activity)).setVisibility(View.VISIBLE);
                ((TextView) ((MainUser) mListView.get(4)).findViewById(R.id.tv_username)).setText(CommonPreference.getInstance().getUserName());
                temp = mScarRecord.getUserScanNum(Integer.parseInt(CommonPreference.getInstance().getUserId()));
            }
            // Counts 1 to 99 show as digits, 100 and above as an ellipsis, and 0 or less hides the
            // badge. For example 7 shows "7" and 250 shows "…".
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

    private View getTitleView(int i, String txt) {
        View mView = null;
        // Tab 0 uses the title_homepage layout: a store scope button, a search field with a left
        // submit icon and a right clear icon, and a scan button, all routed to onClick. The scope
        // text is the saved store name, or the select prompt when none is saved.
        if (i == 0) {
            mView = getLayoutInflater().inflate(R.layout.title_homepage, null);
            ((LinearLayout) mView.findViewById(R.id.homepage_title_scope)).setOnClickListener(this);
            homepage_title_scope_m = (TextView) mView.findViewById(R.id.homepage_title_scope_m);
            if (store_name.length() > 0) {
                homepage_title_scope_m.setText(store_name.toString() + "");
            } else {
                homepage_title_scope_m.setText(Utils.getString(R.string.select_scan));
            }

            homepage_title_scope_r = (ImageView) mView.findViewById(R.id.homepage_title_scope_r);

            ((ImageView) mView.findViewById(R.id.homepage_title_search_l)).setOnClickListener(this);

            homepage_title_search = (AutoCompleteTextView) mView.findViewById(R.id.homepage_title_search);
            homepage_title_search.addTextChangedListener(this);
            homepage_title_search.setOnEditorActionListener(this);

            title_search_r = (ImageView) mView.findViewById(R.id.homepage_title_search_r);
            title_search_r.setOnClickListener(this);

            ((ImageView) mView.findViewById(R.id.homepage_title_scan)).setOnClickListener(this);
        } else {
            // Other tabs share a plain text title. Tab 1 keeps its text view to show r_name, tab 3
            // wires back_activity, and tab 4 wires the logout button.
            mView = getLayoutInflater().inflate(R.layout.title_sample_txt, null);
            ((TextView) mView.findViewById(R.id.title_sample_txt)).setText(txt);
            if (i == 1) {
                title_sample_txt_r_name = (TextView) mView.findViewById(R.id.title_sample_txt);
                if (!TextUtils.isEmpty(r_name)) {
                    title_sample_txt_r_name.setText(r_name);
                }
            } else if (i == 3) {
                back_activity = (ImageView) mView.findViewById(R.id.back_activity);
                // Reopens the screen that supplied the data, passing back curPage, r_id, r_name
                // and whichever data objects are set. Detail data takes priority and opens
                // ProductGoodsInfoActivity; otherwise ProductListActivity opens.
                back_activity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle mBundle = new Bundle();
                        mBundle.putString("Activity", Tag);
                        mBundle.putInt("pageID", curPage);
                        mBundle.putInt("r_ids", r_id);
                        mBundle.putString("r_names", r_name);
                        if (mMoreActivityData != null) {
                            mBundle.putSerializable("MoreActivityData", mMoreActivityData);
                        }
                        if (mProductListActivityData != null) {
                            mBundle.putSerializable("ProductListActivityData", mProductListActivityData);
                        }
                        if (mProductGoodsInfoActivityData != null) {
                            mBundle.putSerializable("ProductGoodsInfoActivityData", mProductGoodsInfoActivityData);
                            Utils.startActivity(MainActivity.this, ProductGoodsInfoActivity.class, -1, mBundle);
                            MainActivity.this.overridePendingTransition(R.anim.slide_push_right_in, R.anim.slide_push_right_out);
                        } else {
                            Utils.startActivity(MainActivity.this, ProductListActivity.class, -1, mBundle);
                            MainActivity.this.overridePendingTransition(R.anim.slide_push_right_in, R.anim.slide_push_right_out);
                        }
                    }
                });
            } else if (i == 4) {
                ImageView front_activity = (ImageView) mView.findViewById(R.id.front_activity);
                front_activity.setImageResource(R.drawable.me_logout);
                front_activity.setOnClickListener(this);
            }
        }
        // Stays hidden until setSubscriptSelect shows the title of the current tab.
        mView.setVisibility(View.GONE);
        return mView;
    }

    private View getIndicatorView(int cur, String txt) {
        View mView = getLayoutInflater().inflate(R.layout.item_main_tab, null);
        // Zero width with weight 1 splits the footer width evenly between the tabs.
        mView.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        // The selected-image resource id doubles as the view id; onClick's default branch matches
        // it against tab_host_img_sel to find the tab index.
        mView.setId(tab_host_img_sel.getResourceId(cur, 0));
        mView.setOnClickListener(this);

        ImageView tab_host_img = (ImageView) mView.findViewById(R.id.main_footer_tab_img);
        tab_host_img.setImageResource(tab_img_nor.getResourceId(cur, 0));
        // Tab 3's image carries the cart badge that getScanNum updates.
        if (cur == 3) {
            this.tab_host_img = tab_host_img;
            badge = new BadgeView(this, tab_host_img);
            badge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils.px2dip(Utils.getPxDimensionPixelSize(R.dimen.main_tab_badge_side)));
            badge.setBackgroundResource(R.color.main_tab_badge_round);
            badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        }

        TextView tab_host_txt = (TextView) mView.findViewById(R.id.main_footer_tab_txt);
        tab_host_txt.setText(txt);
        // Every tab starts in the normal color, index 0 of tab_txt_color.
        tab_host_txt.setTextColor(tab_txt_color[0]);

        return mView;
    }

    /**
     * Tab标签被选中
     *
     * @param cur
     */
    private void setSubscriptSelect(int cur) {
        // Switch path, entered once after onRefreshR_ic. The new title is shown and the old tab is
        // reset, but the footer highlight is not moved to cur and the indicator fades out.
        // hasSwitch is cleared, so the next selection takes the normal path, whose curImage(false)
        // fades the indicator back in.
        if (hasSwitch) {
            hasSwitch = !hasSwitch;

            title_group.getChildAt(cur).setVisibility(View.VISIBLE);
            setOldSubscriptSelect(cur);

            curImage(true);
            old = cur;
        } else {
            // Normal path. The fade-in replaces whatever animation the indicator had, including
            // the fill-after translation that held it under the old tab, so the translation below
            // has to draw it again from the old tab's x.
            curImage(false);
            if (cur >= 0 && cur < footer_tab_linear.getChildCount()) {
                View tempViewCur = footer_tab_linear.getChildAt(cur);
                ImageView tab_host_imgCur = (ImageView) tempViewCur.findViewById(R.id.main_footer_tab_img);
                TextView tab_host_txtCur = (TextView) tempViewCur.findViewById(R.id.main_footer_tab_txt);
                tab_host_txtCur.setTextColor(tab_txt_color[1]);
                tab_host_imgCur.setImageResource(tab_host_img_sel.getResourceId(cur, 0));
                setRefreshViewPage(cur);

                title_group.getChildAt(cur).setVisibility(View.VISIBLE);
                setOldSubscriptSelect(cur);
                int w = itemWidthPx;
                // When tab 1 is selected again, from and to would both be w and curImageTranslate
                // would start nothing, leaving the indicator at offset 0 after the fade-in, so it
                // slides from 0 to w instead. Otherwise it slides from old to cur, with a negative
                // old treated as tab 0, at 60 ms per tab crossed; tab 0 to tab 3 moves from 0 to
                // 3w in 180 ms.
                if (cur == old && old == 1) {
                    curImageTranslate(0.0f, (cur * w), 1);
                } else {
                    curImageTranslate((old >= 0 ? old : 0) * w, cur * w, Math.abs(cur - old));
                }
                old = cur;
            }
        }
    }

    /**
     * 原先Tab标签正常显示
     *
     * @param cur
     */
    private void setOldSubscriptSelect(int cur) {
        // Resets only a previous tab that is different from cur and in range: normal color and
        // image, and its title hidden. When old is still below zero, nothing is reset.
        if (cur != old && old >= 0 && old < footer_tab_linear.getChildCount()) {
            View tempViewOld = footer_tab_linear.getChildAt(old);
            ImageView tab_host_imgOld = (ImageView) tempViewOld.findViewById(R.id.main_footer_tab_img);
            TextView tab_host_txtOld = (TextView) tempViewOld.findViewById(R.id.main_footer_tab_txt);
            tab_host_txtOld.setTextColor(tab_txt_color[0]);
            tab_host_imgOld.setImageResource(tab_img_nor.getResourceId(old, 0));
            title_group.getChildAt(old).setVisibility(View.GONE);
        }
    }

    /**
     * 标签切换平移动画
     *
     * @param fromXDelta 起始X坐标
     * @param toXDelta   结束X坐标
     * @param mDuration  持久度
     */
    private void curImageTranslate(float fromXDelta, float toXDelta, int mDuration) {
        // Offsets are in pixels relative to the indicator's laid-out position, and fill-after
        // keeps it at toXDelta after the animation ends. Equal offsets start no animation, so
        // whatever animation the indicator already has stays in effect.
        if (fromXDelta != toXDelta) {
            AnimationSet mAnimationSet = new AnimationSet(true);
            TranslateAnimation mTranslateAnimation = new TranslateAnimation(fromXDelta, toXDelta, 0.0f, 0.0f);
            mAnimationSet.addAnimation(mTranslateAnimation);
            mAnimationSet.setFillAfter(true);
            mAnimationSet.setDuration(60 * mDuration);
            footer_tab_cur.startAnimation(mAnimationSet);
        }
    }

    /**
     * 当前标签切换渐变动画
     *
     * @param tag
     */
    private void curImage(boolean tag) {
        // true fades the indicator out (alpha 1 to 0) and false fades it in. Both take 10 ms and
        // are held by fill-after.
        AnimationSet mAnimationSet = new AnimationSet(true);
        AlphaAnimation alphAnim;
        if (tag) {
            alphAnim = new AlphaAnimation(1f, 0);
        } else {
            alphAnim = new AlphaAnimation(0f, 1f);
        }
        mAnimationSet.addAnimation(alphAnim);
        mAnimationSet.setFillAfter(true);
        mAnimationSet.setDuration(10l);
        footer_tab_cur.startAnimation(mAnimationSet);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.homepage_title_scope:
                // Opens the region popup by fetching the list again, unless a popup is already
                // showing.
                if (mStorePopupWindow == null || !mStorePopupWindow.isShowing()) {
                    getNetWorkData();
                }
                break;

            case R.id.homepage_title_search_l:
                // The left icon submits the trimmed field text, just as the keyboard search action
                // does.
                searchEditor(homepage_title_search.getText().toString().trim());
                break;

            case R.id.homepage_title_search_r:
                // Clearing the field also hides this clear icon, through onTextChanged.
                homepage_title_search.setText("");
                break;

            case R.id.homepage_title_scan:
                Utils.showToastSHORT("请稍等，正在打开！");
                Intent scan = new Intent(this, CaptureActivity.class);
                // The scanner's answer comes back with resultCode RESULT_TWO_OK and is handled in
                // onActivityResult.
                startActivityForResult(scan, RESULT_TWO_OK);
                overridePendingTransition(R.anim.slide_push_bottom_in, R.anim.slide_push_bottom_out);
                break;

            case R.id.front_activity:
                // Logout confirmation. Confirming logs out the user page, forces a cart refresh,
                // hides the logout button and clears the stored user name; cancelling dismisses
                // the dialog.
                final CommonDialog dialog = new CommonDialog();

                dialog.setMessage("您确定要退出当前账户吗？");
                dialog.setPositiveBtn("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MainUser) mListView.get(4)).logout();
                        ((MainShoppingCart) mListView.get(3)).setDataRefresh(true);
                        ((ImageView) title_group.getChildAt(4).findViewById(R.id.front_activity)).setVisibility(View.GONE);
                        CommonPreference.getInstance().setUserName("");
                    }
                });
                dialog.setNegativeBtn("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismissAllowingStateLoss();
                    }
                });
                dialog.show(getFragmentManager(), "COMMONDIALOG");

                break;

            default:
                // Footer tab clicks: the tab index is found from the view id. Tapping tab 1 while
                // it shows a specific item resets it to Recommand_R_ID and refreshes it without
                // forcing. When page 1 is current, setSubscriptSelect(1) is called directly,
                // because the pager does not report a reselected current page through
                // onPageSelected; then the pager moves to the tapped page.
                for (int i = 0; i < ViewNum; i++) {
                    if (v.getId() == tab_host_img_sel.getResourceId(i, 0)) {
                        if (i == 1 && r_id != Constants.Recommand_R_ID) {
                            r_id = Constants.Recommand_R_ID;
                            r_name = "特惠";
                            title_sample_txt_r_name.setText(r_name);
                            ((MainRecommand) mListView.get(1)).setR_ID(r_id);
                            ((MainRecommand) mListView.get(1)).setRefresh(false);
                        }
                        if (vipewpager.getCurrentItem() == 1) {
                            setSubscriptSelect(1);
                        }
                        vipewpager.setCurrentItem(i);
                        break;
                    }
                }
                break;
        }
    }

    /**
     * 适配器内容刷新
     *
     * @param cur
     */
    private void setRefreshViewPage(int cur) {
        // Pages are refreshed only once store_id is above DEFAULT_MINUS_ONE. Pages 0, 1, 2 and 4
        // get the current location; the cart page gets a refresh that is not forced and takes no
        // ids.
        if (store_id > Constants.DEFAULT_MINUS_ONE) {
            switch (cur) {
                case 0:
                    ((MainHomepage) mListView.get(cur)).setRefresh(region_id, biotope_id, store_id);
                    break;
                case 1:
                    ((MainRecommand) mListView.get(cur)).setRefresh(region_id, biotope_id, store_id);
                    break;
                case 2:
                    ((MainCategory) mListView.get(cur)).setRefresh(region_id, biotope_id, store_id);
                    break;
                case 3:
                    ((MainShoppingCart) mListView.get(cur)).setDataRefresh(false);
                    break;
                case 4:
                    ((MainUser) mListView.get(cur)).setRefresh(region_id, biotope_id, store_id);
                    break;
            }
        }
    }

    /**
     * 获取城市网点信息
     */
    private void getNetWorkData() {
        // Swaps the failure view for the loading view, then posts the store request. Callbacks are
        // ignored once the activity is finishing.
        data_load.DismissLoadFailure();
        data_loading.ShowLoading();
        RequestParams params = new RequestParams();
        params.put("app", "store");
        params.put("act", "store");
        HttpUtil.post(null, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (!MainActivity.this.isFinishing()) {
                    ResponseResult(true, statusCode, headers, responseString, throwable);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, final String responseString) {
                if (!MainActivity.this.isFinishing()) {
                    // Code 0 means usable data: the popup is rebuilt, the raw response is cached
                    // under the "Region" preference for later failures, and the loading view is
                    // hidden. Any other code shows the server message and falls back to the cache
                    // without rebuilding the popup.
                    RegionStatus mRegionStatus = RegionParse.parseJsonMulti(responseString, region_id, biotope_id, store_id);
                    if (mRegionStatus.getCode() == 0) {
                        isFail = false;
                        Refreshshow(mRegionStatus);
                        Utils.setPreferences("Region", responseString);
                        isNoDataShow();
                        data_loading.DismissLoading();
                    } else {
                        Utils.showToastSHORT(mRegionStatus.getMessage());
                        ResponseResult(false, statusCode, headers, responseString, null);
                    }
                }
            }
        });
    }

    private void isNoDataShow() {
        // An empty list shows the no-data view and drops any open popup, since it would have
        // nothing to offer.
        if (mListRegionData.size() > 0) {
            data_load.DismissLoadFailure();
        } else {
            data_load.showLoadNoData();
            if (mStorePopupWindow != null) {
                mStorePopupWindow.dismiss();
                mStorePopupWindow = null;
            }
        }
    }

    /**
     * 界面重新刷新展示数据
     *
     * @param mRegionStatus
     */
    private void Refreshshow(RegionStatus mRegionStatus) {
        // Replaces the list wholesale, sets the title to the select prompt with an up arrow while
        // the popup is open, and discards any previous popup before building a new one. With no
        // store chosen (store_id below DEFAULT_ZERO) the full-screen first-time popup is used,
        // otherwise the drop-down. The home page's setMaptagger(false) lasts until onDismiss sets
        // it back to true.
        mListRegionData.clear();
        mListRegionData.addAll(mRegionStatus.getData());
        homepage_title_scope_m.setText(Utils.getString(R.string.select_scan));
        homepage_title_scope_r.setImageResource(R.drawable.arrow_up);
        if (mStorePopupWindow != null) {
            mStorePopupWindow.dismiss();
            mStorePopupWindow = null;
        }
        if (store_id < Constants.DEFAULT_ZERO) {
            FirstPopupwindow();
        } else {
            LaterPopupwindow();
        }

        ((MainHomepage) mListView.get(0)).setMaptagger(false);
    }

    /**
     * 请求失败时的处理，尝试使用缓存的地区数据
     *
     * @param isRefresh
     * @param statusCode
     * @param headers
     * @param responseString
     * @param throwable
     */
    private void ResponseResult(boolean isRefresh, int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // Marks the failure, then tries the cached "Region" response. isRefresh is true for
        // transport failures; there the cached list rebuilds the popup with a warning toast. For a
        // non-zero server code the popup is left as it is and only the empty-list check runs. When
        // the cache is not usable, the failure view is shown, and its retry calls onAgain.
        isFail = true;
        RegionStatus mRegionStatus = RegionParse.parseJsonMulti(Utils.getPreferences("Region"), region_id, biotope_id, store_id);
        if (mRegionStatus.getCode() == 0) {
            if (isRefresh) {
                Refreshshow(mRegionStatus);
                Utils.showToastSHORT(AppInit.getContext().getString(R.string.network_data_parse_fail));
            }
            isNoDataShow();
        } else {
            data_load.ShowLoadFailure(statusCode, headers, responseString, throwable);
        }
        data_loading.DismissLoading();
    }

    /**
     * 首次地区选择
     */
    private void FirstPopupwindow() {
        // First-time picker: full screen, not closed by outside touches, and with no background.
        // Back presses on its focused content go to backcompare, so the two-press exit still works
        // while the popup holds focus; returning false leaves the event unconsumed.
        Region mRegion = new Region(this);
        mRegion.initData(mOnSelectListener, mListRegionData, true);
        mRegion.setFocusable(true);
        mRegion.setFocusableInTouchMode(true);
        mRegion.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    backcompare(keyCode, event);
                }
                return false;
            }
        });
        mStorePopupWindow = new PopupWindow(mRegion, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mStorePopupWindow.setFocusable(true);
        mStorePopupWindow.setTouchable(true);
        mStorePopupWindow.setOutsideTouchable(false);
        mStorePopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mStorePopupWindow.setOnDismissListener(this);
        mStorePopupWindow.showAtLocation(title_group, Gravity.CENTER, 0, 0);
    }

    /**
     * 非首次地区选择
     */
    private void LaterPopupwindow() {
        // The later picker drops below the title bar. The transparent background together with
        // outside touchability lets a touch outside close it, which runs onDismiss.
        Region mRegion = new Region(this);
        mRegion.initData(mOnSelectListener, mListRegionData, false);
        mStorePopupWindow = new PopupWindow(mRegion, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mStorePopupWindow.setFocusable(true);
        mStorePopupWindow.setTouchable(true);
        mStorePopupWindow.setOutsideTouchable(true);
        mStorePopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        mStorePopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mStorePopupWindow.setOnDismissListener(this);
        mStorePopupWindow.update();
        mStorePopupWindow.showAsDropDown(title_group);
    }

    @Override
    public void onDismiss() {
        // Runs however the popup closes. The list is cleared so it is fetched again next time, the
        // home page's setMaptagger is set back to true, and the title shows the current store name
        // with the down arrow.
        mListRegionData.clear();
        ((MainHomepage) mListView.get(0)).setMaptagger(true);
        homepage_title_scope_m.setText(store_name.toString() + "");
        homepage_title_scope_r.setImageResource(R.drawable.arrow_down);
    }

    @Override
    public void onAgain() {
        // A retry from the failure view repeats the whole region fetch.
        getNetWorkData();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean flag = false;
        // IME_NULL covers an Enter key that arrives without a specific IME action. Both cases
        // submit the search and consume the event.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
            searchEditor(v.getText().toString().trim());
            flag = true;
        }
        return flag;
    }

    private void searchEditor(String key) {
        // An empty keyword only shows an error. Otherwise ProductListActivity receives the keyword
        // and the current store_id.
        if (key == null || key.length() == 0) {
            Utils.showToastSHORT(Utils.getString(R.string.exit_empty_err));
        } else {
            Bundle mBundle = new Bundle();
            mBundle.putString("Activity", Tag);
            mBundle.putInt("store_id", store_id);
            mBundle.putString("KEYWORD", key);
            Utils.startActivity(this, ProductListActivity.class, -1, mBundle);
            overridePendingTransition(R.anim.slide_push_left_in, R.anim.slide_push_left_out);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The clear icon is visible only while the field has text.
        if (s.length() > 0) {
            title_search_r.setVisibility(View.VISIBLE);
        } else {
            title_search_r.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onPageScrollStateChanged(int position) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // Every page change, by swipe or by setCurrentItem, updates the tabs, titles and page data
        // here.
        setSubscriptSelect(position);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown is not called, so a back press does only what backcompare does.
        backcompare(keyCode, event);
        return false;
    }

    private OnHomePagerListener mOnHompagerListener = new OnHomePagerListener() {

        // onR_ic only records the item and passes it to page 1. onRefreshR_ic also gives page 1
        // the location, refreshes it and switches to it with hasSwitch set; it calls
        // setSubscriptSelect directly when page 1 is already current, because the pager would not
        // report that selection.
        @Override
        public void onR_ic(int r_ids, String r_names) {
            r_id = r_ids;
            r_name = r_names;
            title_sample_txt_r_name.setText(r_name);
            ((MainRecommand) mListView.get(1)).setR_ID(r_id);
        }

        @Override
        public void onRefreshR_ic(int r_ids, String r_names) {
            r_id = r_ids;
            r_name = r_names;
            title_sample_txt_r_name.setText(r_name);
            ((MainRecommand) mListView.get(1)).setR_ID(r_id);
            ((MainRecommand) mListView.get(1)).setStore(region_id, biotope_id, store_id);
            ((MainRecommand) mListView.get(1)).setRefresh(false);
            hasSwitch = true;
            if (vipewpager.getCurrentItem() == 1) {
                setSubscriptSelect(1);
            } else {
                vipewpager.setCurrentItem(1);
            }
        }
    };

    private OnRecommandListener mOnRecommandListener = new OnRecommandListener() {

        // A refresh request from page 1 forces a refresh of the cart page.
        @Override
        public void onRefresh() {
            ((MainShoppingCart) mListView.get(3)).setDataRefresh(true);
        }
    };

    private OnShoppingCartListener mOnShoppingCartListener = new OnShoppingCartListener() {

        @Override
        public void onShoppingCart() {
            vipewpager.setCurrentItem(0);
        }

        @Override
        public void onMainBadge() {
            getScanNum();
        }

        @Override
        public void onSoftKeyboardHide() {
            // getCurrentFocus returns null when no view has focus; the resulting exception is
            // swallowed, so the call then does nothing.
            try {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
            }
        }
    };

    private OnSelectListener mOnSelectListener = new OnSelectListener() {

        @Override
        public void onSelect(int region_idtemp, int biotope_idtemp, int store_idtemp, String store_nametemp) {
            // Stores the picked location and refreshes only the current tab's page (old);
            // dismissing then makes onDismiss put the new store name in the title. Other pages
            // catch up through setRefreshViewPage when they are selected.
            region_id = region_idtemp;
            biotope_id = biotope_idtemp;
            store_id = store_idtemp;
            store_name.setLength(0);
            store_name.append(store_nametemp);
            setRefreshViewPage(old);
            mStorePopupWindow.dismiss();
        }

        @Override
        public void onRegiondismiss() {
            mStorePopupWindow.dismiss();
        }
    };

    /**
     * Pages show and hide the shared loading view through this listener; exceptions are swallowed.
     */
    private OnLoadingListener mOnLoading = new OnLoadingListener() {
        @Override
        public void onLoad(boolean isLoad) {
            try {
                if (isLoad) {
                    data_loading.ShowLoading();
                } else {
                    data_loading.DismissLoading();
                }
            } catch (Exception e) {
            }
        }
    };

    private BroadcastReceiver mAppReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Update calls the cart's getServerData and Refresh forces setDataRefresh(true).
            // UpInfo opens the update dialog. The downFile actions drive progressDialog, whose max
            // is set to totalSize on every progress report; Failure also shows showUpFailure.
            String action = intent.getAction();
            if ("com.calvitec.app.scar.Update".equals(action)) {
                ((MainShoppingCart) mListView.get(3)).getServerData();
            } else if ("com.calvitec.app.scar.Refresh".equals(action)) {
                ((MainShoppingCart) mListView.get(3)).setDataRefresh(true);
            } else if ("com.calvitec.app.UpInfo".equals(action)) {
                if (intent != null) {
                    Bundle mBundle = intent.getExtras();
                    if (mBundle != null) {
                        boolean isForce = mBundle.getBoolean("Force");
                        UpdataData data = (UpdataData) mBundle.getSerializable("UpdataData");
                        showUpInfo(data, isForce);
                    }
                }
            } else if ("com.calvitec.app.downFile.Progress".equals(action)) {
                if (intent != null) {
                    Bundle mBundle = intent.getExtras();
                    if (mBundle != null && progressDialog != null) {
                        progressDialog.setMax(mBundle.getInt("totalSize"));
                        progressDialog.setProgress(mBundle.getInt("bytesWritten"));
                    }

                }
            } else if ("com.calvitec.app.downFile.Success".equals(action)) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            } else if ("com.calvitec.app.downFile.Failure".equals(action)) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                showUpFailure();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatch uses resultCode alone, so any screen that returns one of these codes gets this
        // handling.
        switch (resultCode) {
            case RESULT_LOGIN_OK:
                Utils.showToastSHORT("登录成功");
                ((ImageView) title_group.getChildAt(4).findViewById(R.id.front_activity)).setVisibility(View.VISIBLE);
                ((TextView) ((MainUser) mListView.get(4)).findViewById(R.id.tv_username)).setText(CommonPreference.getInstance().getUserName());
                ((MainUser) mListView.get(4)).setRefresh(region_id, biotope_id, store_id);
                vipewpager.setCurrentItem(3);
                break;

            case RESULT_TWO_OK:
                if (data != null) {
                    // The scanner returns its text under "result"; empty text is ignored.
                    String result = data.getExtras().getString("result");
                    if (!TextUtils.isEmpty(result)) {
                        numericalNetWorkData(result);
                    }
                }
                break;

            case RESULT_MAP_OK:
                if (data != null) {
                    Bundle mBundle = data.getExtras();
                    // Adopts the location returned with RESULT_MAP_OK, shows its store name,
                    // refreshes the current page and closes any open region popup.
                    region_id = mBundle.getInt("REGION_ID");
                    biotope_id = mBundle.getInt("BIOTOPE_ID");
                    store_id = mBundle.getInt("STORE_ID");
                    store_name.setLength(0);
                    store_name.append(mBundle.getString("STORE_NAME"));
                    homepage_title_scope_m.setText(store_name.toString() + "");
                    setRefreshViewPage(old);
                    if (mStorePopupWindow != null) {
                        mStorePopupWindow.dismiss();
                        mStorePopupWindow = null;
                    }
                }
                break;

            default:
                break;
        }
    }

    private void numericalNetWorkData(String numerical) {
        // Sends the scanned text with the current biotope and store ids as UTF-8 JSON, and shows
        // the loading view until a reply or an error arrives.
        Utils.showToastSHORT("扫描成功，正在联网校验数据！");
        data_loading.ShowLoading();
        try {
            Numerical mNumerical = new Numerical();
            mNumerical.setNumerical(numerical);
            mNumerical.setBiotope_id(biotope_id + "");
            mNumerical.setStore_id(store_id + "");
            StringEntity stringEntity = new StringEntity(new Gson().toJson(mNumerical), "UTF-8");
            HttpUtil.postEntity(this, "http://www.shop.example/api.php?app=user&act=numerical_code", stringEntity, null, new TextHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    if (!MainActivity.this.isFinishing()) {
                        Utils.showToastSHORT("网络连接失败！");
                        data_loading.DismissLoading();
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    if (!MainActivity.this.isFinishing()) {
                        NumericalStatus mNumericalStatus = NumericalParse.parseJsonMulti(responseString);
                        // Type 1 opens the product detail for goods_id. Type 2 opens page 1 for
                        // the returned r_id and r_name through onRefreshR_ic. Other types show a
                        // no-match toast. The loading view is hidden after any reply.
                        if (mNumericalStatus.getCode() == 0) {
                            if (mNumericalStatus.getData().getType() == 1) {
                                Bundle mBundle = new Bundle();
                                mBundle.putString("Activity", Tag);
                                mBundle.putInt("PRODUCT_ID", Integer.parseInt(mNumericalStatus.getData().getGoods_id()));
                                Utils.startActivity(MainActivity.this, ProductGoodsInfoActivity.class, -1, mBundle);
                                MainActivity.this.overridePendingTransition(R.anim.slide_push_left_in, R.anim.slide_push_left_out);
                            } else if (mNumericalStatus.getData().getType() == 2) {
                                mOnHompagerListener.onRefreshR_ic(Integer.parseInt(mNumericalStatus.getData().getR_id()), mNumericalStatus.getData().getR_name());
                            } else {
                                Utils.showToastSHORT("错误，无匹配的数据！");
                            }
                        } else {
                            Utils.showToastSHORT(mNumericalStatus.getMessage());
                        }
                        data_loading.DismissLoading();
                    }
                }
            });
        } catch (Exception e) {
            // An exception thrown while building or sending the request hides the loading view and
            // shows a parse-failure toast.
            e.printStackTrace();
            if (!isFinishing()) {
                Utils.showToastSHORT(AppInit.getContext().getString(R.string.network_data_parse_fail));
                data_loading.DismissLoading();
            }
        }
    }

    /**
     * Built from the UpdataData and Force flag of an UpInfo broadcast, with the update log as the
     * message.
     */
    public void showUpInfo(final UpdataData data, final boolean isForce) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("发现新版本，建议立即更新使用");
        alert.setMessage(data.getUpdateLog());
        // A forced update offers only the update button, and setCancelable(false) means the dialog
        // cannot be closed any other way.
        if (isForce) {
            alert.setPositiveButton("马上更新", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startDownNewVersion(data, isForce);
                }
            });
        } else {
            alert.setPositiveButton("马上更新", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startDownNewVersion(data, isForce);
                }
            }).setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        alert.setCancelable(false);
        alert.create().show();
    }

    /**
     * 启动服务下载新版本
     *
     * @param data
     */
    private void startDownNewVersion(final UpdataData data, boolean isForce) {
        // Step 3 with the UpdataData asks AppUpService to download. mService now points at this
        // intent, so the exit path stops the service through it.
        mService = new Intent();
        Bundle mBundle = new Bundle();
        mBundle.putInt("step", 3);
        mBundle.putSerializable("UpdataData", data);
        mService.setClass(this, AppUpService.class);
        mService.putExtras(mBundle);
        startService(mService);
        showProgress(data, isForce);
    }

    public void showProgress(final UpdataData data, final boolean isForce) {
        // progressDialog is the single instance created in InitLayout. Its max starts at 100 and
        // is replaced by totalSize on each progress broadcast; for example 2048 of 8192 bytes
        // fills a quarter of the bar.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(data.getUpdateLog());
        progressDialog.setTitle("正在下载，请稍等");
        progressDialog.setProgress(0);
        progressDialog.setMax(100);
        // Only optional updates get a hide button. A forced download keeps the non-cancelable
        // dialog open until a Success or Failure broadcast dismisses it.
        if (!isForce) {
            progressDialog.setButton("隐藏", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Shown after the Failure broadcast has closed progressDialog; its only button closes it.
     */
    public void showUpFailure() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("下载失败");
        alert.setMessage("下载新版本失败，请检测你的网络畅通");
        alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.setCancelable(false);
        alert.create().show();
    }


    /**
     * 是否登陆
     *
     * @return 返回是否登录
     */
    public boolean hasLogin() {
        // Login state means only that a user id is stored. getScanNum parses that id as an
        // integer.
        return !TextUtils.isEmpty(CommonPreference.getInstance().getUserId());
    }

    private void backcompare(int keyCode, KeyEvent event) {
        // A repeatCount of 0 ignores auto-repeats from a held key. A press more than 1500 ms after
        // the last warning shows the exit toast and restarts the window; a second press inside the
        // window stops AppUpService, cancels all pending HTTP requests and finishes. Presses at 0
        // and 1200 ms exit; presses at 0 and 2000 ms only warn twice.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (System.currentTimeMillis() - exitTime > 1500L) {
                Utils.showToastSHORT(Utils.getString(R.string.exit));
                exitTime = System.currentTimeMillis();
            } else {
                stopService(mService);
                HttpUtil.getClient().cancelAllRequests(true);
                defaultFinish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The image arrays kept for tab switching are recycled only here. Each page is then marked
        // finished, and the receiver is unregistered, ignoring the error if registration had
        // failed.
        if (tab_img_nor != null) {
            tab_img_nor.recycle();
        }
        if (tab_host_img_sel != null) {
            tab_host_img_sel.recycle();
        }
        Utils.cancelToast();
        ((MainHomepage) mListView.get(0)).setFinish(true);
        ((MainRecommand) mListView.get(1)).setFinish(true);
        ((MainCategory) mListView.get(2)).setFinish(true);
        ((MainShoppingCart) mListView.get(3)).setFinish(true);
        ((MainUser) mListView.get(4)).setFinish(true);
        try {
            unregisterReceiver(mAppReceiver);
        } catch (Exception e) {
        }
    }
}
