/*
 * Reports whether any network the system lists is currently connected.
 */
package com.util.utiltools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class UtilTools {

	/**
	 * 检测网络可用性 test 0===状态===CONNECTED test 0===类型===GPRS test 1===状态===CONNECTING
	 * test 1===类型===WIFI 会判断是否会网络
	 */
	public static boolean checkNetWork(Context mContext) {
		boolean netStatus = false;
		ConnectivityManager connectivity = (ConnectivityManager) mContext
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null && info.length > 0) {
				for (int i = 0; i < info.length; i++) {
					// Each network's state and type is logged under the tag test before it is
					// checked.
					Log.i("test", i + "===状态===" + info[i].getState());
					Log.i("test", i + "===类型===" + info[i].getTypeName());

					// Returns on the first CONNECTED entry. If none is found, or the service or
					// list is missing, netStatus stays false.
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return netStatus;
	}

}
