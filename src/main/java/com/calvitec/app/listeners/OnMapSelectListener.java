package com.calvitec.app.listeners;

/**
 * Reports the chosen region id together with its biotope id.
 */
public interface OnMapSelectListener {
	/**
	 * 
	 * @param region_id：区域的id
	 * @param biotope_id：小区的id
	 */
	void onSelect(int region_id,int biotope_id);
}
