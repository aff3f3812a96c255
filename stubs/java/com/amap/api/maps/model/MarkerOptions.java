// A stand-in for the map's marker description com.amap.api.maps.model.MarkerOptions.
package com.amap.api.maps.model;

import java.util.ArrayList;

/**
 * 标记的设置: 位置, 标题, 说明, 图标 (或轮播的多帧图标及每帧间隔), 锚点, 是否近大远小, 是否可拖动
 */
public final class MarkerOptions {

	LatLng position;
	String title;
	String snippet;
	BitmapDescriptor icon;
	ArrayList<BitmapDescriptor> icons;
	/**
	 * Marker and AMap never read period, anchorU, anchorV, perspective or draggable, which the SDK
	 * applies to the drawn marker.
	 */
	int period = 20;
	float anchorU = 0.5F;
	float anchorV = 1.0F;
	boolean perspective;
	boolean draggable;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions icons(ArrayList<BitmapDescriptor> icons) {
		this.icons = icons;
		return this;
	}

	public MarkerOptions period(int period) {
		this.period = period;
		return this;
	}

	public MarkerOptions anchor(float u, float v) {
		this.anchorU = u;
		this.anchorV = v;
		return this;
	}

	public MarkerOptions perspective(boolean perspective) {
		this.perspective = perspective;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}
}
