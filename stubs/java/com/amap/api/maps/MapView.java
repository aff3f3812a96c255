// A stand-in for the map view com.amap.api.maps.MapView: no map is drawn; the markers that the code adds are shown as a column of tappable rows (see AMap).
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.amap.api.maps.model.CameraPosition;

/**
 * 地图视图替身: 浅色底上一个可滚动的标记列.
 * 结构: MapView > ScrollView (第 0 个子视图) > LinearLayout 标记列 > 每个标记一行 (见 AMap).
 * 需依次调用 onCreate / onResume / onPause / onSaveInstanceState / onDestroy; onCreate 之后 getMap 才有值.
 */
public class MapView extends FrameLayout {

	private static final String KEY_LATITUDE = "com.amap.api.maps.MapView.latitude";
	private static final String KEY_LONGITUDE = "com.amap.api.maps.MapView.longitude";
	private static final String KEY_ZOOM = "com.amap.api.maps.MapView.zoom";

	private final LinearLayout mMarkerColumn;
	private AMap mMap;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFE6EBDC);
		ScrollView scrollView = new ScrollView(context);
		mMarkerColumn = new LinearLayout(context);
		mMarkerColumn.setOrientation(LinearLayout.VERTICAL);
		int padding = Math.round(8 * getResources().getDisplayMetrics().density);
		mMarkerColumn.setPadding(padding, padding, padding, padding);
		scrollView.addView(mMarkerColumn, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	LinearLayout getMarkerColumn() {
		return mMarkerColumn;
	}

	/** 创建地图, 有保存的镜头状态时恢复它 */
	public void onCreate(Bundle savedInstanceState) {
		mMap = new AMap(this);
		if (savedInstanceState != null && savedInstanceState.containsKey(KEY_ZOOM)) {
			mMap.restoreCamera(savedInstanceState.getDouble(KEY_LATITUDE), savedInstanceState.getDouble(KEY_LONGITUDE),
					savedInstanceState.getFloat(KEY_ZOOM));
		}
	}

	public AMap getMap() {
		return mMap;
	}

	public void onResume() {
		mMap.onResume();
	}

	public void onPause() {
		mMap.onPause();
	}

	/** 保存镜头状态 */
	public void onSaveInstanceState(Bundle outState) {
		CameraPosition position = mMap.getCameraPosition();
		outState.putDouble(KEY_LATITUDE, position.target.latitude);
		outState.putDouble(KEY_LONGITUDE, position.target.longitude);
		outState.putFloat(KEY_ZOOM, position.zoom);
	}

	public void onDestroy() {
		mMap.onDestroy();
	}
}
