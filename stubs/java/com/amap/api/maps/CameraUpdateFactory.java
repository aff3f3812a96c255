// A stand-in for the map's camera change factory com.amap.api.maps.CameraUpdateFactory.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLngBounds;

/**
 * 镜头变化工厂
 */
public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

	/** 缩放到指定级别 */
	public static CameraUpdate zoomTo(float zoom) {
		return new CameraUpdate(zoom, null, 0);
	}

	/** 显示指定范围, padding 为四周留白 (像素) */
	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
		return new CameraUpdate(null, bounds, padding);
	}
}
