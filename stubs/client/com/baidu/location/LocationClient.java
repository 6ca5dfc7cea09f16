/*
 * Stand-in for the location SDK (a device service, which can't be had here). A started client
 * answers requestLocation by handing its listeners the position set in the system properties
 * location.latitude and location.longitude, with location.address, location.province,
 * location.city and location.district; with no position set it reports nothing, as a device
 * without a fix.
 */
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
	}

	public void requestLocation() {
		String lat = System.getProperty("location.latitude");
		String lng = System.getProperty("location.longitude");
		if (!started || lat == null || lng == null) {
			return;
		}
		BDLocation location = new BDLocation(Double.parseDouble(lat), Double.parseDouble(lng),
				System.getProperty("location.address"), System.getProperty("location.province"),
				System.getProperty("location.city"), System.getProperty("location.district"));
		for (BDLocationListener listener : listeners) {
			listener.onReceiveLocation(location);
		}
	}
}
