/*
 * Fills a new LocationClientOption for high-accuracy gcj02 fixes with address lookup and sets it
 * on the given client.
 */
package com.velreren.newo2o.tools;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位参数设置
 */
public class LocationTools {

	/**
	 * 高精度定位，gcj02坐标系，需要地址信息
	 */
	public static void initLocation(LocationClient mLocationClient) {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("gcj02");
		option.setIsNeedAddress(true);
		// None of the settings above reach the client until this call.
		mLocationClient.setLocOption(option);
	}
}
