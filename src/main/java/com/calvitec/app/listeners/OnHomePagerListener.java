package com.calvitec.app.listeners;

/**
 * 首页功能区按钮点击事件
 *
 */
public interface OnHomePagerListener {
	/**
	 * 
	 * @param pos：位置
	 * @param msg：网址
	 */
	void onR_ic(int pos,String msg);
	
	/**
	 * Takes the same position and address arguments as onR_ic.
	 */
	void onRefreshR_ic(int pos,String msg);
}
