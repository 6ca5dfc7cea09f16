/*
 * Checks the mine tab (MineActivity) in both login states and the settings screen
 * (SettingActivIty) with its subscreens. Login state comes from loggedIn() called before the
 * screen starts or resumes, and the tab shows either the login_faill panel or the Login_success
 * panel. Settings checks click one entry at a time and read the started intent, the toast, the
 * dialog or the process kill that follows.
 */
package com.velreren.newo2o.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;

import com.velreren.newo2o.AppTest;
import com.velreren.newo2o.Common;
import com.velreren.newo2o.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The mine tab and the settings. */
public class MineTest extends AppTest {

	@Test
	public void loggedOutShowsLoginPromptAndRefusesAllButLoginAndSettings() {
		MineActivity mine = start(MineActivity.class);
		assertEquals(View.VISIBLE, mine.findViewById(R.id.login_faill).getVisibility());
		assertEquals(View.GONE, mine.findViewById(R.id.Login_success).getVisibility());

		// Orders and addresses are refused while logged out; resetting the toasts before each
		// click keeps the second check from passing on the first toast.
		for (int id : new int[] { R.id.myorder_learlayout, R.id.manger_address }) {
			ShadowToast.reset();
			click(mine, id);
			assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(mine).getNextStartedActivity());
		}
		click(mine, R.id.messageBtn);
		assertStarted(mine, SettingActivIty.class);
		click(mine, R.id.login_btn);
		// The login button marks its intent with a "login" extra whose value is "login".
		assertEquals("login", assertStarted(mine, LoginActivity.class).getStringExtra("login"));
	}

	@Test
	public void loginShowsNameAndPhoneWhenTheTabResumes() throws Exception {
		// setup() runs the screen through resume while logged out; pausing, logging in and
		// resuming checks that the tab refreshes when it resumes, not only when it is created.
		ActivityController<MineActivity> controller = Robolectric.buildActivity(MineActivity.class).setup();
		controller.pause();
		loggedIn();
		MineActivity mine = controller.resume().get();
		assertEquals(View.VISIBLE, mine.findViewById(R.id.Login_success).getVisibility());
		assertEquals(View.GONE, mine.findViewById(R.id.login_faill).getVisibility());
		assertEquals("tester", text(mine, R.id.user_name));
		assertEquals(PHONE, text(mine, R.id.user_phone));
	}

	@Test
	public void loggedInShowsNameAndPhoneAndOpensOrdersAndAddresses() throws Exception {
		loggedIn();
		MineActivity mine = start(MineActivity.class);
		assertEquals(View.VISIBLE, mine.findViewById(R.id.Login_success).getVisibility());
		assertEquals(View.GONE, mine.findViewById(R.id.login_faill).getVisibility());
		assertEquals("tester", text(mine, R.id.user_name));
		assertEquals(PHONE, text(mine, R.id.user_phone));

		click(mine, R.id.myorder_learlayout);
		assertStarted(mine, MyOrder.class);
		click(mine, R.id.manger_address);
		assertStarted(mine, MangerMyAddress.class);
	}

	@Test
	public void settingsOpenFeedbackAboutAndContactWhichDialsItsNumber() {
		SettingActivIty settings = start(SettingActivIty.class);
		click(settings, R.id.yijianfankui);
		assertStarted(settings, OpinionBack.class);
		click(settings, R.id.about_qiyi);
		assertStarted(settings, AboutMe.class);
		click(settings, R.id.contact_me);
		// The contact screen is started with the exact intent settings sent.
		ContactMe contact = start(ContactMe.class, assertStarted(settings, ContactMe.class));

		click(contact, R.id.qyfw_help_qykf_button);
		Intent dial = shadowOf(contact).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The number dialled is the button's own text behind "tel:".
		assertEquals("tel:" + text(contact, R.id.qyfw_help_qykf_button),
				dial.getDataString());
	}

	@Test
	public void backKeyLeavesSettings() {
		SettingActivIty settings = start(SettingActivIty.class);
		// The key goes in as a down and up pair, as a real press would.
		settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(settings.isFinishing());
	}

	@Test
	public void checkUpdateSaysNewestOrOffersTheNewerVersion() {
		SettingActivIty settings = start(SettingActivIty.class);
		// The value under "version" decides the outcome: with "1.0" only a toast and no dialog,
		// with "1.1" a showing dialog.
		Common.putValue("version", "1.0");
		click(settings, R.id.update);
		assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		Common.putValue("version", "1.1");
		click(settings, R.id.update);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void exitAsksThenLogsOut() throws Exception {
		loggedIn();
		SettingActivIty settings = start(SettingActivIty.class);
		click(settings, R.id.exit_app);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出吗", shadowOf(dialog).getMessage().toString());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Logging out is done off the click, so the stored user_id is waited for before checking
		// that the process was killed.
		waitFor(() -> !Common.getSharedPreferences(app).contains("user_id"));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
