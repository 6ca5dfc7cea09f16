/*
 * Follows a region change from the nearby list (NearbyActivity) through the region screen
 * (AreaActivity) and back. The stored district decides which region is marked; tapping a region
 * broadcasts it under action "com.velreren.nearby" with its name and id. The nearby list then
 * reloads with that region's shops and shows the region's name.
 */
package com.velreren.newo2o.nearby;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.velreren.newo2o.AppTest;
import com.velreren.newo2o.Common;
import com.velreren.newo2o.R;

import java.util.List;

import org.junit.Test;

/** Region choice and the nearby list's region change. */
public class AreaTest extends AppTest {

	@Test
	public void marksStoredDistrictAndTapNarrowsNearbyToTheRegion() {
		// "江北区" is the second of the three regions, so only row 1's select mark is visible.
		Common.getSharedPreferences(app).edit().putString(Common.currentdistrict, "江北区").commit();
		NearbyActivity nearby = start(NearbyActivity.class);
		ListView shops = nearby.findViewById(R.id.nearby_listview);
		// Waiting for the first load's 5 entries first means the later count of 2 can only come
		// from the reload.
		waitFor(() -> shops.getAdapter() != null && shops.getAdapter().getCount() == 5);
		click(nearby, R.id.addrdss_btn);
		AreaActivity area = (AreaActivity) follow(nearby);
		ListView regions = area.findViewById(R.id.listview);
		waitFor(() -> regions.getAdapter() != null);

		assertEquals("江北区", text(area.getWindow().getDecorView(), R.id.location_area));
		String[] names = {"渝中区", "江北区", "南岸区"};
		assertEquals(3, regions.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			View row = regions.getAdapter().getView(i, null, regions);
			assertEquals(names[i], text(row, R.id.tv_area_item));
			assertEquals(i == 1 ? View.VISIBLE : View.GONE, row.findViewById(R.id.select_area).getVisibility());
		}

		regions.performItemClick(regions.getAdapter().getView(2, null, regions), 2, 2);
		// Idling the main looper runs the tap's pending work before the broadcasts are read.
		shadowOf(Looper.getMainLooper()).idle();
		NearbyTest.layOut(shops); // back on the list before its region's shops arrive
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The last broadcast is the choice; the region at position 2 carries id "3".
		Intent choice = sent.get(sent.size() - 1);
		assertEquals("com.velreren.nearby", choice.getAction());
		assertEquals("南岸区", choice.getStringExtra("area"));
		assertEquals("3", choice.getStringExtra("area_id"));
		assertEquals("南岸区", text(area.getWindow().getDecorView(), R.id.location_area));

		// The region has one shop, at position 1 of the reloaded list.
		waitFor(() -> shops.getAdapter().getCount() == 2);
		assertEquals("南坪生活超市", text(shops.getAdapter().getView(1, null, shops), R.id.shop_name));
		assertEquals("南岸区", text(nearby.getWindow().getDecorView(), R.id.current_address_text));
	}
}
