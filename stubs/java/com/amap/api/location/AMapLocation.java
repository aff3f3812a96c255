// A stand-in for the location device's fix type com.amap.api.location.AMapLocation: a plain android.location.Location (the stand-in never delivers one).
package com.amap.api.location;

import android.location.Location;

/**
 * 定位结果
 */
public class AMapLocation extends Location {

	/**
	 * No fields are added to Location, unlike the SDK's AMapLocation, which also carries address
	 * fields such as the city.
	 */
	public AMapLocation(String provider) {
		super(provider);
	}
}
