// A stand-in for the location device com.amap.api.location.LocationManagerProxy: it keeps the listeners it is given and never delivers a location (no device, no network).
package com.amap.api.location;

import android.content.Context;

import java.util.ArrayList;

/**
 * 定位管理替身: 没有定位设备, 登记的监听器永远收不到定位结果.
 */
public class LocationManagerProxy {

	private final ArrayList<AMapLocationListener> mListeners = new ArrayList<AMapLocationListener>();

	private LocationManagerProxy() {
	}

	public static LocationManagerProxy getInstance(Context context) {
		// Each call makes a new proxy with its own listener list, whereas the SDK hands back one
		// shared instance.
		return new LocationManagerProxy();
	}

	/** 登记定位监听 (provider, 最短间隔毫秒, 最短距离米); 替身不会回调 */
	public void requestLocationUpdates(String provider, long minTime, float minDistance, AMapLocationListener listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	/** 取消定位监听 */
	public void removeUpdates(AMapLocationListener listener) {
		mListeners.remove(listener);
	}

	/** 销毁, 取消全部监听 */
	public void destory() {
		mListeners.clear();
	}
}
