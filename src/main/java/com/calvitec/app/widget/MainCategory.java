/*
 * A FrameLayout that shows one store's category list in a pull-to-refresh list, loads it over HTTP
 * and falls back to the last good response kept in preferences. InitLayout must run first, because
 * it inflates the views, creates the list and restores any state written by onSaveInstanceState.
 * After that, setRefresh, a pull gesture or the retry button each lead to getNetWorkData. The
 * response handlers then update the list, the failure view and the OnLoadingListener. The flags
 * isCache, isFail and isNoData are shared by all these paths and decide which view is visible.
 */
package com.calvitec.app.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.calvitec.app.AppInit;
import com.calvitec.app.R;
import com.calvitec.app.adapter.CategoryListAdapter;
import com.calvitec.app.config.Constants;
import com.calvitec.app.entity.CategoryData;
import com.calvitec.app.entity.CategoryStatus;
import com.calvitec.app.entity.biz.CategoryParse;
import com.calvitec.app.https.HttpUtil;
import com.calvitec.app.listeners.OnLoadingListener;
import com.calvitec.app.ui.MainActivity;
import com.calvitec.app.ui.MoreActivity;
import com.calvitec.app.utils.Utils;
import com.calvitec.app.view.DataLoadFailure;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * The layout is inflated with a null parent and added by hand at the end of InitLayout, which is
 * what the suppressed lint warning is about.
 */
