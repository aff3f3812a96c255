// A stand-in for the map's coordinate type com.amap.api.maps.model.LatLng: LatLng(latitude, longitude), a plain value.
package com.amap.api.maps.model;

/**
 * 经纬度坐标 (纬度在前, 经度在后)
 */
public final class LatLng {

	public final double latitude;
	public final double longitude;

	/**
	 * No equals or hashCode here, unlike the SDK's LatLng, so two points with the same values are
	 * different map keys.
	 */
	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
