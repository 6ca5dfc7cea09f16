/*
 * Stand-in for the location SDK (a device service): the callback that receives a position.
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
