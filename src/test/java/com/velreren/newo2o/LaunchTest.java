/*
 * Tests the splash screen, InitilizeActivity. With a location fix supplied through system
 * properties, the splash must set the stored user id to "0", save the fix and district, store the
 * server version in Common, and start MainActivity once within 5.5 seconds, even after a pause and
 * resume. When no network is connected, it must show the no-network toast and start nothing.
 */
package com.velreren.newo2o;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The launch and the location fix that LocationApplication stores. */
public class LaunchTest extends AppTest {

	@After
	public void clearLocation() {
		// The fix is cleared so that later tests start without one.
		System.clearProperty("location.latitude");
		System.clearProperty("location.longitude");
		System.clearProperty("location.district");
	}

	@Test
	public void splashStoresLocationAndVersionThenHandsOverToMain() {
		System.setProperty("location.latitude", "29.5577");
		System.setProperty("location.longitude", "106.5770");
		System.setProperty("location.district", "渝中区");
		SharedPreferences share = Common.getSharedPreferences(app);
		// A user id is stored first to show that the splash replaces it with "0".
		share.edit().putString("user_id", "7").commit();
		// The package's launch intent opens the splash the way a launcher tap does.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// paused and resumed once, as when the screen is turned off and on during the splash
		InitilizeActivity splash = Robolectric.buildActivity(InitilizeActivity.class, launch).setup()
				.pause().resume().get();
		// The deadline is taken after setup, so the wait below covers the splash's delay from its
		// start.
		long handedOver = System.currentTimeMillis() + 5500;

		assertEquals("0", share.getString("user_id", null));
		assertEquals("29.5577", share.getString(Common.currentlatitude, null));
		// "106.5770" is stored as "106.577", so the value passes through a number and loses its
		// trailing zero.
		assertEquals("106.577", share.getString(Common.currentlongitude, null));
		assertEquals("渝中区", share.getString(Common.currentdistrict, null));
		waitFor(() -> System.currentTimeMillis() > handedOver);
		assertEquals(MainActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		// A second started activity would show here; null means the pause and resume did not cause
		// a second handover.
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertEquals("1.1", Common.getValue("version"));
		// downapp is the shop server's address followed by /download/newo2o-1.1.apk.
		assertEquals(server.url() + "/download/newo2o-1.1.apk", Common.getValue("downapp"));
	}

	@Test
	public void splashWithoutNetworkSaysSoAndStays() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Every known network type is set to disconnected, so the splash finds no usable network.
		for (NetworkInfo info : cm.getAllNetworkInfo()) {
			shadowOf(cm).setNetworkInfo(info.getType(), ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED,
					info.getType(), 0, true, NetworkInfo.State.DISCONNECTED));
		}
		InitilizeActivity splash = start(InitilizeActivity.class);

		assertEquals("当前没有可用网络！", ShadowToast.getTextOfLatestToast());
		// Waits as long as the first test's handover before checking that nothing started.
		Thread.sleep(5500);
		assertNull(shadowOf(splash).getNextStartedActivity());
	}
}
