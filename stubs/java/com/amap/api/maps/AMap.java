// A stand-in for the map controller com.amap.api.maps.AMap: no renderer; markers become tappable rows in the MapView (see MapView), and the own-location layer only switches the LocationSource on and off.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 地图控制器替身.
 * <p>
 * 每个标记是 MapView 标记列中的一行 (按添加顺序, 行的 tag 为该 Marker, 没有位置的标记不显示):
 * 第 0 个子视图是标记本身 (TextView, 文字为标题), 点击时调用 OnMarkerClickListener, 监听器返回 false
 * (或没有监听器) 时显示该标记的信息窗口并把镜头移到标记处; 第 1 个子视图是信息窗口的容器 (FrameLayout,
 * 显示时为 VISIBLE, 内容取自 InfoWindowAdapter, 没有时为标题和说明), 点击时调用 OnInfoWindowClickListener.
 * 同一时间只显示一个信息窗口.
 */
public class AMap {

	/** 定位模式: 只定位一次并移到定位点 */
	public static final int LOCATION_TYPE_LOCATE = 1;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private final MapView mMapView;
	private final UiSettings mUiSettings = new UiSettings();
	/** 地图上的标记及其所在行 */
	private final Map<Marker, LinearLayout> mMarkerRows = new LinkedHashMap<Marker, LinearLayout>();
	private Marker mInfoWindowMarker;

	private OnMarkerClickListener mOnMarkerClickListener;
	private OnInfoWindowClickListener mOnInfoWindowClickListener;
	private InfoWindowAdapter mInfoWindowAdapter;

	private LatLng mCameraTarget = new LatLng(0, 0);
	private float mCameraZoom = 10F;

	private LocationSource mLocationSource;
	private boolean mMyLocationEnabled;
	private boolean mPaused;
	private MyLocationStyle mMyLocationStyle;
	private float mMyLocationRotateAngle;
	private int mMyLocationType = LOCATION_TYPE_LOCATE;
	private Location mMyLocation;

