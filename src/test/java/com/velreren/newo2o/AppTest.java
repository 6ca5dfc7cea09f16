package com.velreren.newo2o;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velreren.newo2o.tools.WebServiceHelper;

import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/**
 * Base of the app's tests: the shop server's replacement runs in-process and the app points at
 * it; each test starts from the seed with no user logged in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static final String PHONE = "13800138000";
	protected ShopServer server;
	protected Application app;

	@Before
	public void startServer() {
		server = ShopServer.shared();
		server.reset();
		server.pointApp();
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Common.init(app);
	}

	/** Idles the main looper until the condition holds, as worker threads answer through it. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits for a toast with this text. */
	public static void waitForToast(String text) {
		waitFor(() -> ShadowToast.showedToast(text));
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		return controller.setup().get();
	}

	public static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/** Starts the activity that the given activity asked for, as Android would. */
	public static Activity follow(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return start(type, intent);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Takes the next activity the given one started and checks its class. */
	public static Intent assertStarted(Activity from, Class<?> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** A list's row at this position (header rows count), as its adapter draws it. */
	public static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Registers a user with the server's SMS code, as the registration screen does. */
	protected String register(String phone, String name, String password) throws Exception {
		WebServiceHelper.getHttp("regsms", phone);
		return WebServiceHelper.getHttp("reginfo", phone, name, password, "123456",
				server.lastCode(phone), "imei");
	}

	/** Registers a user and stores the login the way LoginActivity does; answers the user id. */
	protected String loggedIn() throws Exception {
		register(PHONE, "tester", "secret");
		JSONObject login = new JSONObject(WebServiceHelper.getHttp("login", "tester", "secret", "imei"));
		String userId = login.getString("user_id");
		Common.getSharedPreferences(app).edit().putString("user_id", userId)
				.putString("user_name", "tester").putString("login_phone", PHONE).commit();
		return userId;
	}

	/** Adds an address for the user on the server; answers its addr_id. */
	protected String address(String userId, String person) throws Exception {
		WebServiceHelper.getHttp("manageaddr", "add", userId, person + "路1号", person, "13900000000", "23");
		JSONArray all = new JSONArray(WebServiceHelper.getHttp("manageaddr", "list", userId));
		return all.getJSONObject(all.length() - 1).getString("addr_id");
	}
}
