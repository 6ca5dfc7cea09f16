/*
 * Tests the recommend grid against the server, and the toast shown when the server cannot be
 * reached.
 */
package com.velreren.newo2o.recommend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.velreren.newo2o.AppTest;
import com.velreren.newo2o.R;
import com.velreren.newo2o.nearby.GoodsItemActivity;
import com.velreren.newo2o.tools.WebServiceHelper;

import org.junit.Test;

/** The recommend tab. */
public class RecommendTest extends AppTest {

	@Test
	public void gridShowsRecommendedGoodsAndOpensOne() {
		RecommendActivity recommend = start(RecommendActivity.class);
		GridView grid = recommend.findViewById(R.id.gridview_recommend);
		waitFor(() -> grid.getAdapter() != null);
		// The progress bar is hidden once the grid is filled.
		assertEquals(View.GONE, recommend.findViewById(R.id.progressBar).getVisibility());
		assertEquals(5, grid.getAdapter().getCount());
		View first = grid.getAdapter().getView(0, null, grid);
		assertEquals("奉节脐橙", text(first, R.id.gooods_name));
		assertEquals("6.8元/斤", text(first, R.id.goods_price_recommemd));

		grid.performItemClick(first, 0, 0);
		Intent open = shadowOf(recommend).getNextStartedActivity();
		assertEquals(GoodsItemActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("1001", open.getStringExtra("b_goodsid"));
	}

	@Test
	public void unreachableServerShowsAToast() {
		// Points the client at port 1 on the local host, where the load fails; the screen must
		// still show the toast and hide its progress bar.
		WebServiceHelper.endPoint = "http://127.0.0.1:1/interfaceapi.php/Interapi";
		RecommendActivity recommend = start(RecommendActivity.class);
		waitForToast("暂无推荐商品");
		assertEquals(View.GONE, recommend.findViewById(R.id.progressBar).getVisibility());
	}
}
