/*
 * Checks that login fields are not empty and turns a JSON business-hours object into display text;
 * both methods are static and share no state.
 */
package com.velreren.newo2o.tools;

import org.json.JSONObject;

/**
 * 输入检查和营业时间格式化
 */
public class CheckDate {

	/**
	 * 检查用户名和密码，任一为空返回"1"，否则返回"0"
	 */
	public static String checkString(String user, String password) {
		// Only the empty string counts as blank, so a null user or password gives "0".
		if ("".equals(user) || "".equals(password)) {
			return "1";
		}
		return "0";
	}

	/**
	 * 营业时间 {"start":"9","end":"21"} 显示为 9:00至21:00，"null"或无法解析时返回""
	 */
	public static String jsonTime(String hours) {
		try {
			JSONObject jsonObject = new JSONObject(hours);
			return jsonObject.getString("start") + ":00至" + jsonObject.getString("end") + ":00";
		} catch (Exception e) {
			return "";
		}
	}
}
