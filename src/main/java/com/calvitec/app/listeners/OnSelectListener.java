package com.calvitec.app.listeners;

/**
 * Province, city and district come as int ids, but the town comes as a string.
 */
public interface OnSelectListener {
	/**
	 * 
	 * @param province：多省的id
	 * @param city：多市的id
	 * @param district：多区的id
	 * @param activestate：多镇的id
	 */
	void onSelect(int province,int city, int district,String activestate);   // 选中事件
	
	void onRegiondismiss();    //关闭事件
	
}
