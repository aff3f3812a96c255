// A stand-in for the map's marker image com.amap.api.maps.model.BitmapDescriptor: a drawable resource, or a default marker of a given hue.
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * 标记图标: 图片资源, 或指定色相的默认圆点
 */
public final class BitmapDescriptor {

	private final int resourceId;
	private final float hue;

	BitmapDescriptor(int resourceId, float hue) {
		this.resourceId = resourceId;
		this.hue = hue;
	}

	/** 替身地图用: 取得 sizePx 见方的图标 */
	public Drawable toDrawable(Context context, int sizePx) {
		Drawable drawable;
		if (resourceId != 0) {
			drawable = context.getResources().getDrawable(resourceId, context.getTheme());
		} else {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			// The default marker is a plain dot in the given hue at full saturation and
			// brightness, not the SDK's pin image.
			dot.setColor(Color.HSVToColor(new float[] { hue, 1f, 1f }));
			drawable = dot;
		}
		drawable.setBounds(0, 0, sizePx, sizePx);
		return drawable;
	}
}
