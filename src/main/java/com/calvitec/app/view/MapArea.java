/*
 * Two-level area picker: a left list of regions and a right list of the biotopes under the
 * selected region. The constructors build nothing; InitLayout must be called with the data and
 * listener before the view shows anything. fitstsel and twosel hold the selected indexes, and each
 * click moves the select flag on the data items before notifying the matching adapter. A tap on a
 * biotope reports the region id and biotope id to the listener.
 */
package com.calvitec.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.calvitec.app.R;
import com.calvitec.app.adapter.MapFirstListAdapter;
import com.calvitec.app.adapter.MapTwoListAdapter;
import com.calvitec.app.config.Constants;
import com.calvitec.app.entity.MapBiotope;
import com.calvitec.app.entity.MapData;
import com.calvitec.app.listeners.OnMapSelectListener;

import java.util.ArrayList;

/**
 * 地图定位地区选择
 */
public class MapArea extends FrameLayout{

	private ListView map_area_first_list;
	private ListView map_area_two_list;
	private MapFirstListAdapter mMapFirstListAdapter;
	private MapTwoListAdapter mMapTwoListAdapter;
	private ArrayList<MapData> mListDataFirst = new ArrayList<MapData>();
	private ArrayList<MapBiotope> mListDataTwo = new ArrayList<MapBiotope>();
	private OnMapSelectListener mOnMapSelectListener;
	
	/**
	 * Selected index in each list; twosel is Constants.DEFAULT_MINUS_ONE when no biotope is
	 * selected.
	 */
	private int fitstsel,twosel;
	
	public MapArea(Context context) {
		super(context);
	}
	public MapArea(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public MapArea(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**初始化控件**/
	public void InitLayout(ArrayList<MapData> mListData,OnMapSelectListener mtempOnMapSelectListener){
		mListDataFirst.clear();
		fitstsel = Constants.DEFAULT_ZERO;
		twosel = Constants.DEFAULT_MINUS_ONE;
		mListDataFirst.addAll(mListData);
		mListDataTwo.clear();
		if(mListDataFirst.size()>0){
			mListDataFirst.get(fitstsel).setSelect(true);
			mListDataTwo.addAll(mListDataFirst.get(fitstsel).getChildren());
		}
		mOnMapSelectListener = mtempOnMapSelectListener;
		
		View mView = LayoutInflater.from(getContext()).inflate(R.layout.map_selection, null);
		map_area_first_list = (ListView)mView.findViewById(R.id.map_area_first_list);
		map_area_two_list = (ListView)mView.findViewById(R.id.map_area_two_list);
		
		//设置地区选择
		mMapFirstListAdapter = new MapFirstListAdapter(getContext(), mListDataFirst);
		map_area_first_list.setAdapter(mMapFirstListAdapter);
		map_area_first_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// A tap on the region that is already selected does nothing. Otherwise the old
				// biotope flag is cleared before the right list is refilled, since twosel indexes
				// the old children, and twosel is then reset.
				if((position >= 0)&&(fitstsel != position)){
					mListDataFirst.get(fitstsel).setSelect(false);
					mListDataFirst.get(position).setSelect(true);
					if(twosel >= 0) mListDataTwo.get(twosel).setSelect(false);
					mListDataTwo.clear();
					mListDataTwo.addAll(mListDataFirst.get(position).getChildren());
					mMapFirstListAdapter.notifyDataSetChanged();
					mMapTwoListAdapter.notifyDataSetChanged();
					twosel = Constants.DEFAULT_MINUS_ONE;
					fitstsel = position;
				}
			}
		});
		
		//设置实际区域选择
		mMapTwoListAdapter = new MapTwoListAdapter(getContext(), mListDataTwo);
		map_area_two_list.setAdapter(mMapTwoListAdapter);
		map_area_two_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				if(position >= 0){
					if(twosel != position){
						if(twosel >= 0) mListDataTwo.get(twosel).setSelect(false);
						mListDataTwo.get(position).setSelect(true);
						mMapTwoListAdapter.notifyDataSetChanged();
						twosel = position;
					}
					// Reached on every tap, including a repeat tap on the biotope that is already
					// selected, so the listener hears each one.
					int region_id = mListDataFirst.get(fitstsel).getRegion_id();
					int biotope_id = mListDataTwo.get(position).getBiotope_id();
					mOnMapSelectListener.onSelect(region_id, biotope_id);
				}
			}
		});
		addView(mView);
	}
}
