/*
 * Runs the order confirmation screen GoodsBuy against the server, reached either from the cart or
 * through confirm. confirm opens the goods page for 1001, presses buy and builds GoodsBuy from the
 * intent that page started. Each test logs in, puts addresses on the server and presses go_pay. It
 * then checks the toasts, the screen started and the orders and cart the server lists afterwards.
 * The payment answers unpaid unless a test installs PaidPayTask as a Robolectric shadow, which
 * applies only with com.alipay.sdk among the instrumented packages.
 */
package com.velreren.newo2o.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.alipay.sdk.PayTask;
import com.velreren.newo2o.AppTest;
import com.velreren.newo2o.R;
import com.velreren.newo2o.mine.MyOrder;
import com.velreren.newo2o.tools.WebServiceHelper;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Confirming an order from the cart or from a goods page, with the payment asked. */
public class GoodsBuyTest extends AppTest {

	/** A payment that succeeds, standing in for the payment service. */
	@Implements(PayTask.class)
	public static class PaidPayTask {
		/**
		 * Replaces PayTask.pay only for the test that names this class in its Config, so that
		 * order's payment comes back as paid.
		 */
		@Implementation
		protected String pay(String orderInfo) {
			return PayTask.PAID;
		}
	}

	/** The confirm screen for one 奉节脐橙, reached from its goods page, once its addresses came. */
	private GoodsBuy buyOne(boolean addressed) {
		return confirm(addressed).get();
	}

	/** The confirm screen for one 奉节脐橙, as its controller, so a test can pause, resume or recreate it. */
	private ActivityController<GoodsBuy> confirm(boolean addressed) {
		GoodsItemActivity item = start(GoodsItemActivity.class,
				new Intent(app, GoodsItemActivity.class).putExtra("b_goodsid", "1001"));
		waitFor(() -> text(item, R.id.goods_name).equals("奉节脐橙"));
		click(item, R.id.mast_buy);
		ActivityController<GoodsBuy> controller = Robolectric.buildActivity(GoodsBuy.class,
				assertStarted(item, GoodsBuy.class)).setup();
		GoodsBuy buy = controller.get();
		// With addresses, the wait ends when the receiver field shows the address's name. Without
		// them, it ends on a line logged under tag test with message null, the same line the
		// removed-address test awaits after a resume.
		waitFor(() -> addressed ? text(buy, R.id.shouhuoren_text).equals("李四") : logged("test", "null"));
		return controller;
	}

