package com.calvitec.app.listeners;

/** 
 * 处理配送时间
 *
 */
public interface OnDeliverDateListener {
	/**
	 * 
	 * @param date 配送时间
	 * @param time 配送时间段
	 */
	void onSelect(int date, int time);   // 选中事件
	
	/**
	 * Called when the delivery-time picker is closed.
	 */
	void onRegiondismiss();    //关闭事件
	
}
