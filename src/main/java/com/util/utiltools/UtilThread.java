/*
 * Runs an HttpKit request on a new thread and hands the reply to an HttpResult callback on the
 * handler's thread, optionally showing a loading dialog meanwhile. openThread bundles the dialog
 * and callback into a RequestOne, and the worker adds the reply text. mHandler then dismisses the
 * dialog and chooses between success and fail.
 */
package com.util.utiltools;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.util.http.HttpKit;

public class UtilThread {

	private static final int HTTP_FAIL = 1;
	private static final int HTTP_SUCCESS = 0;
	private static final int HTTP_STATUS_SUCESS = 200;

	/**
	 * Static, so it is bound to the looper of the thread that first loads this class, and the
	 * callbacks run there.
	 */
	private static Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			RequestOne message = (RequestOne) msg.obj;
			HttpResult httpResult = message.back;
			Dialog loadingDialog = message.dialog;
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			// With no callback, nothing more is done once the dialog is dismissed.
			if (httpResult == null)
				return;

			switch (msg.what) {
			case HTTP_SUCCESS:
				try {
					// A reply whose status is 1 goes to success as raw text. Any other status
					// sends its message member to fail, and a reply that cannot be parsed goes to
					// fail whole.
					int status = UtilJson.getStatus(message.result);
					// 接口返回的status为1表示成功
					if (status == 1) {
						httpResult.success(message.result);
					} else {
						httpResult.fail(UtilJson.getMessage(message.result));
					}
				} catch (Exception e) {
					httpResult.fail(message.result);
				}
				break;

			default:
				httpResult.fail(message.result);
				break;
			}

		}
	};

	public static void openThread(final HttpKit httpKit,
			HttpResult httpResult) {
		openThread(null, httpKit, httpResult);
	}

	/**
	 * With a null context no dialog is shown.
	 */
	public static void openThread(Context context, final HttpKit httpKit,
			HttpResult httpResult) {
		final RequestOne requestOne = new RequestOne();
		requestOne.back = httpResult;
		if (context != null) {
			requestOne.dialog = UtilMessage.showLoadingDialog(context);
		}
		new Thread() {
			public void run() {
				Message message = mHandler.obtainMessage();
				message.obj = requestOne;
				try {
					requestOne.result = httpKit.requestService(true);
					message.what = HTTP_SUCCESS;
				} catch (Exception e) {
					message.what = HTTP_FAIL;
					// On failure, result holds the exception message instead of a reply, and fail
					// receives it.
					requestOne.result =  e == null ? "空指针异常": e.getMessage();
				}
				mHandler.sendMessage(message);
			};
		}.start();

	}

	public interface HttpResult {
		public void success(String result);

		public void fail(String result);
	}

	private static class RequestOne {
		Dialog dialog;
		HttpResult back;
		String result;
	}
}
