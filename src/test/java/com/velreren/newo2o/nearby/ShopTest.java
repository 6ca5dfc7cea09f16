/*
 * Tests the shop screen for shop 2. Each test starts it and waits until the goods list holds its
 * first page of 10. The goods list carries a footer, so goods() unwraps the HeaderViewListAdapter
 * to count and build goods rows only. With no header, those positions match the list's own. The
 * tests pick a category in the side list or a tab in the RadioGroup last in lay, search through
 * seach_goods, load further pages with onLoad and feed the handler directly.
 */
package com.velreren.newo2o.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velreren.newo2o.AppTest;
import com.velreren.newo2o.R;
import com.velreren.newo2o.mine.LoginActivity;
import com.velreren.newo2o.tools.WebServiceHelper;

import org.junit.Before;
import org.junit.Test;

/** A shop's categories, goods pages, search, add to cart, merchant info and goods detail. */
public class ShopTest extends AppTest {
	private ShopActivity shop;
	private ListView goods;

	@Before
	public void openShop() {
		shop = start(ShopActivity.class, new Intent(app, ShopActivity.class)
				.putExtra("shop_id", "2").putExtra("shop_name", "观音桥便利店"));
		goods = shop.findViewById(R.id.goods_listview);
		waitFor(() -> goods.getAdapter() != null && goods().getCount() == 10);
	}

	private ListAdapter goods() {
		// The cast holds only while the list has a header or footer, since a ListView wraps its
		// adapter only then.
		return ((HeaderViewListAdapter) goods.getAdapter()).getWrappedAdapter();
	}

	private String goodsName(int position) {
		return text(goods().getView(position, null, goods), R.id.order_name);
	}

	@Test
	public void categoriesTabsAndSearchFilterTheGoods() {
		assertEquals("观音桥便利店", text(shop.getWindow().getDecorView(), R.id.addrdss_btn));
		assertEquals("2元/瓶", text(goods().getView(0, null, goods), R.id.order_price));
		ListView side = shop.findViewById(R.id.listView);
		assertEquals(3, side.getAdapter().getCount());
		side.performItemClick(side.getAdapter().getView(2, null, side), 2, 2);
		TextView chosen = (TextView) side.getAdapter().getView(2, null, side);
		assertEquals("零食", chosen.getText().toString());
		// The chosen category gets the grey background and red text, while the others stay white.
		assertEquals(Color.parseColor("#f4f4f4"), ((ColorDrawable) chosen.getBackground()).getColor());
		assertEquals(Color.RED, chosen.getCurrentTextColor());
		assertEquals(Color.WHITE, ((ColorDrawable) side.getAdapter().getView(1, null, side).getBackground()).getColor());
		waitFor(() -> goods().getCount() == 7);
		assertEquals("奥利奥饼干", goodsName(0));

		LinearLayout lay = shop.findViewById(R.id.lay);
		RadioGroup tabs = (RadioGroup) lay.getChildAt(lay.getChildCount() - 1);
		assertEquals(3, tabs.getChildCount());
		assertEquals("坚果", ((TextView) tabs.getChildAt(2)).getText().toString());
		tabs.getChildAt(2).performClick();
		waitFor(() -> goods().getCount() == 4);
		assertEquals("每日坚果", goodsName(0));

		EditText search = shop.findViewById(R.id.seach_goods);
		search.setText("饼干");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> goods().getCount() == 2);
		assertEquals("苏打饼干", goodsName(1));

		search.setText("无此商品");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitForToast("无数据!");
		NearbyTest.layOut(goods);
		// With no results only the footer remains; layOut forces a layout so the child count is
		// current.
		assertEquals(1, goods.getChildCount()); // the footer alone
	}

	@Test
	public void loadAppendsTheNextPage() {
		shop.onLoad();
		// The second page adds 2 goods to the first 10, making 12.
		waitFor(() -> goods().getCount() == 12);
		assertEquals("碧根果", goodsName(11));
	}

	@Test
	public void loadsAtOnceAskForPagesInTurn() {
		shop.onLoad();
		shop.onLoad();
		waitForToast("无数据!");
		// Two loads in a row still give 12, not the 14 that two answers for the same second page
		// would make; the toast shows that the following page was empty.
		assertEquals(12, goods().getCount());
	}

	@Test
	public void emptyCategoryListShowsNoData() {
		ShopActivity.Myhandler handler = shop.new Myhandler();
		// A category answer with an empty parent array shows the no-data toast.
		handler.handleMessage(handler.obtainMessage(0, "{\"parent\":[]}"));
		waitForToast("无数据!");
	}

	@Test
	public void addToCartNeedsLoginThenReachesTheServerCart() throws Exception {
		View row = goods().getView(0, null, goods);
		row.findViewById(R.id.add_shopping_cart).performClick();
		Intent login = shadowOf(app).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// When logged out, the add button opens login from the application context with login set
		// to goodsitem. After login, the same row clicked again adds goods 2001 to the server
		// cart.
		assertEquals("goodsitem", login.getStringExtra("login"));

		String userId = loggedIn();
		row.findViewById(R.id.add_shopping_cart).performClick();
		waitForToast("加入购物车成功");
		assertTrue(WebServiceHelper.getHttp("cart", "list", "", userId).contains("\"bgoods_id\":\"2001\""));
	}

	@Test
	public void opensMerchantInfoAndGoodsDetail() {
		click(shop, R.id.shop_merchant);
		Intent merchant = shadowOf(shop).getNextStartedActivity();
		assertEquals(MerchantActivity.class.getName(), merchant.getComponent().getClassName());
		assertEquals("2", merchant.getStringExtra("shop_id"));

		goods.performItemClick(goods().getView(3, null, goods), 3, 3);
		Intent detail = shadowOf(shop).getNextStartedActivity();
		assertEquals(GoodsItemActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2004", detail.getStringExtra("b_goodsid"));
	}
}
