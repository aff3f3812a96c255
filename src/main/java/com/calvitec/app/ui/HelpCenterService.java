/*
 * After-sales help page: hands its layout and title to HelpCenterPayMethod.
 */
package com.calvitec.app.ui;

import com.calvitec.app.R;

/**
 * @Description: 帮助中心-售后服务
 */
public class HelpCenterService extends HelpCenterPayMethod {

	public HelpCenterService() {
		super(R.layout.activity_help_center_aftermarket, "售后服务");
	}
}
