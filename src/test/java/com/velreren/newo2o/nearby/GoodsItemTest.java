/*
 * Tests the goods detail screen against the server. open starts it for one goods id and waits for
 * its name. The tests then press the quantity, add-to-cart and buy buttons and check toasts,
 * started intents, the server cart and the rows kept in Common under goodslist.
 */
package com.velreren.newo2o.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.velreren.newo2o.AppTest;
import com.velreren.newo2o.Common;
import com.velreren.newo2o.R;
import com.velreren.newo2o.bean.Goods;
import com.velreren.newo2o.mine.LoginActivity;
import com.velreren.newo2o.tools.WebServiceHelper;

import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Goods detail, its quantity, add to cart and buy now. */
public class GoodsItemTest extends AppTest {
	private GoodsItemActivity item;
	private View screen;

	private void open(String bgoodsId, String name) {
		item = start(GoodsItemActivity.class, new Intent(app, GoodsItemActivity.class).putExtra("b_goodsid", bgoodsId));
		screen = item.getWindow().getDecorView();
		waitFor(() -> text(screen, R.id.goods_name).equals(name));
	}

	@Test
	public void quantityButtonsThenAddToCartPutsTheQuantityInTheServerCart() throws Exception {
		String userId = loggedIn();
		open("1003", "西瓜果切");
		assertEquals("12", text(screen, R.id.goods_price));
		assertEquals("盒", text(screen, R.id.goods_unit));
		// At the starting quantity of 1, minus is refused with a toast; plus, plus, minus then
		// gives 1+1+1-1 = 2.
		click(item, R.id.jian_icon);
		assertEquals("数量不能减少了", ShadowToast.getTextOfLatestToast());
		assertEquals("1", text(screen, R.id.goods_number));
		click(item, R.id.add_number);
		click(item, R.id.add_number);
		click(item, R.id.jian_icon);
		assertEquals("2", text(screen, R.id.goods_number));

		click(item, R.id.mast_add_shopping_cart);
		waitForToast("加入购物车成功");
		// A successful add closes the screen, and the server cart holds the chosen quantity.
		assertTrue(item.isFinishing());
		JSONArray cart = new JSONArray(WebServiceHelper.getHttp("cart", "list", "", userId));
		assertEquals("1003", cart.getJSONObject(0).getString("bgoods_id"));
		assertEquals("2", cart.getJSONObject(0).getString("goods_num"));
	}

	@Test
	public void buyNowPassesTotalAndShopAndGoodsRows() throws Exception {
		loggedIn();
		open("2008", "好丽友派");
		click(item, R.id.add_number);
		click(item, R.id.add_number);
		click(item, R.id.mast_buy);

		Intent buy = shadowOf(item).getNextStartedActivity();
		assertEquals(GoodsBuy.class.getName(), buy.getComponent().getClassName());
		assertEquals("good", buy.getStringExtra("buy"));
		// Worked total: 3 of goods 2008 at 12.8 is 38.4, so the shop row's delivery price of 3 is
		// not included.
		assertEquals("38.4", buy.getStringExtra("totalprice"));
		@SuppressWarnings("unchecked")
		List<Goods> rows = (List<Goods>) Common.getValue("goodslist");
		assertEquals(2, rows.size());
		assertEquals(0, rows.get(0).getType());
		assertEquals("观音桥便利店", rows.get(0).getShop_name());
		assertEquals("3", rows.get(0).getDev_price());
		assertEquals(1, rows.get(1).getType());
		assertEquals("2008", rows.get(1).getBgoods_id());
		assertEquals("3", rows.get(1).getGoods_num());
		assertEquals("12.8", rows.get(1).getGoods_price());
	}

	@Test
	public void loggedOutIsSentToLogin() {
		open("1001", "奉节脐橙");
		click(item, R.id.add_number);
		// When logged out, even the quantity button sends the user to login and closes the screen,
		// leaving the quantity at 1.
		assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
		Intent login = shadowOf(item).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(item.isFinishing());
		assertEquals("1", text(screen, R.id.goods_number));
	}
}
