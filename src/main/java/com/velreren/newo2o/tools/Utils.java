/*
 * Static helpers that read the app's version name, map a file extension to a MIME type for
 * intents, and round a double to two decimals as a string.
 */
package com.velreren.newo2o.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.math.BigDecimal;

/**
 * 工具包
 * 
 */
public class Utils {
	/**
	 * 获取版本
	 * 
	 * @param context
	 * @return
	 */
	public static String getAppVersionName(Context context) {
		String versionName = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			// A missing or empty name and a failed lookup both give "".
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 根据文件名生成文件类型
	 * 
	 * @param f
	 * @return
	 */
	public static String getMIMEType(File f) {
		String type = "";
		String fName = f.getName();

		/* 取得扩展名 */
		String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length())
				.toLowerCase();

		/* 依扩展名的类型决定MimeType */
		if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
				|| end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
			type = "audio";
		} else if (end.equals("3gp") || end.equals("mp4")) {
			type = "video";
		} else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
				|| end.equals("jpeg") || end.equals("bmp")) {
			type = "image";
		} else if (end.equals("apk")) {
			type = "application/vnd.android.package-archive";
		} else {
			type = "*";
		}

		/* 非apk类型补上通配子类型 */
		if (!end.equals("apk")) {
			type += "/*";
		}

		return type;
	}

	/**
	 * 保留两位小数（四舍五入）
	 * 
	 * @param numbers
	 * @return
	 */
	public static String bigdecilmalDouble(double numbers) {
		// new BigDecimal(double) keeps the exact binary value, so 2.675 (stored just below it)
		// rounds to 2.67.
		BigDecimal bd = new BigDecimal(numbers);
		double reslut = bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		// Converting through double drops trailing zeros, e.g. 1.5 gives "1.5", not "1.50".
		return reslut + "";
	}
}
