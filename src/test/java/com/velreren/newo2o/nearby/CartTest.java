package com.velreren.newo2o.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.velreren.newo2o.AppTest;
import com.velreren.newo2o.Common;
import com.velreren.newo2o.R;
import com.velreren.newo2o.bean.Goods;
import com.velreren.newo2o.tools.WebServiceHelper;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 15, the cart tab. */
public class CartTest extends AppTest {

	static void add(String user, String goods, int num) {
		WebServiceHelper.getHttp("cart", "add", goods, user, num + "");
	}

	/** The cart tab once it shows this total. */
	static Shopping_cart cart(String total) {
		Shopping_cart cart = start(Shopping_cart.class);
		waitFor(() -> text(cart, R.id.count_price_text).equals(total));
		return cart;
	}

	@Test
	public void cartShowsShopsGoodsAndTotalAndPlusMinusUpdateTheServer() throws Exception {
		String user = loggedIn();
		add(user, "1001", 2);
		add(user, "2001", 3);
		add(user, "1002", 1);
		Shopping_cart cart = cart("27.1元");
		ListView list = cart.findViewById(R.id.shoping_cart_listview);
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
		row(list, 2).findViewById(R.id.jian_shopping_cart_goods_jian_icon).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否删除该商品", shadowOf(dialog).getMessage().toString());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("删除成功");
		waitForToast("加载完成");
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
		List<Goods> rows = (List<Goods>) Common.getValue("goodslist");
		assertEquals(2, rows.size());
		assertEquals("奉节脐橙", rows.get(1).getGoodname());
	}
}
