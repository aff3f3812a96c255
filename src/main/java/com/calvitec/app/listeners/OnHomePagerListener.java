package com.calvitec.app.listeners;

/**
 * 首页功能区按钮点击事件
 *
 */
public interface OnHomePagerListener {
	/**
	 * 
	 * @param r_id：推荐专区的id
	 * @param r_name：推荐专区的名称
	 */
	void onR_ic(int r_id,String r_name);
	
	/**
	 * Takes the same id and name arguments as onR_ic.
	 */
	void onRefreshR_ic(int r_id,String r_name);
}
