/*
 * Tests MainActivity's tab host, back-key prompt and update prompt against the shop server. Each
 * test first runs the real version check, so Common holds the values MainActivity's update check
 * reads when it starts. Radio buttons map to tab tags, and the cart tab needs a logged-in user.
 * The tab extra picks the starting tab, and a newer server version leads to a prompt, a progress
 * dialog and an install intent.
 */
package com.velreren.newo2o;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.view.KeyEvent;
import android.widget.RadioGroup;

import com.velreren.newo2o.mine.MineActivity;
import com.velreren.newo2o.tools.UpdateAppsService;
import com.velreren.newo2o.tools.WebServiceHelper;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The main tabs, the back prompt and the update prompt. */
public class MainTabsTest extends AppTest {

	/** Asks the server's version as the splash does, so Common holds what MainActivity reads. */
	private void checkVersion() {
		// "downname" is removed first so the wait sees this check's write and not one left from
		// earlier.
		Common.removeValue("downname");
		UpdateAppsService.CheckVersionTask.instance().checkNow(app);
		// checkNow writes "downname" after "version" and "downapp", so once it is present all
		// three are set.
		waitFor(() -> Common.getValue("downname") != null);
	}

	private static String tab(MainActivity main) {
		return main.getTabHost().getCurrentTabTag();
	}

	@Test
	public void radioButtonsSwitchTabsAndCartNeedsLogin() throws Exception {
		checkVersion();
		MainActivity main = start(MainActivity.class);
		assertEquals("nearby", tab(main));
		// The special-price button shows the "recommend" tab, and the return button shows "mine".
		click(main, R.id.main_tab_special_price);
		assertEquals("recommend", tab(main));
		click(main, R.id.main_tab_return);
		assertEquals("mine", tab(main));
		click(main, R.id.main_tab_shopingcart);
		// Without a login the cart button only shows a toast; both the tab and the checked button
		// stay on "mine".
		assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
		assertEquals("mine", tab(main));
		assertEquals(R.id.main_tab_return, ((RadioGroup) main.findViewById(R.id.main_tab_group)).getCheckedRadioButtonId());

		loggedIn();
		click(main, R.id.main_tab_shopingcart);
		assertEquals("shoping_cart", tab(main));
	}

	@Test
	public void mineTabsCartRowShowsTheCartTab() throws Exception {
		checkVersion();
		loggedIn();
		MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class).putExtra("tab", 2));
		MineActivity mine = start(MineActivity.class);
		// With MainActivity as its parent, the cart row in MineActivity switches the parent's tab.
		shadowOf(mine).setParent(main);
		click(mine, R.id.shoping_cart_layout);
		assertEquals("shoping_cart", tab(main));
	}

	@Test
	public void backPromptsOnceAndCancelKeepsTheApp() {
		checkVersion();
		MainActivity main = start(MainActivity.class);
		// The update prompt shown at start is cleared so that only the back prompt is counted.
		ShadowDialog.reset();
		// Both halves of the back key are consumed, and together they show a single dialog.
		assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, ShadowDialog.getShownDialogs().size());

		// Choosing the negative button neither finishes the activity nor kills the process.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertFalse(main.isFinishing());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void tabExtraPicksStartingTabAndNoPromptWhenVersionIsNotNewer() {
		// With the endpoint pointed at a closed port, the check keeps its "1.0" default.
		WebServiceHelper.endPoint = "http://127.0.0.1:1/interfaceapi.php/Interapi";
		checkVersion();
		assertEquals("1.0", Common.getValue("version"));
		MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class).putExtra("tab", 3));

		// Extra 3 selects the cart tab and checks its radio button, here with no user logged in.
		assertEquals("shoping_cart", tab(main));
		assertEquals(R.id.main_tab_shopingcart, ((RadioGroup) main.findViewById(R.id.main_tab_group)).getCheckedRadioButtonId());
		// A stored version of 1.0 is not newer, so no alert appears.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void newerServerVersionPromptsAndDownloadsTheApk() {
		checkVersion();
		MainActivity main = start(MainActivity.class);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());

		// Choosing update starts the download under a progress dialog, then the install intent
		// follows.
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = shadowOf(main).getNextStartedActivity();
		// This path differs from the version dialog's: an underscore, in Common.path_newApk, built
		// from the name, version and ".apk" suffix given to the download.
		File apk = new File(Common.path_newApk + "newo2o_1.1.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(apk), install.getData());
		// Only the length is compared with the server's package file.
		assertEquals(new File("stubs/server/data/download/newo2o-1.1.apk").length(), apk.length());
	}
}
