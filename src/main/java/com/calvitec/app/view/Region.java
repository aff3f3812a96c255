/*
 * Shows a two-pane region picker: the left list holds regions, and the right list shows the chosen
 * region's biotopes as section headers with their stores beneath them. initData copies the
 * caller's regions, picks the flagged one (or the first) and calls setRefreshPinnedSection. That
 * method flattens the region's biotopes into one store list plus a section array for the sectioned
 * adapter. Tapping a region rebuilds the right list. Tapping a store moves the selection flag,
 * saves the region, biotope and store to preferences and reports them to the OnSelectListener.
 */
package com.calvitec.app.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.calvitec.app.R;
import com.calvitec.app.adapter.RegionListAdapter;
import com.calvitec.app.adapter.RegionPinnedSectionListAdapter;
import com.calvitec.app.config.Constants;
import com.calvitec.app.entity.RegionData;
import com.calvitec.app.entity.RegionDataBiotope;
import com.calvitec.app.entity.RegionDataStore;
import com.calvitec.app.listeners.OnSelectListener;
import com.calvitec.app.ui.AmapMapActivity;
import com.calvitec.app.ui.MainActivity;
import com.calvitec.app.utils.Utils;

import dev.dworks.libs.astickyheader.SimpleSectionedListAdapter;

import java.util.ArrayList;

/**
 * @description 地区加载视图
 */
@SuppressLint("InflateParams")
public class Region extends FrameLayout implements View.OnClickListener, View.OnTouchListener {

	/**
	 * itemposition1 indexes mListRegionData and itemposition2 indexes mListRegionDataStore. Both
	 * start at 0; itemposition2 is set to the store already selected when the store list is filled.
	 */
	private int itemposition1, itemposition2;
	private RelativeLayout region_relative;// 整体布局
	private LinearLayout region_linear;// 加载布局
	private ListView region_list1;// 第一列表
	private ListView region_list23;// 第二三列表

	private ArrayList<RegionData> mListRegionData;// 第一列表数据
	/**
	 * Each section records where its stores begin in mListRegionDataStore, its biotope id, and in
	 * node how many stores it holds; the right list's click handler relies on these counts.
	 */
	private ArrayList<SimpleSectionedListAdapter.Section> sections;// 第二三列表分段标题
	private ArrayList<RegionDataStore> mListRegionDataStore;// 第二三列表数据
	private RegionListAdapter mRegionListAdapter;// 第一列表适配器
	private SimpleSectionedListAdapter mSimpleSectionedListAdapter;// 第二三列表适配器
	/**
	 * Supplies the store rows; mSimpleSectionedListAdapter wraps it and inserts one header row per
	 * section, so a right-list position exceeds its store index by the number of headers before
	 * it.
	 */
	private RegionPinnedSectionListAdapter mRegionPinnedSectionListAdapter;// 第二三列表适配器

	private OnSelectListener mOnSelectListener;// 选择回调函数

	private int itemHeightPx;// 指定高度PX

	public Region(Context context) {
		super(context);
		InitLayout();
	}

	public Region(Context context, AttributeSet attrs) {
		super(context, attrs);
		InitLayout();
	}

	public Region(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		InitLayout();
	}

