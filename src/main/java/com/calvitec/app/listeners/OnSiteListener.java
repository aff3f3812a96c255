package com.calvitec.app.listeners;

/**
 * Name-based counterpart of OnSelectListener, with all four levels passed as text.
 */
public interface OnSiteListener {
	/**
	 * 
	 * @param province：多省的名称
	 * @param city：多市的名称
	 * @param district：多区的名称
	 * @param activestate：多镇的名称
	 */
	void onSelect(String province,String city, String district,String activestate);   // 选中事件
	
	void onRegiondismiss();    //关闭事件
	
}
