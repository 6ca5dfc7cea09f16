/*
 * Checks the order list (MyOrder) with its state tabs and paging, and the order detail
 * (MyOrderItem), on orders made straight on the server. order() logs in and adds an address once
 * per test, then creates one order of two items of goods 1001 and answers its number;
 * server.setOrderState moves an order to another state. Each order takes two list rows, a header
 * and a goods row, and the list keeps one extra entry, so rows(orders, 2) means one order.
 */
package com.velreren.newo2o.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.velreren.newo2o.AppTest;
import com.velreren.newo2o.R;
import com.velreren.newo2o.nearby.ShopActivity;
import com.velreren.newo2o.tools.WebServiceHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** My orders and an order's detail. */
public class MyOrderTest extends AppTest {
	/**
	 * Filled by the first order() call and reused after, so a test makes one account and one
	 * address however many orders it creates.
	 */
	private String user;
	private String addr;

	/** Makes a delivery order of two 奉节脐橙 (shop 1) for the logged-in user; answers its number. */
	private String order() throws Exception {
		if (user == null) {
			user = loggedIn();
			addr = address(user, "李四");
		}
		// The order number comes back in the reply's "list" field.
		return new JSONObject(WebServiceHelper.getHttp("createorder", "good", addr, "1001", user, "1", "2"))
				.getString("list");
	}

	/** The order list once it holds this many rows (an order's header and goods rows). */
	private static ListView rows(MyOrder orders, int count) {
		ListView list = orders.findViewById(R.id.myorderlistview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count + 1);
		return list;
	}

	private void tab(MyOrder orders, int tab, String state) {
		click(orders, tab);
		// The tab must show exactly one order, whose header at position 0 carries the state text.
		assertEquals(state, text(row(rows(orders, 2), 0), R.id.order_status_text));
	}

	@Test
	public void stateTabsShowOnlyTheirOrders() throws Exception {
		// Three orders: one left unpaid, one moved to state "1", one to "2"; all three give 6
		// rows.
		order();
		server.setOrderState(order(), "1");
		server.setOrderState(order(), "2");
		MyOrder orders = start(MyOrder.class);
		rows(orders, 6);

		tab(orders, R.id.daifukuan, "未付款");
		tab(orders, R.id.daifahuo, "已支付");
		View paid = row(rows(orders, 2), 0);
		assertEquals("待发货", text(paid, R.id.go_pay));
		// A paid order's button shows its state but cannot be clicked.
		assertFalse(paid.findViewById(R.id.go_pay).isClickable());
		tab(orders, R.id.daishouhuo, "已发货");
		click(orders, R.id.all_order);
		rows(orders, 6);
	}

	@Test
	public void switchingTabWhileTheFirstLoadRunsShowsOnlyTheNewTab() throws Exception {
		order();
		server.setOrderState(order(), "1");
		MyOrder orders;
		// Holding the server's lock delays the first load's answer until after the tab click; the
		// list must still end with only the unpaid tab's single order, not the all-orders answer.
		synchronized (server) { // the server answers only after this block
			orders = start(MyOrder.class);
			click(orders, R.id.daifukuan);
		}
		assertEquals("未付款", text(row(rows(orders, 2), 0), R.id.order_status_text));
	}

	@Test
	public void loadAppendsTheNextPageToTheSameListUntilNoneIsLeft() throws Exception {
		// Twelve orders make 24 rows; the first page shows 20, that is ten orders.
		for (int i = 0; i < 12; i++) {
			order();
		}
		MyOrder orders = start(MyOrder.class);
		ListAdapter shown = rows(orders, 20).getAdapter();
		orders.onLoad();
		// assertSame shows the next page is appended to the adapter already shown, not put in a
		// new one; the two remaining orders bring it to 24.
		assertSame(shown, rows(orders, 24).getAdapter());
		waitForToast("第2页");
		// Nothing is left, so a further load only toasts and the count stays at 24.
		orders.onLoad();
		waitForToast("数据加载完成!");
		rows(orders, 24);
	}

	@Test
	public void confirmingAShippedOrderCompletesIt() throws Exception {
		String sn = order();
		server.setOrderState(sn, "2");
		MyOrder orders = start(MyOrder.class);
		View header = row(rows(orders, 2), 0);
		assertEquals("确认收货", text(header, R.id.go_pay));

		header.findViewById(R.id.go_pay).performClick();
		waitForToast("确认收货成功");
		assertStarted(orders, MyOrder.class);
		// The confirmed order now appears in the server's list for state "3".
		assertTrue(WebServiceHelper.getHttp("order", "list", user, "", "0", "3").contains(sn));
	}

	@Test
	public void payingAnUnpaidOrderIsDeclinedAndItsHeaderOpensTheShop() throws Exception {
		String sn = order();
		MyOrder orders = start(MyOrder.class);
		ListView list = rows(orders, 2);
		View header = row(list, 0);
		assertEquals("去付款", text(header, R.id.go_pay));
		header.findViewById(R.id.go_pay).performClick();
		// Paying an unpaid order ends with an "unpaid" log under the "pay" tag, starts nothing and
		// leaves the order in state "0".
		waitFor(() -> ShadowLog.getLogsForTag("pay").stream().anyMatch(l -> "unpaid".equals(l.msg)));
		assertNull(shadowOf(orders).getNextStartedActivity());
		assertTrue(WebServiceHelper.getHttp("order", "list", user, "", "0", "0").contains(sn));

		list.performItemClick(header, 0, 0);
		Intent shop = assertStarted(orders, ShopActivity.class);
		assertEquals("1", shop.getStringExtra("shop_id"));
	}

	@Test
	public void goodsRowOpensItsOrderDetail() throws Exception {
		String first = order();
		order();
		MyOrder orders = start(MyOrder.class);
		ListView list = rows(orders, 4);
		// Row 3 is the goods row of the second order listed, and its detail is that of the first
		// order made, so newer orders come first.
		list.performItemClick(row(list, 3), 3, 3);
		MyOrderItem detail = (MyOrderItem) follow(orders);
		waitFor(() -> text(detail, R.id.order_item).length() > 0);
		assertEquals("订单号:" + first + "\n订单状态:未付款\n店铺:解放碑鲜果坊\n奉节脐橙  x2  ¥6.8\n合计:18.60",
				text(detail, R.id.order_item));
	}

	@Test
	public void unknownOrderDetailSaysItFailed() {
		// The detail screen takes the order number from the "order_number" extra.
		start(MyOrderItem.class, new Intent(app, MyOrderItem.class).putExtra("order_number", "nosuch"));
		waitForToast("获取订单详情失败");
	}
}
