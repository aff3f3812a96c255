// A stand-in for the online payment service, it never takes money: every pay call answers "not paid".
// It replaces the payment SDK's PayTask (not served); only a test may make it answer paid, through
// setPaidForTests, which no app code calls.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	/** resultStatus of a completed payment */
	public static final String STATUS_PAID = "9000";
	/** resultStatus of a payment that was not completed (cancelled) */
	public static final String STATUS_NOT_PAID = "6001";

	private static volatile boolean paidForTests = false;

	/**
	 * The Activity is ignored; the SDK's PayTask keeps it to open its own payment screen, and none
	 * is opened here.
	 */
	public PayTask(Activity activity) {
	}

	/**
	 * Takes the order info string and answers, in the form
	 * "resultStatus={6001};memo={...};result={...}". Blocking, like a real payment call: run it off
	 * the main thread.
	 */
	public String pay(String orderInfo) {
		if (paidForTests) {
			return "resultStatus={" + STATUS_PAID + "};memo={支付成功};result={" + orderInfo + "}";
		}
		return "resultStatus={" + STATUS_NOT_PAID + "};memo={支付未完成};result={}";
	}

	/** True when a result string returned by pay says the order was paid. */
	public static boolean isPaid(String result) {
		return result != null && result.startsWith("resultStatus={" + STATUS_PAID + "}");
	}

	/** For tests only: makes every later pay call answer paid (true) or not paid (false). */
	public static void setPaidForTests(boolean paid) {
		paidForTests = paid;
	}
}