	/**
	 * 页面初始化
	 * 
	 */
	private void InitLayout() {
		// 初始化第一列表数据
		mListRegionData = new ArrayList<>();
		sections = new ArrayList<>();
		// 初始化第二三列表数据
		mListRegionDataStore = new ArrayList<>();
		// 列表区域高度
		itemHeightPx = Utils.dip2px(Utils.maxHeightDpi - Utils.maxHeightDpi / 3.5F);
		// 显示页面
		View mView = LayoutInflater.from(getContext()).inflate(R.layout.region_selection, null);
		android.widget.FrameLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mView.setLayoutParams(lp);
		region_relative = (RelativeLayout) mView.findViewById(R.id.region_relative);
		region_linear = (LinearLayout) mView.findViewById(R.id.region_linear);
		// The loading area gets itemHeightPx, which is maxHeightDpi minus a 3.5th of it, about
		// five-sevenths; a maxHeightDpi of 700 gives 700 - 200 = 500 dp, converted to pixels.
		ViewGroup.LayoutParams lparms = region_linear.getLayoutParams();
		lparms.height = itemHeightPx;
		region_list1 = (ListView) mView.findViewById(R.id.region_list1);
		region_list23 = (ListView) mView.findViewById(R.id.region_list23);
		((ImageView) mView.findViewById(R.id.homepage_map)).setOnClickListener(this);
		mRegionListAdapter = new RegionListAdapter(getContext(), mListRegionData);
		region_list1.setAdapter(mRegionListAdapter);
		mRegionPinnedSectionListAdapter = new RegionPinnedSectionListAdapter(getContext(), mListRegionDataStore);
		mSimpleSectionedListAdapter = new SimpleSectionedListAdapter(getContext(), mRegionPinnedSectionListAdapter,
				R.layout.item_region_pinned_section_header, R.id.item_region_pinned_section_header_txt);
		// Starts with an empty section array; setRefreshPinnedSection replaces it once data
		// arrives.
		mSimpleSectionedListAdapter.setSections(sections.toArray(new SimpleSectionedListAdapter.Section[0]));
		region_list23.setAdapter(mSimpleSectionedListAdapter);

		region_list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Ignores a tap on the region already selected; otherwise moves the select flag
				// from the old row to the new one before rebuilding the store list for it.
				if (itemposition1 != position && position >= 0 && position < mListRegionData.size()) {
					mListRegionData.get(itemposition1).setSelect(false);
					mListRegionData.get(position).setSelect(true);
					itemposition1 = position;
					mRegionListAdapter.notifyDataSetChanged();
					// 显示对应第2 3列的数据列表记录
					setRefreshPinnedSection();
				}
			}
		});
		region_list23.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int sectionsnum = sections.size();
				int mListRegionDataStorenum = mListRegionDataStore.size();
				// Positions count header rows and store rows together.
				if (position >= 0 && position < sectionsnum + mListRegionDataStorenum) {
					int count = 0;
					for (int i = 0; i < sectionsnum; i++) {
						count += 1 + sections.get(i).getNode();
						// count is the position just past the last row of section i, so the first
						// section whose end reaches position holds the tapped row. With sections
						// of 2 and 3 stores, rows are header 0, stores 1-2, header 3, stores 4-6;
						// tapping 4 fails at i=0 (count 3) and stops at i=1 (count 7), giving
						// store index 4 - 1 - 1 = 2.
						if (count >= position) {
							// 列表位置减去前面的分段标题数得到数据下标
							int storeIndex = position - i - 1;
							// The previous index is range-checked because it may point past a
							// store list that has since been rebuilt shorter.
							if (itemposition2 >= 0 && itemposition2 < mListRegionDataStorenum) {
								mListRegionDataStore.get(itemposition2).setSelect(false);
							}
							mListRegionDataStore.get(storeIndex).setSelect(true);
							itemposition2 = storeIndex;
							mRegionPinnedSectionListAdapter.notifyDataSetChanged();
							// 返回当前所选checked
							int region_id = mListRegionData.get(itemposition1).getRegion_id();
							int biotope_id = sections.get(i).getBiotope_id();
							int store_id = mListRegionDataStore.get(itemposition2).getStore_id();
							String store_name = mListRegionDataStore.get(itemposition2).getStore_name();
							// 记录选择的ID
							Utils.setPreferences("REGION_ID", region_id);
							Utils.setPreferences("BIOTOPE_ID", biotope_id);
							Utils.setPreferences("STORE_ID", store_id);
							Utils.setPreferences("STORE_NAME", store_name);
							// mOnSelectListener is set only by initData, which must have run
							// before any tap.
							mOnSelectListener.onSelect(region_id, biotope_id, store_id, store_name);
							break;
						}
					}
				}
			}
		});
		addView(mView);
	}

	/**
	 * 初始化数据
	 * 
	 * @param mOnSelectListener
	 * @param mListData
	 * @param isFirst
	 */
	public void initData(OnSelectListener mOnSelectListener, ArrayList<RegionData> mListData, boolean isFirst) {
		this.mOnSelectListener = mOnSelectListener;
		// On first use the view sits below the title bar and cannot be dismissed: tapping the
		// background only shows a prompt to choose. Later, a touch down on the background
		// dismisses the picker through onTouch.
		if (isFirst) {
			region_relative.setPadding(0, Utils.getPxDimensionPixelSize(R.dimen.activity_title_height), 0, 0);
			region_relative.setOnTouchListener(null);
			region_relative.setOnClickListener(this);
		} else {
			region_relative.setPadding(0, 0, 0, 0);
			region_relative.setOnTouchListener(this);
			region_relative.setOnClickListener(null);
		}
		// 清除上一轮值
		mListRegionData.clear();
		// 第一列数据源更新
		int num = mListData.size();
		// When several regions are flagged the last one wins; when none is, the first row is used.
		itemposition1 = Constants.DEFAULT_ZERO;
		for (int i = 0; i < num; i++) {
			if (mListData.get(i).isSelect()) {
				itemposition1 = i;
			}
			mListRegionData.add(mListData.get(i));
		}
		// An empty mListData leaves the lists empty (the caller shows its no-data view).
		if (num > 0) mListRegionData.get(itemposition1).setSelect(true);
		mRegionListAdapter.notifyDataSetChanged();
		// 第二 第三列数据源更新
		setRefreshPinnedSection();
	}

	/**
	 * 第二~第三列数据源更新 设置SectionedAdapter中各分段标题
	 */
	private void setRefreshPinnedSection() {
		// Does nothing when no region index is in range, for example after initData with an empty
		// list.
		if (itemposition1 >= 0 && itemposition1 < mListRegionData.size()) {
			// 清除上一轮值
			sections.clear();
			mListRegionDataStore.clear();
			ArrayList<RegionDataBiotope> children = mListRegionData.get(itemposition1).getChildren();
			if (children != null) {
				int num = children.size();
				for (int i = 0; i < num; i++) {
					// The section's start is the store count before its own stores are added, that
					// is, its first index in the flat list.
					SimpleSectionedListAdapter.Section tempSection = new SimpleSectionedListAdapter.Section(mListRegionDataStore.size(),
							children.get(i).getBiotope_name(), children.get(i).getBiotope_id());
					ArrayList<RegionDataStore> temp = children.get(i).getChildren();
					// 设置分段内的数据数量
					if (temp != null) {
						for (int k = 0; k < temp.size(); k++) {
							// Converts the store's index within its biotope into the flat index;
							// if no store is flagged, itemposition2 keeps its previous value.
							if (temp.get(k).isSelect()) itemposition2 = mListRegionDataStore.size() + k;
						}
						mListRegionDataStore.addAll(temp);
						// A biotope without a store list keeps node 0 and shows only its header.
						tempSection.setNode(temp.size());
					}
					// 追加至分段标题中
					sections.add(tempSection);
				}
				// 重新构造数据
				mSimpleSectionedListAdapter.setSections(sections.toArray(new SimpleSectionedListAdapter.Section[0]));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.region_relative:
			Utils.showToastSHORT(Utils.getString(R.string.please_select_scan));
			break;

		case R.id.homepage_map:
			// Opens the map screen for a result with MainActivity.RESULT_MAP_OK as the request
			// code, so the hosting context must be a MainActivity; then plays the slide animation.
			Intent mapIntent = new Intent(getContext(), AmapMapActivity.class);
			((MainActivity) getContext()).startActivityForResult(mapIntent, MainActivity.RESULT_MAP_OK);
			((Activity) getContext()).overridePendingTransition(R.anim.slide_push_top_in, R.anim.slide_push_top_out);
			break;
		default:
			break;
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the down event triggers dismissal, and returning true lets the background consume
		// the whole gesture.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mOnSelectListener.onRegiondismiss();
		}
		return true;
	}

}
