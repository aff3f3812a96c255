// A stand-in for the map's own-location layer style com.amap.api.maps.model.MyLocationStyle.
package com.amap.api.maps.model;

/**
 * 定位层样式: 图标, 精度圈边框颜色, 填充颜色, 边框粗细
 */
public class MyLocationStyle {

	/**
	 * Nothing reads these fields; the SDK draws its location icon and accuracy circle from them.
	 */
	private BitmapDescriptor myLocationIcon;
	private int strokeColor;
	private int radiusFillColor;
	private float strokeWidth;

	public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
		myLocationIcon = icon;
		return this;
	}

	public MyLocationStyle strokeColor(int color) {
		strokeColor = color;
		return this;
	}

	public MyLocationStyle radiusFillColor(int color) {
		radiusFillColor = color;
		return this;
	}

	public MyLocationStyle strokeWidth(float width) {
		strokeWidth = width;
		return this;
	}
}
