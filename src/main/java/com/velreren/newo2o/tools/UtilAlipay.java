/*
 * Builds an order string, runs the blocking PayTask.pay on a new thread and reports the status on
 * the activity's UI thread. Only PayTask.PAID counts as success; any other status goes to fail.
 */
package com.velreren.newo2o.tools;

import android.app.Activity;

import com.alipay.sdk.PayTask;

/**
 * 在线支付：生成订单信息，在子线程中调用支付，在主线程中回调结果
 */
public class UtilAlipay {

	public interface ApliPayCallBack {
		void success();

		void fail(String string);
	}

	public static void payMoney(final Activity activity, String orderNumber, String subject,
			float price, final ApliPayCallBack callBack) {
		// For order "A1", subject "tea" and price 2.5f this gives
		// out_trade_no="A1"&subject="tea"&total_fee="2.5"; a whole price such as 10f prints as
		// "10.0".
		final String orderInfo = "out_trade_no=\"" + orderNumber + "\"&subject=\"" + subject
				+ "\"&total_fee=\"" + price + "\"";
		new Thread() {
			public void run() {
				final String status = new PayTask(activity).pay(orderInfo);
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (PayTask.PAID.equals(status)) {
							callBack.success();
						} else {
							callBack.fail(status);
						}
					}
				});
			}
		}.start();
	}
}
