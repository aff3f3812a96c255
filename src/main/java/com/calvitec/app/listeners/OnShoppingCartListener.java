/*
 * Cart callbacks: show the main badge, open the cart view after adding, hide the soft keyboard.
 */
package com.calvitec.app.listeners;

public interface OnShoppingCartListener {
	/** 
	 * 显示主页购物车徽章
	 * */
	void onMainBadge();
	
	/**加入购物车后显示购物车视图事件*/
	void onShoppingCart();
	
	/** 隐藏软键盘*/
	void onSoftKeyboardHide();
}
