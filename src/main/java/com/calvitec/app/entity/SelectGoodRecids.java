/*
 * Carries the cart row ids chosen for settlement; setRec_ids stores the caller's list itself, so
 * later changes to that list show through.
 */
package com.calvitec.app.entity;

import java.util.ArrayList;

/**
 * <b>结算订单入参</b>
 * 
 * <ul>
 * <ol>
 * <dl>
 * <dt><h3>包路径</h3></dt>
 * <dd><h3>[com.calvitec.app.entity]</h3></dd>
 * </dl>
 * </ol>
 * </ul>
 */
public class SelectGoodRecids {
	/**
	 * Package-private; outside this package rec_ids can only be set, through setRec_ids.
	 */
	ArrayList<String> rec_ids;

	public void setRec_ids(ArrayList<String> rec_ids) {
		this.rec_ids = rec_ids;
	}
}
