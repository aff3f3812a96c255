/*
 * Shared constant values in one final class: default numbers, string keys and broadcast action
 * names, with the identifiers of the main tabs grouped in MainTab.
 */
package com.calvitec.app.config;

/**
 * 常量配置
 * 
 */
public final class Constants {
	/**
	 * These are boxed Integer objects; equals compares their values, while == compares references.
	 */
	public static final Integer DEFAULT_ZERO = 0;
	public static final Integer DEFAULT_MINUS_ONE =-1;
	public static final int ProductNum = 199;
	public static final int Recommand_R_ID = 10;
	/**
	 * Each key string here is spelled the same as its constant name.
	 */
	public static final String LISTTAG0 = "LISTTAG0";
	public static final String LISTTAG1 = "LISTTAG1";
	public static final String LISTTAG2 = "LISTTAG2";
	public static final String LISTTAG3 = "LISTTAG3";
	public static final String SCROLL_TOP_Y0 = "SCROLL_TOP_Y0";
	public static final String SCROLL_TOP_Y1 = "SCROLL_TOP_Y1";
	public static final String SCROLL_TOP0 = "SCROLL_TOP0";
	public static final String SCROLL_TOP1 = "SCROLL_TOP1";
	public static final String ISFAIL = "ISFAIL";
	public static final String ISCACHE = "ISCACHE";
	public static final String ISNODATA = "ISNODATA";
	public static final String STORE_ID = "STORE_ID";
	public static final String KEYWORD = "KEYWORD";
	public static final String PRODUCT_ID = "PRODUCT_ID";
	public static final String REGION_ID = "REGION_ID";
	public static final String BIOTOPE_ID = "BIOTOPE_ID";
	public static final String STORE_NAME = "STORE_NAME";
	/**
	 * Unlike the keys above, these three values are lower case and match their names exactly.
	 */
	public static final String r_ids="r_ids";
	public static final String r_names="r_names";
	public static final String pageID="pageID";
	/**
	 * Broadcast action strings are prefixed with the app package so they differ from other apps'
	 * actions; the sender and the receiver must use the same constant.
	 */
	public static final String ReceiverUpdateAction = "com.calvitec.app.scar.Update";
	public static final String ReceiverRefreshAction = "com.calvitec.app.scar.Refresh";// 刷新广播
	
	public static final String UpInfo = "com.calvitec.app.UpInfo";
	public static final String downFileSuccess = "com.calvitec.app.downFile.Success";
	public static final String downFileFailure = "com.calvitec.app.downFile.Failure";
	public static final String downFileProgress = "com.calvitec.app.downFile.Progress";

	/**
	 * Tab identifiers; each value is the same word as its constant name.
	 */
	public static final class MainTab {
		/** 首页 */
		public static final String HomePage = "HomePage";
		/** 推荐 */
		public static final String Recommand = "Recommand";
		/** 分类 */
		public static final String Category = "Category";
		/** 购物车 */
		public static final String ShoppingCart = "ShoppingCart";
		/** 我 */
		public static final String User = "User";
	}

}
