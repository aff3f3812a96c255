// A stand-in for the map's UI switches com.amap.api.maps.UiSettings.
package com.amap.api.maps;

/**
 * 地图界面开关
 */
public class UiSettings {

	private boolean myLocationButtonEnabled;

	UiSettings() {
	}

	/** 是否显示定位按钮 (替身地图只记下这个开关) */
	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}
}