	private final LocationSource.OnLocationChangedListener mLocationChangedListener = new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
			// Only the fix is recorded: nothing is drawn and the camera stays put, whereas the SDK
			// in LOCATION_TYPE_LOCATE mode moves the camera to the first fix.
			mMyLocation = location;
		}
	};

	private final Marker.Host mMarkerHost = new Marker.Host() {
		@Override
		public void onMarkerChanged(Marker marker) {
			LinearLayout row = mMarkerRows.get(marker);
			if (row != null) {
				row.setVisibility(marker.getPosition() != null ? View.VISIBLE : View.GONE);
			}
		}

		@Override
		public void onShowInfoWindow(Marker marker) {
			showInfoWindow(marker);
		}
	};

	AMap(MapView mapView) {
		mMapView = mapView;
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	/** 添加标记, 在标记列末尾加一行 */
	public Marker addMarker(MarkerOptions options) {
		final Marker marker = new Marker(options, mMarkerHost);
		Context context = mMapView.getContext();
		int iconSize = dip(context, 20);

		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.VERTICAL);
		row.setTag(marker);

		TextView label = new TextView(context);
		label.setText(marker.getTitle() != null ? marker.getTitle() : "");
		label.setTextColor(Color.BLACK);
		label.setCompoundDrawablePadding(dip(context, 4));
		label.setCompoundDrawables(marker.getIcon().toDrawable(context, iconSize), null, null, null);
		label.setPadding(dip(context, 8), dip(context, 6), dip(context, 8), dip(context, 6));
		label.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onMarkerTapped(marker);
			}
		});
		row.addView(label, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		FrameLayout infoWindow = new FrameLayout(context);
		infoWindow.setVisibility(View.GONE);
		infoWindow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnInfoWindowClickListener != null) {
					mOnInfoWindowClickListener.onInfoWindowClick(marker);
				}
			}
		});
		LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		infoParams.leftMargin = dip(context, 24);
		row.addView(infoWindow, infoParams);

		row.setVisibility(marker.getPosition() != null ? View.VISIBLE : View.GONE);
		mMarkerRows.put(marker, row);
		mMapView.getMarkerColumn().addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return marker;
	}

	/** 点击标记: 监听器未处理时显示信息窗口并移动镜头 */
	private void onMarkerTapped(Marker marker) {
		if (mOnMarkerClickListener != null && mOnMarkerClickListener.onMarkerClick(marker)) {
			return;
		}
		showInfoWindow(marker);
		if (marker.getPosition() != null) {
			mCameraTarget = marker.getPosition();
		}
	}

	private void showInfoWindow(Marker marker) {
		LinearLayout row = mMarkerRows.get(marker);
		if (row == null) {
			return;
		}
		if (mInfoWindowMarker != null && mInfoWindowMarker != marker) {
			LinearLayout oldRow = mMarkerRows.get(mInfoWindowMarker);
			if (oldRow != null) {
				FrameLayout oldInfoWindow = (FrameLayout) oldRow.getChildAt(1);
				oldInfoWindow.removeAllViews();
				oldInfoWindow.setVisibility(View.GONE);
			}
		}
		Context context = mMapView.getContext();
		View content = mInfoWindowAdapter != null ? mInfoWindowAdapter.getInfoWindow(marker) : null;
		if (content == null) {
			View contents = mInfoWindowAdapter != null ? mInfoWindowAdapter.getInfoContents(marker) : null;
			if (contents == null) {
				TextView text = new TextView(context);
				text.setTextColor(Color.BLACK);
				String snippet = marker.getSnippet();
				text.setText(snippet != null ? marker.getTitle() + "\n" + snippet : marker.getTitle());
				contents = text;
			}
			FrameLayout frame = new FrameLayout(context);
			frame.setBackgroundColor(Color.WHITE);
			frame.setPadding(dip(context, 8), dip(context, 6), dip(context, 8), dip(context, 6));
			frame.addView(contents);
			content = frame;
		}
		FrameLayout infoWindow = (FrameLayout) row.getChildAt(1);
		infoWindow.removeAllViews();
		infoWindow.addView(content);
		infoWindow.setVisibility(View.VISIBLE);
		mInfoWindowMarker = marker;
	}

	/** 清除全部标记 */
	public void clear() {
		mMapView.getMarkerColumn().removeAllViews();
		mMarkerRows.clear();
		mInfoWindowMarker = null;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mOnMarkerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		mOnInfoWindowClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		mInfoWindowAdapter = adapter;
	}

	/** 移动镜头: 缩放级别, 或移到范围中心 */
	public void moveCamera(CameraUpdate update) {
		if (update.zoom != null) {
			mCameraZoom = update.zoom;
		}
		// Only the centre moves: zoom stays and padding is ignored, where the SDK picks the zoom
		// that fits the bounds within the padding; bounds from (30, 120) to (32, 122) give target
		// (31, 121).
		if (update.bounds != null) {
			mCameraTarget = new LatLng((update.bounds.southwest.latitude + update.bounds.northeast.latitude) / 2,
					(update.bounds.southwest.longitude + update.bounds.northeast.longitude) / 2);
		}
	}

	public CameraPosition getCameraPosition() {
		return new CameraPosition(mCameraTarget, mCameraZoom, 0F);
	}

	public void setLocationSource(LocationSource source) {
		mLocationSource = source;
	}

	/** 打开定位层时启用定位源, 关闭时停用 */
	public void setMyLocationEnabled(boolean enabled) {
		if (mLocationSource != null && enabled != mMyLocationEnabled) {
			if (enabled) {
				mLocationSource.activate(mLocationChangedListener);
			} else {
				mLocationSource.deactivate();
			}
		}
		mMyLocationEnabled = enabled;
	}

	/**
	 * Style, rotate angle and type are only stored and nothing here reads them, while the SDK
	 * applies them to its location layer.
	 */
	public void setMyLocationStyle(MyLocationStyle style) {
		mMyLocationStyle = style;
	}

	public void setMyLocationRotateAngle(float angle) {
		mMyLocationRotateAngle = angle;
	}

	public void setMyLocationType(int type) {
		mMyLocationType = type;
	}

	void restoreCamera(double latitude, double longitude, float zoom) {
		mCameraTarget = new LatLng(latitude, longitude);
		mCameraZoom = zoom;
	}

	void onPause() {
		mPaused = true;
	}

	/** 暂停后恢复时重新启用定位源 (页面暂停时自己停用了它) */
	void onResume() {
		if (mPaused && mMyLocationEnabled && mLocationSource != null) {
			mLocationSource.activate(mLocationChangedListener);
		}
		mPaused = false;
	}

	void onDestroy() {
		if (mMyLocationEnabled && mLocationSource != null) {
			mLocationSource.deactivate();
		}
		clear();
	}

	private static int dip(Context context, float dp) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
	}
}
