// A stand-in for the map's marker image factory com.amap.api.maps.model.BitmapDescriptorFactory.
package com.amap.api.maps.model;

/**
 * 标记图标工厂
 */
public final class BitmapDescriptorFactory {

	/** 天蓝色的色相 */
	public static final float HUE_AZURE = 210.0F;

	private BitmapDescriptorFactory() {
	}

	/** 以图片资源为图标 */
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId, 0F);
	}

	/** 指定色相 (0~360) 的默认图标 */
	public static BitmapDescriptor defaultMarker(float hue) {
		return new BitmapDescriptor(0, hue);
	}
}
