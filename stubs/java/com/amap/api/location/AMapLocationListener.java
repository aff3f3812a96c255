// A stand-in for the location device's callback com.amap.api.location.AMapLocationListener.
package com.amap.api.location;

import android.location.LocationListener;

/**
 * 定位结果回调
 */
public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
