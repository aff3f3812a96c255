// A stand-in for the map's camera change com.amap.api.maps.CameraUpdate.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLngBounds;

/**
 * 一次镜头变化: 新的缩放级别, 或要显示的范围 (替身地图把镜头中心移到范围中心)
 */
public final class CameraUpdate {

	final Float zoom;
	final LatLngBounds bounds;
	final int padding;

	CameraUpdate(Float zoom, LatLngBounds bounds, int padding) {
		this.zoom = zoom;
		this.bounds = bounds;
		this.padding = padding;
	}
}
