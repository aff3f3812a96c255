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
public class SubmitOrderRequest {
	/**
	 * Package-private with no accessors, so only classes in this package can read or set rec_ids.
	 */
	ArrayList<String> rec_ids;
}
