// A replacement of the library class com.readystatesoftware.viewbadger.BadgeView, written for this project from the app's calls: a TextView shown as a badge over a target view.
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 角标视图: 构造时挂到目标视图上 (初始隐藏), show() 显示, hide() 隐藏.
 * <p>
 * 目标的父布局是 RelativeLayout 且目标有 id 时, 角标作为兄弟视图对齐到目标的角上, 父布局的相对规则不受影响;
 * 否则目标在父布局的同一位置被一个 FrameLayout 包起来 (FrameLayout 接过目标原有的 LayoutParams),
 * 角标放在这个 FrameLayout 中目标的角上.
 */
public class BadgeView extends TextView {

	/** 右上角 (取值即 Gravity 组合) */
	public static final int POSITION_TOP_RIGHT = Gravity.TOP | Gravity.RIGHT;

	private final View target;
	private int badgePosition = POSITION_TOP_RIGHT;

	public BadgeView(Context context, View target) {
		super(context);
		this.target = target;
		setTextColor(Color.WHITE);
		setTypeface(Typeface.DEFAULT_BOLD);
		setGravity(Gravity.CENTER);
		int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()));
		setPadding(padding, 0, padding, 0);
		// No background is set, so the badge is bare white text, where the library's BadgeView
		// shows a red rounded background by default.
		setVisibility(View.GONE);
		attachToTarget();
	}

	private void attachToTarget() {
		ViewGroup parent = (ViewGroup) target.getParent();
		// The library always wraps the target in a FrameLayout and has no RelativeLayout case.
		if (parent instanceof RelativeLayout && target.getId() != View.NO_ID) {
			parent.addView(this, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		} else {
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams lp = target.getLayoutParams();
			parent.removeViewAt(index);
			FrameLayout container = new FrameLayout(getContext());
			parent.addView(container, index, lp);
			container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		applyBadgePosition();
	}

	/** 设置角标在目标上的位置, 如 POSITION_TOP_RIGHT */
	public void setBadgePosition(int layoutPosition) {
		// Takes Gravity flags, not the library's numbers 1 to 5; its TOP_RIGHT value 2 would land
		// top-left beside a RelativeLayout.
		badgePosition = layoutPosition;
		applyBadgePosition();
	}

	private void applyBadgePosition() {
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp instanceof FrameLayout.LayoutParams) {
			((FrameLayout.LayoutParams) lp).gravity = badgePosition;
		} else {
			RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) lp;
			boolean top = (badgePosition & Gravity.VERTICAL_GRAVITY_MASK) != Gravity.BOTTOM;
			boolean right = (badgePosition & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT;
			rlp.addRule(top ? RelativeLayout.ALIGN_TOP : RelativeLayout.ALIGN_BOTTOM, target.getId());
			rlp.addRule(top ? RelativeLayout.ALIGN_BOTTOM : RelativeLayout.ALIGN_TOP, 0);
			rlp.addRule(right ? RelativeLayout.ALIGN_RIGHT : RelativeLayout.ALIGN_LEFT, target.getId());
			rlp.addRule(right ? RelativeLayout.ALIGN_LEFT : RelativeLayout.ALIGN_RIGHT, 0);
		}
		setLayoutParams(lp);
	}

	/** 显示角标 */
	public void show() {
		setVisibility(View.VISIBLE);
	}

	/** 隐藏角标 */
	public void hide() {
		setVisibility(View.GONE);
	}
}
