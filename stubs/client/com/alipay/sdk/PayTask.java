/*
 * Stand-in for the payment service's SDK (a billing service, which can't be had here). It takes
 * the order text and answers with the payment's status; with no payment service behind it, every
 * order stays unpaid.
 */
package com.alipay.sdk;

import android.app.Activity;

public class PayTask {
	/** The status of a paid order. */
	public static final String PAID = "paid";
	/** The status of an order left unpaid. */
	public static final String UNPAID = "unpaid";

	public PayTask(Activity activity) {
	}

	/** Pays the order that orderInfo describes and answers its status. */
	public String pay(String orderInfo) {
		return UNPAID;
	}
}
