/*
 * Checks the cart tab (Shopping_cart) and its adapter (Shop_CartAdapter). Goods go into the cart
 * on the server through add(); cart() opens the tab and waits until the total text equals the one
 * given, which also means the rows have loaded. The list keeps one extra entry at position 0, then
 * each shop's row followed by its goods rows. Tick state lives in the adapter's static isSelected,
 * and buying puts the chosen rows under "goodslist" in Common for GoodsBuy.
 */
package com.velreren.newo2o.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.velreren.newo2o.AppTest;
import com.velreren.newo2o.Common;
import com.velreren.newo2o.R;
import com.velreren.newo2o.bean.Goods;
import com.velreren.newo2o.tools.WebServiceHelper;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The cart tab. */
public class CartTest extends AppTest {

	/**
	 * The quantity goes to the server as a decimal string.
	 */
	static void add(String user, String goods, int num) {
		WebServiceHelper.getHttp("cart", "add", goods, user, num + "");
	}

	/** Ticks are kept across cart screens, as in one run of the app; each test starts with none. */
	@Before
	@After
	public void forgetTicks() {
		// isSelected is static, so ticks would otherwise carry over from one test to the next.
		Shop_CartAdapter.isSelected.clear();
	}

	/** The cart tab once it shows this total. */
	static Shopping_cart cart(String total) {
		Shopping_cart cart = start(Shopping_cart.class);
		// The total is the last thing filled, so an exact match stands for a finished load.
		waitFor(() -> text(cart, R.id.count_price_text).equals(total));
		return cart;
	}

	@Test
	public void cartShowsShopsGoodsAndTotalAndPlusMinusUpdateTheServer() throws Exception {
		String user = loggedIn();
		add(user, "1001", 2);
		add(user, "2001", 3);
		add(user, "1002", 1);
		// 2×1001 + 3×2001 + 1×1002 give 27.1; one more 1001 gives 33.9, so it costs 6.8; one less
		// 2001 gives 31.9, so it costs 2.0, leaving 7.5 for 1002.
		Shopping_cart cart = cart("27.1元");
		ListView list = cart.findViewById(R.id.shoping_cart_listview);
		// 6 entries: the extra one, a shop with two goods, and a shop with one.
		assertEquals(6, list.getAdapter().getCount());
		assertEquals("解放碑鲜果坊", text(row(list, 1), R.id.shopname_cart));
		assertEquals("奉节脐橙", text(row(list, 2), R.id.shopping_cart_goods_name));
		assertEquals("2", text(row(list, 2), R.id.shopping_cart_goods_number_text));
		assertEquals("红富士苹果", text(row(list, 3), R.id.shopping_cart_goods_name));
		assertEquals("观音桥便利店", text(row(list, 4), R.id.shopname_cart));
		assertEquals("农夫山泉550ml", text(row(list, 5), R.id.shopping_cart_goods_name));

		row(list, 2).findViewById(R.id.add_shopping_cart_goods_add_number).performClick();
		waitFor(() -> text(cart, R.id.count_price_text).equals("33.9元"));
		row(list, 5).findViewById(R.id.jian_shopping_cart_goods_jian_icon).performClick();
		waitFor(() -> text(cart, R.id.count_price_text).equals("31.9元"));
		assertEquals("2", text(row(list, 5), R.id.shopping_cart_goods_number_text));
	}

	@Test
	public void minusAtOneAsksThenDeletesAndEmptyCartShowsZeroAndRefusesBuying() throws Exception {
		String user = loggedIn();
		add(user, "1002", 1);
		Shopping_cart cart = cart("7.5元");
		ListView list = cart.findViewById(R.id.shoping_cart_listview);
		// Minus at quantity 1 asks to delete instead of going to 0.
		row(list, 2).findViewById(R.id.jian_shopping_cart_goods_jian_icon).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否删除该商品", shadowOf(dialog).getMessage().toString());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("删除成功");
		waitForToast("加载完成");
		// An empty cart shows "0" with no unit, and the server's list answers "null".
		assertEquals("0", text(cart, R.id.count_price_text));
		assertEquals("null", WebServiceHelper.getHttp("cart", "list", "", user));
		click(cart, R.id.gobuy_order);
		assertEquals("请至少选择一样商品!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(cart).getNextStartedActivity());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void buyingPassesTheCartRowsAndTotalToConfirmOrder() throws Exception {
		String user = loggedIn();
		add(user, "1001", 2);
		Shopping_cart cart = cart("13.6元");
		click(cart, R.id.gobuy_order);

		Intent buy = assertStarted(cart, GoodsBuy.class);
		assertEquals("cart", buy.getStringExtra("buy"));
		assertEquals("13.6元", buy.getStringExtra("totalprice"));
		// One goods item gives two entries: its shop at 0 and the goods at 1.
		List<Goods> rows = (List<Goods>) Common.getValue("goodslist");
		assertEquals(2, rows.size());
		assertEquals("奉节脐橙", rows.get(1).getGoodname());
	}

	private static boolean ticked(ListView list, int position) {
		return ((CheckBox) row(list, position).findViewById(R.id.check_shopping_goods)).isChecked();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void untickedGoodsAreLeftOutOfTheOrderAndGoodsAddedLaterShowTicked() throws Exception {
		String user = loggedIn();
		add(user, "2001", 3);
		// The cart opens once with only 2001 before 1001 is added; the second opening shows 19.6,
		// that is 6.0 + 13.6, with both rows ticked.
		cart("6.0元");
		add(user, "1001", 2);
		Shopping_cart cart = cart("19.6元");
		ListView list = cart.findViewById(R.id.shoping_cart_listview);
		assertTrue(ticked(list, 2));
		assertTrue(ticked(list, 4));

		// Unticking the 2001 row drops it from the order: the total becomes 13.6 and only the 1001
		// shop and goods are passed on.
		row(list, 4).findViewById(R.id.check_shopping_goods).performClick();
		assertFalse(ticked(list, 4));
		click(cart, R.id.gobuy_order);
		assertEquals("13.6元", assertStarted(cart, GoodsBuy.class).getStringExtra("totalprice"));
		List<Goods> rows = (List<Goods>) Common.getValue("goodslist");
		assertEquals(2, rows.size());
		assertEquals("解放碑鲜果坊", rows.get(0).getShop_name());
		assertEquals("奉节脐橙", rows.get(1).getGoodname());
	}

	/**
	 * A bare goods row with type 1, a cart id and an image path, enough for the adapter to draw
	 * it.
	 */
	private static Goods goods(String cartId, String img) {
		Goods goods = new Goods();
		goods.setType(1);
		goods.setCart_id(cartId);
		goods.setImg(img);
		return goods;
	}

	@Test
	public void recycledRowWithoutImageDropsThePreviousPicture() {
		ListView list = new ListView(app);
		Shop_CartAdapter adapter = new Shop_CartAdapter(app, Arrays.asList(goods("1", "/img/g1001.png"), goods("2", "")), null);
		View view = adapter.getView(0, null, list);
		ImageView image = view.findViewById(R.id.shopping_cart_goods_icon);
		waitFor(() -> image.getDrawable() != null);
		// The first row's view is reused for the entry with an empty image path, and its picture
		// must be cleared, not kept.
		adapter.getView(1, view, list);
		assertNull(image.getDrawable());
	}
}
