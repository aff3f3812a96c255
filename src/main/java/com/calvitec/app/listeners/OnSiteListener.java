package com.calvitec.app.listeners;

/**
 * Text-based counterpart of OnSelectListener: the region and the biotope, each as id and name.
 */
public interface OnSiteListener {
	/**
	 * 
	 * @param region_id：区域的id
	 * @param region_name：区域的名称
	 * @param biotope_id：小区的id
	 * @param biotope_name：小区的名称
	 */
	void onSelect(String region_id,String region_name, String biotope_id,String biotope_name);   // 选中事件
	
	void onRegiondismiss();    //关闭事件
	
}
