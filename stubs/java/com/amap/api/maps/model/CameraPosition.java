// A stand-in for the map's camera state com.amap.api.maps.model.CameraPosition.
package com.amap.api.maps.model;

/**
 * 镜头状态: 中心点, 缩放级别, 旋转角度 (替身地图不旋转, bearing 为 0)
 */
public final class CameraPosition {

	public final LatLng target;
	public final float zoom;
	public final float bearing;

	/**
	 * There is no tilt here; the SDK's CameraPosition takes target, zoom, tilt and bearing.
	 */
	public CameraPosition(LatLng target, float zoom, float bearing) {
		this.target = target;
		this.zoom = zoom;
		this.bearing = bearing;
	}
}
