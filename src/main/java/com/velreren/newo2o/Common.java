/*
 * Holds process-wide state. init wires the server base path from WebServiceHelper into the HTTP
 * helpers and the image cache once, and a static map then passes values between screens. A single
 * unnamed slot gives one-shot handoffs, because the no-argument getValue removes what it returns.
 * The preference keys for the shared user-info file are also kept here.
 */
package com.velreren.newo2o;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.ImageView;

import com.velreren.newo2o.tools.WebServiceHelper;
import com.util.http.HttpKit;
import com.util.http.HttpKitNew;
import com.util.utiltools.UtilCachImageTwo;
import com.util.utiltools.UtilFile;
import com.util.utiltools.UtilLog;
import com.util.utiltools.UtilMessage;

import java.util.HashMap;

public class Common {

	private static final String STR_COMMON_VALUE = "_value";
	private static HashMap<String, Object> MAP_CACH;
	public static String URL_FILE;
	private static UtilCachImageTwo IMG_CACH;

	// 共享文件
	public static final String USER_INFO = "_USERINFO";
	public static String currentProvince = "_province";
	public static String DEFAULT_ADDRESS = "_address";
	public static String currentcity = "_city";
	public static String currentdistrict = "_district";
	public static String currentlatitude = "_lat";
	public static String currentlongitude = "_lon";
	public static String currentAddress = "_location_address";
	/**
	 * The body runs only while MAP_CACH is null; the map is created near the end, so later calls
	 * do nothing, and every put/get method needs this to have run first.
	 */
	public static void init(Context contex) {
		if (MAP_CACH == null) {
			UtilLog.initLog("newb2b.txt");
			contex.getResources();
			UtilMessage.isCancel = false;

			URL_FILE = WebServiceHelper.path;
			IMG_CACH = UtilCachImageTwo.newInstance(URL_FILE);
			 
			HttpKit.SERVER_URL = WebServiceHelper.path;
			HttpKitNew.SERVER_URL = HttpKit.SERVER_URL;
			MAP_CACH = new HashMap<String, Object>();
			UtilFile.setMaxUpLoad(512000);

		}
	}

	/**
	 * With a null url the launcher icon is shown, whereas the four-argument overload leaves the
	 * view untouched.
	 */
	public static void loadImg(String url, ImageView img) {
		if (url != null) {
			IMG_CACH.loadImgaview(url, img, true, false);
		} else {
			img.setImageResource(R.drawable.ic_launcher);
		}

	}

	public static void loadImg(String url , ImageView img , boolean usCache , boolean isAdd){
		if (url != null) {
			IMG_CACH.loadImgaview(url, img,usCache,isAdd);
		}
	}
	public static void putValue(String key, Object o) {
		MAP_CACH.put(key, o);
	}

	public static void putValue(Object o) {
		MAP_CACH.put(STR_COMMON_VALUE, o);
	}

	public static Object getValue(String key) {
		return MAP_CACH.get(key);
	}

	/**
	 * Removes as it reads, so a value stored with putValue(Object) is returned once and later
	 * calls get null.
	 */
	public static Object getValue() {
		return MAP_CACH.remove(STR_COMMON_VALUE);
	}

	public static android.content.SharedPreferences getSharedPreferences(
			Context contex) {
		return contex.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
	}
	public static final int SHARE_MODE = Context.MODE_PRIVATE;
	
	public static Object removeValue(String key) {
		return MAP_CACH.remove(key);
	}
	  public final static String path_newApk =  Environment.getExternalStorageDirectory()+"/QiYiCache/QiYiAPK/";
}
