/*
 * Exercises the address list (MangerMyAddress) and the address form (MangerAddress) against the
 * test server. Addresses are made either through the form or straight on the server with
 * address(), then read back from the list's rows and from the server's "manageaddr" list. locate()
 * puts a location fix into system properties, which clearLocation() removes after every test.
 */
package com.velreren.newo2o.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.velreren.newo2o.AppTest;
import com.velreren.newo2o.Common;
import com.velreren.newo2o.R;
import com.velreren.newo2o.tools.WebServiceHelper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The address list and adding, making default and deleting addresses. */
public class AddressTest extends AppTest {

	/**
	 * Waits until the adapter exists and holds one more entry than count; addresses are then read
	 * from position 1 up.
	 */
	private static ListView rows(MangerMyAddress list, int count) {
		ListView view = list.findViewById(R.id.address_listview);
		waitFor(() -> view.getAdapter() != null && view.getAdapter().getCount() == count + 1);
		return view;
	}

	/**
	 * System properties live for the whole JVM, so a fix left here would reach later tests.
	 */
	@After
	public void clearLocation() {
		System.clearProperty("location.latitude");
		System.clearProperty("location.longitude");
		System.clearProperty("location.address");
	}

	/**
	 * With a null address only the coordinates are set, giving a fix that has no address.
	 */
	private static void locate(String address) {
		System.setProperty("location.latitude", "29.5577");
		System.setProperty("location.longitude", "106.5770");
		if (address != null) {
			System.setProperty("location.address", address);
		}
	}

	@Test
	public void addOpensTheListOnceSavedWithAreaAndDetailAsDefault() throws Exception {
		String user = loggedIn();
		MangerMyAddress list = start(MangerMyAddress.class);
		waitForToast(" 无数据");
		click(list, R.id.manger_address);
		MangerAddress add = (MangerAddress) follow(list);
		type(add, R.id.user_consignee, "张三");
		type(add, R.id.Consignee_phone, "13900000000");
		type(add, R.id.Consignee_Address, "重庆市渝中区");
		type(add, R.id.detailed_address, "民族路1号");
		// Holding the server's lock keeps the save from being answered, so inside the block the
		// form must neither have started the list nor finished.
		synchronized (server) { // the server answers only after this block
			click(add, R.id.save_address);
			assertNull(shadowOf(add).peekNextStartedActivity());
			assertFalse(add.isFinishing());
		}
		// Once the lock is released the answer arrives, the list is started and the form finishes.
		waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
		assertTrue(add.isFinishing());

		// The first saved address is shown as the default, its area and detail joined: "重庆市渝中区" +
		// "民族路1号" gives the text below after the default mark.
		View row = row(rows((MangerMyAddress) follow(add), 1), 1);
		assertEquals("(默认)重庆市渝中区民族路1号", text(row, R.id.address_address));
		assertEquals("张三", text(row, R.id.address_user));
		assertEquals("13900000000", text(row, R.id.address_phone));
		assertTrue(WebServiceHelper.getHttp("manageaddr", "list", user).contains("张三"));
	}

	@Test
	public void refusedSaveSaysWhyAndKeepsTheForm() {
		// No one is logged in, so the server refuses and the form stays open showing that reason.
		MangerAddress add = start(MangerAddress.class);
		type(add, R.id.user_consignee, "张三");
		type(add, R.id.Consignee_phone, "13900000000");
		type(add, R.id.Consignee_Address, "重庆市渝中区");
		type(add, R.id.detailed_address, "民族路1号");
		click(add, R.id.save_address);
		waitForToast("请先登录");
		assertFalse(add.isFinishing());
	}

	@Test
	public void locateShowsTheNewFixNotTheStoredAddress() {
		// The stored current address differs from the fix, so the detail field must take the fix,
		// not the stored value.
		Common.getSharedPreferences(app).edit().putString(Common.currentAddress, "重庆市江北区观音桥1号").commit();
		locate("重庆市渝中区民族路1号");
		MangerAddress add = start(MangerAddress.class);
		click(add, R.id.location_address);
		assertEquals("重庆市渝中区民族路1号", text(add, R.id.detailed_address));
	}

	@Test
	public void fixWithoutAddressSaysFailedAndSaveRefusesMissingFieldsAndStays() throws Exception {
		String user = loggedIn();
		locate(null);
		MangerAddress add = start(MangerAddress.class);
		click(add, R.id.location_address);
		assertEquals("定位失败", text(add, R.id.detailed_address));
		type(add, R.id.user_consignee, "张三");
		// Only the consignee is filled; the refusal comes from the screen, so no toast wait is
		// needed and the server list for the user stays "null".
		click(add, R.id.save_address);
		assertEquals("请完善注册信息!", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		assertNull(shadowOf(add).getNextStartedActivity());
		assertEquals("null", WebServiceHelper.getHttp("manageaddr", "list", user));
	}

	@Test
	public void rowDialogMakesDefaultThenDeletes() throws Exception {
		String user = loggedIn();
		address(user, "张三");
		address(user, "李四");
		MangerMyAddress list = start(MangerMyAddress.class);
		ListView view = rows(list, 2);
		// The first address added is the default and sorts first.
		assertEquals("(默认)张三路1号", text(row(view, 1), R.id.address_address));
		assertEquals("李四路1号", text(row(view, 2), R.id.address_address));

		view.performItemClick(row(view, 2), 2, 2);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Pressing the positive button without picking an item makes that row the default.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> text(row(view, 2), R.id.address_address).equals("(默认)李四路1号"));

		view.performItemClick(row(view, 1), 1, 1);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Picking item 1 before pressing the positive button deletes the row instead.
		shadowOf(dialog).clickOnItem(1);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("删除成功");
		// After the delete one address is left and it keeps the default mark.
		assertEquals("(默认)李四路1号", text(row(rows(list, 1), 1), R.id.address_address));
		assertFalse(WebServiceHelper.getHttp("manageaddr", "list", user).contains("张三"));
	}
}
