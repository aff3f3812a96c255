// A stand-in for the map's location source interface com.amap.api.maps.LocationSource.
package com.amap.api.maps;

import android.location.Location;

/**
 * 定位源: 地图打开定位层时调用 activate, 定位源把定位结果交给传入的监听器; 关闭时调用 deactivate.
 */
public interface LocationSource {

	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