@SuppressLint("InflateParams")
public class MainCategory extends FrameLayout implements PullToRefreshBase.OnRefreshListener<ListView>, DataLoadFailure.OnAgainListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    public static final String Tag = "MainCategory";

    private ListView actualListView;

    private CategoryListAdapter mCategoryListAdapter;
    private PullToRefreshListView category_pull_refresh_list;

    /**
     * 加载时失败
     */
    private DataLoadFailure data_load;

    private OnLoadingListener mOnLoading;

    /**
     * When true, both HTTP callbacks return without touching any view, so a response that arrives
     * late is dropped.
     */
    private boolean isFinish;

    /**
     * 是否缓存
     */
    private boolean isCache;

    /**
     * True while the last load did not succeed. The public setRefresh uses it to decide whether a
     * call with unchanged ids still needs to reload.
     */
    private boolean isFail;

    private boolean isNoData;

    private ArrayList<CategoryData> mListData;

    /**
     * 区域ID
     */
    private int region_id;
    /**
     * 商圈ID
     */
    private int biotope_id;
    /**
     * 商店ID
     */
    private int store_id;

    /**
     * First visible list position and the pixel offset of that row's top, recorded when scrolling
     * stops and reapplied with setSelectionFromTop.
     */
    private int ScrollTop;
    private int ScrollTopY;

    public MainCategory(Context context) {
        super(context);
    }

    public MainCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainCategory(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Each key written here is read back by InitLayout, so a renamed key must change in both
     * places. The list goes in as a Serializable ArrayList.
     */
    public void onSaveInstanceState(Bundle outState) {
        // 保存数据
        outState.putSerializable("MainCategoryLISTTAG0", mListData);
        outState.putBoolean("MainCategoryISCACHE", isCache);
        outState.putBoolean("MainCategoryISFAIL", isFail);
        outState.putBoolean("MainCategoryISNODATA", isNoData);
        outState.putInt("MainCategoryREGION_ID", region_id);
        outState.putInt("MainCategoryBIOTOPE_ID", biotope_id);
        outState.putInt("MainCategorySTORE_ID", store_id);
        // 列表位置滑动后保存
        outState.putInt("MainCategorySCROLL_TOP0", ScrollTop);
        outState.putInt("MainCategorySCROLL_TOP_Y0", ScrollTopY);
    }

    /**
     * 初始化
     * 
     * @param region_idtemp
     * @param biotope_idtemp
     * @param store_id
     */
    public void InitLayout(OnLoadingListener mOnLoading, Bundle savedInstanceState, int region_idtemp, int biotope_idtemp, int store_id) {
        isFinish = false;
        this.mOnLoading = mOnLoading;

        mListData = new ArrayList<>();
        if (savedInstanceState != null) {
            mListData.addAll((ArrayList<CategoryData>) savedInstanceState.getSerializable("MainCategoryLISTTAG0"));
            isCache = savedInstanceState.getBoolean("MainCategoryISCACHE", false);
            isFail = savedInstanceState.getBoolean("MainCategoryISFAIL", false);
            isNoData = savedInstanceState.getBoolean("MainCategoryISNODATA", false);
            region_id = savedInstanceState.getInt("MainCategoryREGION_ID", Constants.DEFAULT_MINUS_ONE);
            biotope_id = savedInstanceState.getInt("MainCategoryBIOTOPE_ID", Constants.DEFAULT_MINUS_ONE);
            this.store_id = savedInstanceState.getInt("MainCategorySTORE_ID", Constants.DEFAULT_MINUS_ONE);
            ScrollTop = savedInstanceState.getInt("MainCategorySCROLL_TOP0", Constants.DEFAULT_ZERO);
            ScrollTopY = savedInstanceState.getInt("MainCategorySCROLL_TOP_Y0", Constants.DEFAULT_ZERO);
        } else {
            isCache = false;
            // A fresh start counts as failed, so the failure view shows until the first load. It
            // also makes setRefresh with the same ids still load: InitLayout(..., 5, 7, 9)
            // followed by setRefresh(5, 7, 9) reaches setRefresh(true).
            isFail = true;
            isNoData = false;
            region_id = region_idtemp;
            biotope_id = biotope_idtemp;
            this.store_id = store_id;
            ScrollTop = Constants.DEFAULT_ZERO;
            ScrollTopY = Constants.DEFAULT_ZERO;
        }

        // Inflated without a parent, then attached with addView at the end of this method.
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.main_view_category, null);
        // 下拉刷新
        category_pull_refresh_list = (PullToRefreshListView) mView.findViewById(R.id.category_pull_refresh_list);
        category_pull_refresh_list.setScrollingWhileRefreshingEnabled(true);
        category_pull_refresh_list.setOnRefreshListener(this);
        // 设置数据
        mCategoryListAdapter = new CategoryListAdapter(getContext(), mListData);
        actualListView = category_pull_refresh_list.getRefreshableView();
        actualListView.setOnScrollListener(this);
        actualListView.setAdapter(mCategoryListAdapter);
        actualListView.setOnItemClickListener(this);
        // 错误
        data_load = (DataLoadFailure) mView.findViewById(R.id.data_loadfailure);
        data_load.setAgainListener(this);
        // A restored non-empty list is shown at once and scrolled back to where it was, with no
        // new request.
        if (mListData.size() > 0) {
            category_pull_refresh_list.setVisibility(View.VISIBLE);
            data_load.DismissLoadFailure();
            // 移动位置
            actualListView.setSelectionFromTop(ScrollTop, ScrollTopY);
        } else {
            category_pull_refresh_list.setVisibility(View.GONE);
            // An empty list shows the failure view when the last load failed, otherwise the
            // no-data view when one was recorded. If neither flag is set, only the list is hidden.
            if (isFail) {
                data_load.ShowLoadFailure(Constants.DEFAULT_MINUS_ONE, null, null, null);
            } else if (isNoData) {
                data_load.showLoadNoData();
            }
        }
        // 主要数据
        addView(mView);
    }

    /**
     * Unchanged ids reload only after a failure, and they keep the current rows and the cache
     * fallback. Changed ids are stored and then reload from scratch with the cache off, which
     * clears the list first.
     */
    public void setRefresh(int region_idtemp, int biotope_idtemp, int store_idtemp) {
        if (region_id == region_idtemp && biotope_id == biotope_idtemp && store_id == store_idtemp) {
            if (isFail) {
                setRefresh(true);
            }
        } else {
            region_id = region_idtemp;
            biotope_id = biotope_idtemp;
            store_id = store_idtemp;
            setRefresh(false);
        }
    }

    /**
     * 刷新
     * 
     * @param isCache
     */
    private void setRefresh(boolean isCache) {
        // Ends any pull animation still running, hides the failure view and tells the listener
        // that loading has started before the request goes out.
        category_pull_refresh_list.onRefreshComplete();
        data_load.DismissLoadFailure();
        mOnLoading.onLoad(true);
        this.isCache = isCache;
        getNetWorkData();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // 更新时间
        String label = DateUtils.formatDateTime(getContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // 更新显示
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        // A pull always keeps the rows on screen and allows the cached response as a fallback.
        isCache = true;
        getNetWorkData();
    }

    private void getNetWorkData() {
        // Without the cache, old rows are dropped and the list is hidden, so nothing stale shows
        // while waiting.
        if (!isCache) {
            mListData.clear();
            category_pull_refresh_list.setVisibility(View.GONE);
        }
        RequestParams params = new RequestParams();
        params.put("app", "store");
        params.put("act", "category");
        params.put("store_id", store_id);

        HttpUtil.get(null, params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (!isFinish) {
                    // 加载失败
                    category_pull_refresh_list.onRefreshComplete();
                    ResponseResult(true, statusCode, headers, responseString, throwable);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (!isFinish) {
                    CategoryStatus mCategoryStatus = CategoryParse.parseJsonMulti(responseString);
                    category_pull_refresh_list.onRefreshComplete();
                    // Code 0 is treated as success. The raw response then replaces the single
                    // "Category" preference entry that ResponseResult falls back to.
                    if (mCategoryStatus.getCode() == 0) {
                        isFail = false;
                        // 显示数据
                        Refreshshow(mCategoryStatus);
                        // 缓存数据
                        Utils.setPreferences("Category", responseString);
                        isNoDataShow();
                        mOnLoading.onLoad(false);
                    } else {
                        Utils.showToastSHORT(mCategoryStatus.getMessage());
                        // A non-zero code is handled like a failure, but with isRefresh false. In
                        // that case the cached rows are not redrawn, and only the visibility is
                        // updated from the rows already held.
                        ResponseResult(false, statusCode, headers, responseString, null);
                    }
                }
            }
        });
    }

    /**
     * 根据是否有数据切换显示
     */
    private void isNoDataShow() {
        // Sets the list visibility and the isNoData flag from the row count that is actually
        // loaded.
        if (mListData.size() > 0) {
            isNoData = false;
            // 保证当有数据时，一定存在，且不显示
            data_load.DismissLoadFailure();
            category_pull_refresh_list.setVisibility(View.VISIBLE);
        } else {
            isNoData = true;
            data_load.showLoadNoData();
            category_pull_refresh_list.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新数据显示
     * 
     * @param mCategoryStatus
     */
    private void Refreshshow(CategoryStatus mCategoryStatus) {
        // Replaces the rows in place, so the adapter keeps the same list instance it was given in
        // InitLayout.
        mListData.clear();
        mListData.addAll(mCategoryStatus.getData());
        mCategoryListAdapter.notifyDataSetChanged();
    }

    /**
     * 返回结果
     * 
     * @param isRefresh
     * @param statusCode
     * @param headers
     * @param responseString
     * @param throwable
     */
    private void ResponseResult(boolean isRefresh, int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // Every path through here marks the load as failed and finally ends the loading indicator.
        // With the cache allowed and a cached response whose code is 0, a network failure shows
        // the cached rows and a toast, while a server error keeps the current rows. Without a
        // usable cache, the failure view shows the response details.
        isFail = true;
        if (isCache) {
            CategoryStatus mCategoryStatus = CategoryParse.parseJsonMulti(Utils.getPreferences("Category"));
            if (mCategoryStatus.getCode() == 0) {
                if (isRefresh) {
                    // 显示缓存数据
                    Refreshshow(mCategoryStatus);
                    Utils.showToastSHORT(AppInit.getContext().getString(R.string.network_data_parse_fail));
                }
                isNoDataShow();
            } else {
                data_load.ShowLoadFailure(statusCode, headers, responseString, throwable);
            }
        } else {
            Utils.showToastSHORT(AppInit.getContext().getString(R.string.network_data_parse_fail));
            data_load.ShowLoadFailure(statusCode, headers, responseString, throwable);
        }
        mOnLoading.onLoad(false);
    }

    @Override
    public void onAgain() {
        // Retry from the failure view starts clean with the cache off, so the list is emptied
        // before the request.
        setRefresh(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= 0) {
            Bundle mBundle = new Bundle();
            mBundle.putString("Activity", MainActivity.Tag);
            mBundle.putInt("store_id", store_id);
            // Rows are read at position - 1, so list position 1 maps to mListData index 0. The
            // extras give the target screen the store, the parent category id and its name.
            mBundle.putInt("p_id", mListData.get(position - 1).getId());
            mBundle.putString("c_name", mListData.get(position - 1).getName());
            Utils.startActivity(getContext(), MoreActivity.class, -1, mBundle);
            ((Activity) getContext()).overridePendingTransition(R.anim.slide_push_left_in, R.anim.slide_push_left_out);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 记录滑动位置
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // 当不滚动时
            ScrollTop = actualListView.getFirstVisiblePosition();
            View itemView = actualListView.getChildAt(0);
            // An empty list has no child at 0, so the offset falls back to 0. Example: when row 3
            // is first and its top sits at -40 px, the saved values are 3 and -40.
            ScrollTopY = (itemView != null ? itemView.getTop() : 0);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Set to true when the host goes away, so the pending HTTP callbacks no longer touch the views
     * or the listener.
     */
    public void setFinish(boolean isFinish) {
        this.isFinish = isFinish;
    }

}
