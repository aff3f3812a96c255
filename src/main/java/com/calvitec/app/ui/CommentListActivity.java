/*
 * Shows a product's comments as a paged, pull-to-refresh list fetched from the server ten at a
 * time. InitLayout either restores saved state or reads the product id, then redisplays saved rows
 * or calls setRefresh, which runs getNetWorkData. Its callback sends good replies through
 * Refreshshow and isNoDataShow, and bad ones through ResponseResult. The fields offset and
 * offsetold decide whether a reply replaces or extends mListData. isCache decides whether a failed
 * request falls back to the last reply stored under Tag + id.
 */
package com.calvitec.app.ui;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvitec.app.AppInit;
import com.calvitec.app.R;
import com.calvitec.app.adapter.CommentListAdapter;
import com.calvitec.app.config.Constants;
import com.calvitec.app.entity.CommentListData;
import com.calvitec.app.entity.CommentListStatus;
import com.calvitec.app.entity.biz.CommentListParse;
import com.calvitec.app.https.HttpUtil;
import com.calvitec.app.ui.base.BaseActivity;
import com.calvitec.app.utils.Utils;
import com.calvitec.app.view.DataLoadFailure;
import com.calvitec.app.view.DataLoadingDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * @Description: 商品评论列表
 */
public class CommentListActivity extends BaseActivity implements
		DataLoadFailure.OnAgainListener,
		PullToRefreshBase.OnRefreshListener2<ListView>,
		AbsListView.OnScrollListener, View.OnClickListener {
	/**
	 * Class simple name; joined with the product id it forms the preferences key for the stored
	 * reply, e.g. "CommentListActivity" + 42.
	 */
	public static final String Tag = CommentListActivity.class
			.getSimpleName();
	/**
	 * Adapter bound to mListData; every change to that list is followed by notifyDataSetChanged.
	 */
	private CommentListAdapter mCommentListAdapter;
	// 自定义UI
	private ListView actualListView;
	private PullToRefreshListView comment_list_pull_refresh_list;
	private DataLoadFailure data_load;
	private DataLoadingDialog dialog;
	// 下拉刷新数据
	private ArrayList<CommentListData> mListData;
	/**
	 * Product id sent as the "id" request parameter; it stays 0 when no "Activity" extra is
	 * present.
	 */
	private int id;
	/**
	 * offset is the "offset" request parameter and, after each good reply, the number of rows
	 * held. offsetold equals offset when the next reply should replace the list rather than extend
	 * it.
	 */
	private int offset, offsetold;
	/**
	 * True only for pull-to-refresh requests, so only those may fall back to the stored reply;
	 * setRefresh(false) turns it off.
	 */
	private boolean isCache;
	/**
	 * Persisted so a recreated screen shows the failure or no-data view again without refetching.
	 */
	private boolean isNoData, isFail;
	// 定义记录当前ListView位置的变量
	private int ScrollTop, ScrollTopY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_list);
		InitLayout(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keys here must match those read in InitLayout; the list itself is saved as a
		// Serializable.
		outState.putSerializable("LISTTAG0", mListData);
		outState.putBoolean("ISCACHE", isCache);
		outState.putBoolean("ISFAIL", isFail);
		outState.putBoolean("ISNODATA", isNoData);
		outState.putInt("PRODUCT_ID", id);
		outState.putInt("offset", offset);
		outState.putInt("offsetold", offsetold);
		outState.putInt("SCROLL_TOP0", ScrollTop);
		outState.putInt("SCROLL_TOP_Y0", ScrollTopY);
	}

	private void InitLayout(Bundle savedInstanceState) {
		mListData = new ArrayList<CommentListData>();
		if (savedInstanceState != null) {
			mListData.addAll((ArrayList<CommentListData>) savedInstanceState
					.getSerializable("LISTTAG0"));
			isCache = savedInstanceState.getBoolean("ISCACHE", false);
			isFail = savedInstanceState.getBoolean("ISFAIL", false);
			isNoData = savedInstanceState.getBoolean("ISNODATA", false);
			id = savedInstanceState.getInt("PRODUCT_ID", id);
			offset = savedInstanceState.getInt("offset", offset);
			offsetold = savedInstanceState.getInt("offsetold", offsetold);
			ScrollTop = savedInstanceState.getInt("SCROLL_TOP0",
					Constants.DEFAULT_ZERO);
			ScrollTopY = savedInstanceState.getInt("SCROLL_TOP_Y0",
					Constants.DEFAULT_ZERO);
		} else {
			isCache = false;
			isFail = false;
			isNoData = false;
			// The product id is read only when the launching intent carries the "Activity" extra.
			if (hasExtra("Activity")) {
				Bundle mBundle = getIntent().getExtras();
				id = mBundle.getInt("PRODUCT_ID", id);
			}
			offset = Constants.DEFAULT_ZERO;
			offsetold = Constants.DEFAULT_ZERO;
			ScrollTop = Constants.DEFAULT_ZERO;
			ScrollTopY = Constants.DEFAULT_ZERO;
		}
		ImageView back_activity = (ImageView) findViewById(R.id.back_activity);
		back_activity.setOnClickListener(this);
		back_activity.setVisibility(View.VISIBLE);
		TextView title = (TextView) findViewById(R.id.title_sample_txt);
		title.setText("商品评价");
		comment_list_pull_refresh_list = (PullToRefreshListView) findViewById(R.id.comment_list_pull_refresh_list);
		comment_list_pull_refresh_list.setScrollingWhileRefreshingEnabled(true);
		comment_list_pull_refresh_list.setOnRefreshListener(this);
		mCommentListAdapter = new CommentListAdapter(
				CommentListActivity.this, mListData);
		actualListView = comment_list_pull_refresh_list.getRefreshableView();
		actualListView.setOnScrollListener(this);
		actualListView.setAdapter(mCommentListAdapter);
		// 初始化加载对话框和加载失败视图
		dialog = new DataLoadingDialog(CommentListActivity.this);
		data_load = (DataLoadFailure) findViewById(R.id.data_loadfailure);
		data_load.setAgainListener(this);
		// 判断之前页面是否有数据存在
		if (mListData.size() > 0) {
			comment_list_pull_refresh_list.setVisibility(View.VISIBLE);
			data_load.DismissLoadFailure();
			actualListView.setSelectionFromTop(ScrollTop, ScrollTopY);
		} else {
			comment_list_pull_refresh_list.setVisibility(View.GONE);
			if (isFail) {
				data_load.ShowLoadFailure(Constants.DEFAULT_MINUS_ONE, null,
						null, null);
			} else if (isNoData) {
				data_load.showLoadNoData();
			} else {
				// A first load has no cache fallback, so a failure goes straight to the failure
				// view.
				setRefresh(false);
			}
		}
	}

	/**
	 * @param isCache
	 *            是否获取缓存数据
	 */
	public void setRefresh(boolean isCache) {
		// Ends any running pull animation before the blocking dialog appears.
		comment_list_pull_refresh_list.onRefreshComplete();
		data_load.DismissLoadFailure();
		dialog.show();
		this.isCache = isCache;
		getNetWorkData();
	}

	/**
	 * @Description: 加载网络数据
	 */
	private synchronized void getNetWorkData() {
		// Requests one page of ten comments starting at offset. Both callbacks do nothing once the
		// activity is finishing, and both end the pull animation before handling the reply.
		RequestParams params = new RequestParams();
		params.put("app", "store");
		params.put("act", "goodscomments");
		params.put("id", id);
		params.put("offset", offset);
		params.put("count", 10);
		HttpUtil.get(null, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				if (!isFinishing()) {
					comment_list_pull_refresh_list.onRefreshComplete();
					ResponseResult(true, statusCode, headers, responseString,
							throwable);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				if (!isFinishing()) {
					CommentListStatus mCommentListStatus = CommentListParse
							.parseJsonMulti(responseString);
					comment_list_pull_refresh_list.onRefreshComplete();
					// Code 0 is success: rows are merged, the raw reply goes to
					// Utils.setPreferences under Tag + id so ResponseResult can reparse it, and
					// the empty view is updated. Any other code shows the server message and takes
					// the failure path with isRefresh false, so no stored rows are merged.
					if (mCommentListStatus.getCode().intValue() == 0) {
						isFail = false;
						Refreshshow(mCommentListStatus);
						Utils.setPreferences(Tag + id, responseString);
						isNoDataShow();
						dialog.dismiss();
					} else {
						Utils.showToastSHORT(mCommentListStatus.getMessage());
						ResponseResult(false, statusCode, headers,
								responseString, null);
					}
				}
			}
		});
	}

	private void isNoDataShow() {
		// Sets isNoData and switches between the list and the no-data view according to whether
		// any rows are held.
		if (mListData.size() > 0) {
			isNoData = false;
			data_load.DismissLoadFailure();
			comment_list_pull_refresh_list.setVisibility(View.VISIBLE);
		} else {
			isNoData = true;
			data_load.showLoadNoData();
			comment_list_pull_refresh_list.setVisibility(View.GONE);
		}
	}

	/**
	 * @Description: 刷新列表数据
	 */
	private void Refreshshow(CommentListStatus mCommentListStatus) {
		// Equal offsets mean a first load or pull-down, so the list is cleared first. Unequal ones
		// mean a pull-up, and offsetold catches up. E.g. a pull-up with 10 rows held: offset 10,
		// offsetold 0, so ten new rows are appended and offset becomes 20.
		if (offsetold != offset) {
			offsetold = offset;
		} else {
			mListData.clear();
			mCommentListAdapter.notifyDataSetChanged();
		}
		mListData.addAll(mCommentListStatus.getData());
		offset = mListData.size();
		mCommentListAdapter.notifyDataSetChanged();
	}

	/**
	 * Failure path for network errors (isRefresh true) and for non-zero codes (isRefresh false).
	 * isFail stays true even when stored rows are shown, and the dialog is always dismissed.
	 */
	private void ResponseResult(boolean isRefresh, int statusCode,
			Header[] headers, String responseString, Throwable throwable) {
		// 如果有缓存获取缓存数据
		isFail = true;
		// With isCache on, the stored reply is reparsed. If it also has code 0, the empty-view
		// state is refreshed from the rows now held; otherwise the failure view appears.
		if (isCache) {
			CommentListStatus mCommentListStatus = CommentListParse
					.parseJsonMulti(Utils.getPreferences(Tag + id));
			if (mCommentListStatus.getCode().intValue() == 0) {
				if (isRefresh) {
					// 加载更多失败时不再追加缓存（缓存页已显示）
					if (offset == offsetold) {
						Refreshshow(mCommentListStatus);
					}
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
		dialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_activity:
			backActivity();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// The label shows the current date and time. Resetting both offsets to 0 makes Refreshshow
		// replace the list with the first page.
		String label = DateUtils.formatDateTime(CommentListActivity.this,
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
		// offsetold 0 differs from a non-zero offset, so the reply is appended. With an empty list
		// both are 0, and the reply replaces it instead.
		offset = mListData.size();
		offsetold = 0;
		getNetWorkData();
	}

	@Override
	public void onAgain() {
		// Retry from the failure view starts a non-cached load with the current offsets.
		dialog.show();
		setRefresh(false);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only an idle list records its position: the first visible row and its top pixel offset.
		// onSaveInstanceState stores these, and InitLayout restores them via setSelectionFromTop.
		if (scrollState == SCROLL_STATE_IDLE) {
			// 获取当前页面ListView的位置
			ScrollTop = actualListView.getFirstVisiblePosition();
			View itemView = actualListView.getChildAt(0);
			// getChildAt(0) is null when no rows are laid out, so the offset falls back to 0.
			ScrollTopY = itemView == null ? 0 : itemView.getTop();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event closes the screen; held-key repeats are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {// 点击了返回键
			backActivity();
		}
		return false;
	}

	/**
	 * Closes the screen with the slide-right transition shared by the back arrow and the back key.
	 */
	private void backActivity() {
		finish();
		overridePendingTransition(R.anim.slide_push_right_in,
				R.anim.slide_push_right_out);
	}
}
