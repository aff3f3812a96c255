/*
 * Holds the API base address and the request parameter and response field names used to build and
 * read its calls.
 */
package com.calvitec.app.config;

public class Urls {
	public static final String BASIC_URL = "http://www.shop.example/api.php";

	/*
	 * URL字段
	 */
	public static final String APP = "app";
	public static final String ACT = "act";
	public static final String ATOM = "atom";
	/* Key */
	public static final int OK = 0;
	
	/*URL中的字段*/
	public static final String R_ID = "r_id";
	public static final String P_ID = "p_id";
	public static final String STORE_ID = "store_id";
	public static final String REC_ID = "rec_id";
	
	/*数据总数字段*/
	public static final String TOTAL = "total";
}
