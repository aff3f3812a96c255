package com.calvitec.app.listeners;

/**
 * Region, biotope and store come as int ids, but the store name comes as a string.
 */
public interface OnSelectListener {
	/**
	 * 
	 * @param region_id：区域的id
	 * @param biotope_id：小区的id
	 * @param store_id：门店的id
	 * @param store_name：门店的名称
	 */
	void onSelect(int region_id,int biotope_id, int store_id,String store_name);   // 选中事件
	
	void onRegiondismiss();    //关闭事件
	
}
