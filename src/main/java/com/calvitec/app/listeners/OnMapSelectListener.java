package com.calvitec.app.listeners;

/**
 * Reports the chosen list position together with its region id.
 */
public interface OnMapSelectListener {
	/**
	 * 
	 * @param pos：位置
	 * @param idx:多省市的id
	 */
	void onSelect(int pos,int idx);
}
