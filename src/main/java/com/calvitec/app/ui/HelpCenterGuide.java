/*
 * Shopping guide help page: hands its layout and title to HelpCenterPayMethod.
 */
package com.calvitec.app.ui;

import com.calvitec.app.R;

/**
 * @Description: 帮助中心-购物指南
 */
public class HelpCenterGuide extends HelpCenterPayMethod {

	public HelpCenterGuide() {
		super(R.layout.activity_help_center_guide, "购物指南");
	}
}