	private static boolean logged(String tag, String msg) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> msg.equals(l.msg));
	}

	private static String orders(String user) {
		// The tests read the raw answer, which is the text null when the user has no orders.
		return WebServiceHelper.getHttp("order", "list", user, "", "0");
	}

	@Test
	public void cartOrderShowsDefaultAddressAndLeavesTheCart() throws Exception {
		String user = loggedIn();
		address(user, "张三");
		WebServiceHelper.getHttp("manageaddr", "edit", address(user, "李四"), "", "", "", "", "1");
		CartTest.add(user, "1001", 2);
		CartTest.add(user, "2001", 3);
		// Worked total: 2 of goods 1001 at 6.8 is 13.6, and 3 of goods 2001 at 2 is 6, giving
		// 19.6, which the confirm screen must show unchanged.
		Shopping_cart cart = CartTest.cart("19.6元");
		click(cart, R.id.gobuy_order);
		GoodsBuy buy = (GoodsBuy) follow(cart);
		waitFor(() -> text(buy, R.id.shouhuoren_text).equals("李四"));
		assertEquals("13900000000", text(buy, R.id.tellphone_user));
		assertEquals("李四路1号", text(buy, R.id.address_user_name));
		assertEquals("19.6元", text(buy, R.id.count_total));

		click(buy, R.id.go_pay);
		waitForToast("订单生成成功!");
		assertStarted(buy, MyOrder.class);
		// Both cart lines are gone after the order, so the cart answers null, and the server lists
		// two orders.
		assertEquals("null", WebServiceHelper.getHttp("cart", "list", "", user));
		assertEquals(2, new JSONArray(orders(user)).length());
	}

	@Test
	public void pickUpOrderOpensOrdersWithoutPayment() throws Exception {
		String user = loggedIn();
		address(user, "李四");
		GoodsBuy buy = buyOne(true);
		// Pick-up gives the order send_note 2, where the delivery test finds 1.
		buy.findViewById(R.id.check_peisong_ziti).performClick();
		click(buy, R.id.go_pay);
		waitForToast("订单生成成功!");
		assertStarted(buy, MyOrder.class);
		assertTrue(orders(user).contains("\"send_note\":\"2\""));
	}

	@Test
	public void deliveryOrderIsAskedToPayAndStaysUnpaid() throws Exception {
		String user = loggedIn();
		address(user, "李四");
		GoodsBuy buy = buyOne(true);
		assertEquals("6.8", text(buy, R.id.count_total));
		click(buy, R.id.go_pay);
		waitForToast("订单生成成功!");
		// The success toast comes before payment, so the order stays on the server as unpaid while
		// the screen stays open with nothing started.
		waitFor(() -> logged("pay", PayTask.UNPAID));

		assertNull(shadowOf(buy).getNextStartedActivity());
		assertFalse(buy.isFinishing());
		JSONArray orders = new JSONArray(orders(user));
		assertEquals("1", orders.getJSONObject(0).getString("send_note"));
		assertEquals("未付款", orders.getJSONObject(0).getString("order_state_explain"));
	}

	@Test
	@Config(shadows = PaidPayTask.class, instrumentedPackages = "com.alipay.sdk")
	public void paidDeliveryOrderOpensOrders() throws Exception {
		address(loggedIn(), "李四");
		GoodsBuy buy = buyOne(true);
		click(buy, R.id.go_pay);
		waitFor(() -> shadowOf(buy).peekNextStartedActivity() != null);
		assertStarted(buy, MyOrder.class);
		assertTrue(buy.isFinishing());
	}

	@Test
	public void withoutAddressNoOrderIsMade() throws Exception {
		String user = loggedIn();
		GoodsBuy buy = buyOne(false);
		click(buy, R.id.go_pay);
		// The click is refused at once with a toast, so no wait is needed, and the server keeps no
		// orders.
		assertEquals("请添加收货地址", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(buy).getNextStartedActivity());
		assertEquals("null", orders(user));
	}

	@Test
	public void recreatedScreenKeepsItsGoodsAndOrders() throws Exception {
		String user = loggedIn();
		address(user, "李四");
		// recreate destroys and rebuilds the activity, and its list must still hold two rows, as
		// many as buy now puts in goodslist for one goods.
		ActivityController<GoodsBuy> controller = confirm(true).recreate();
		GoodsBuy buy = controller.get();
		assertEquals(2, ((ListView) buy.findViewById(R.id.sure_order_listveiw)).getAdapter().getCount());
		waitFor(() -> text(buy, R.id.shouhuoren_text).equals("李四"));
		buy.findViewById(R.id.check_peisong_ziti).performClick();
		click(buy, R.id.go_pay);
		waitForToast("订单生成成功!");
		assertTrue(orders(user).contains("奉节脐橙"));
	}

	@Test
	public void addressRemovedWhileAwayRefusesTheOrder() throws Exception {
		String user = loggedIn();
		String id = address(user, "李四");
		// The address is deleted on the server while the screen is paused. The null log after
		// resume shows the addresses were fetched again, so the order is then refused.
		ActivityController<GoodsBuy> controller = confirm(true).pause();
		WebServiceHelper.getHttp("manageaddr", "delete", id);
		controller.resume();
		waitFor(() -> logged("test", "null"));
		click(controller.get(), R.id.go_pay);
		assertEquals("请添加收货地址", ShadowToast.getTextOfLatestToast());
		assertEquals("null", orders(user));
	}
}
