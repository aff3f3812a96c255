package com.calvitec.app.listeners;

/**
 * 首页刷新接口
 *
 */
public interface OnRecommandListener {
	
	/** 刷新监听事件*/
	void onRefresh();
	
}
