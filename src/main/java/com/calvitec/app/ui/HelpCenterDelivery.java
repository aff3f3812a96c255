/*
 * Delivery-charges help page: hands its layout and title to HelpCenterPayMethod.
 */
package com.calvitec.app.ui;

import com.calvitec.app.R;

/**
 * @Description: 帮助中心-配送收费标准
 */
public class HelpCenterDelivery extends HelpCenterPayMethod {

	public HelpCenterDelivery() {
		super(R.layout.activity_help_center_delivery, "配送收费标准");
	}
}
