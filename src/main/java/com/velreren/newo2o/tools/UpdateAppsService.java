/*
 * Fetches the server's version record on a worker thread and stores the version, download URL and
 * file name in Common, where UpdateManager reads them. CheckVersionTask is reached through one
 * lazily created instance, and each checkNow call starts its own thread.
 */
package com.velreren.newo2o.tools;

import android.content.Context;

import com.velreren.newo2o.Common;

import org.json.JSONObject;

/**
 * 版本检查
 */
public class UpdateAppsService {

	public static class CheckVersionTask {
		private static CheckVersionTask TASK;

		public static CheckVersionTask instance() {
			if (TASK == null) {
				TASK = new CheckVersionTask();
			}
			return TASK;
		}

		/**
		 * 在子线程中查询服务器版本，和启动页一样把 version、downapp、downname 存入Common
		 */
		public void checkNow(Context context) {
			new Thread() {
				public void run() {
					String reslut = WebServiceHelper.getHttp("queryversion", "");
					// These defaults stay for any field not read: a failed request or parse keeps
					// "1.0", and a reply with only a version keeps that version with empty
					// download values.
					String ver = "1.0";
					String downpath = "";
					String downAppName = "";
					try {
						JSONObject jsonObject = new JSONObject(reslut);
						ver = jsonObject.getString("version");
						downpath = jsonObject.getString("downurl");
						downAppName = jsonObject.getString("filename");
					} catch (Exception e) {
					}
					// All three values are written even when parsing failed, with "downname" last,
					// so callers can wait for it.
					Common.putValue("version", ver);
					Common.putValue("downapp", downpath);
					Common.putValue("downname", downAppName);
				}
			}.start();
		}
	}
}
