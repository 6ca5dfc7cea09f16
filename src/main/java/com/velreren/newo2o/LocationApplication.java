/*
 * Application subclass that owns the one Baidu LocationClient used by the app: it is created and
 * given a listener at startup, and InitilizeActivity later configures and starts it. Each fix
 * received is written field by field into the shared user-info preferences, under the keys defined
 * in Common.
 */
package com.velreren.newo2o;

import android.app.Service;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.util.exception.SelfApplication;

public class LocationApplication extends SelfApplication {

	public LocationClient mLocationClient;
	public TextView mLocationResult, logMsg;
	public TextView trigger, exit;
	public Vibrator mVibrator;
	private SharedPreferences share;

	public MyLocationListener mMyLocationListener;

	@Override
	public void onCreate() {
		super.onCreate();
		 // Obtained before the client and listener are created, so the listener has preferences to
		 // write to.
		 share = Common. getSharedPreferences(this);
		 
		mLocationClient = new LocationClient(getApplicationContext());
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		mVibrator = (Vibrator) getApplicationContext().getSystemService(
				Service.VIBRATOR_SERVICE);

	}

	/**
	 * 显示请求字符串
	 */
	public void logMsg(String str) {
		// Does nothing until some caller assigns mLocationResult.
		try {
			if (mLocationResult != null)
				mLocationResult.setText(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 实现实位回调监听
	 */

	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Receive Location
			if (location != null) {

				// Each field is committed separately, which makes six synchronous writes per fix.
				// Latitude and longitude are stored as strings by concatenating them with "".
				share.edit().putString(Common.currentAddress, location.getAddrStr()).commit();	 
                share.edit().putString(Common.currentProvince, location.getProvince()).commit();
                share.edit().putString(Common.currentcity, location.getCity()).commit();
                share.edit().putString(Common.currentdistrict, location.getDistrict()).commit();
                share.edit().putString(Common.currentlatitude,location.getLatitude()+"").commit();
                share.edit().putString(Common.currentlongitude, location.getLongitude()+"").commit();
			}

			 
		}

	}

}
