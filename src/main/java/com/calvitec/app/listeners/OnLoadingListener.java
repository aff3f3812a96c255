/*
 * Callback telling a listener whether to show the loading animation.
 */
package com.calvitec.app.listeners;

public interface OnLoadingListener {
	/**
	 * 
	 * @param flag：是否显示加载动画
	 */
	void onLoad(boolean flag);
}
