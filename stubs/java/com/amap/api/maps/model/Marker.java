// A stand-in for the map's marker com.amap.api.maps.model.Marker.
package com.amap.api.maps.model;

/**
 * 地图上的标记. 由 AMap.addMarker 生成; 位置变化与显示信息窗口交给所在的地图处理.
 */
public final class Marker {

	/** 替身地图用: 标记所在的地图 */
	public interface Host {
		void onMarkerChanged(Marker marker);

		void onShowInfoWindow(Marker marker);
	}

	private final Host host;
	private LatLng position;
	private final String title;
	private final String snippet;
	private final BitmapDescriptor icon;

	/** 替身地图用 */
	public Marker(MarkerOptions options, Host host) {
		this.host = host;
		this.position = options.position;
		this.title = options.title;
		this.snippet = options.snippet;
		if (options.icon != null) {
			icon = options.icon;
		} else if (options.icons != null && !options.icons.isEmpty()) {
			// Only the first frame is kept; the SDK's Marker cycles through all of icons every
			// period.
			icon = options.icons.get(0);
		} else {
			icon = BitmapDescriptorFactory.defaultMarker(0F);
		}
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
		host.onMarkerChanged(this);
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	/** 替身地图用: 标记图标 */
	public BitmapDescriptor getIcon() {
		return icon;
	}

	/** 显示本标记的信息窗口 (同一时间只显示一个) */
	public void showInfoWindow() {
		host.onShowInfoWindow(this);
	}
}
