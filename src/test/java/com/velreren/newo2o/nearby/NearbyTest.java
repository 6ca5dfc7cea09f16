/*
 * Tests the nearby shops screen. Before each test a position and district go into the shared
 * preferences, and the screen is opened until its list shows four shop rows. rows builds fresh
 * views from the adapter past the header. The tests drive the list with searches through the title
 * field's editor action, with pull-down drags and with handler messages, then check row order,
 * started intents and the header's progress bar.
 */
package com.velreren.newo2o.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.velreren.newo2o.AppTest;
import com.velreren.newo2o.Common;
import com.velreren.newo2o.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** Nearby shops by distance, refresh, search, open a shop and dial it. */
public class NearbyTest extends AppTest {
	private NearbyActivity nearby;
	private ListView list;

	@Before
	public void storePositionAndOpen() {
		Common.getSharedPreferences(app).edit().putString(Common.currentlatitude, "29.5630")
				.putString(Common.currentlongitude, "106.5516").putString(Common.currentdistrict, "渝中区").commit();
		nearby = start(NearbyActivity.class);
		list = nearby.findViewById(R.id.nearby_listview);
		waitFor(() -> rows().size() == 4);
	}

	/** The data rows (after the header) as views from the list's adapter. */
	private List<View> rows() {
		List<View> rows = new ArrayList<>();
		// Position 0 is the header, so counting starts at 1; while there is no adapter the loop
		// adds nothing and the waits go on.
		for (int i = 1; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			rows.add(list.getAdapter().getView(i, null, list));
		}
		return rows;
	}

	/** Lays the rows out again unmeasured, as a touch does; a list changed unnotified throws here. */
	static void layOut(ListView list) {
		list.onTouchModeChanged(true);
	}

	private void search(String keyword) {
		EditText title = nearby.findViewById(R.id.title);
		title.setText(keyword);
		title.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	private void pullDown() {
		long t = SystemClock.uptimeMillis();
		// One gesture dragging from y 10 to y 1000, far enough to pull the list's header into
		// refresh.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 1000, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 1000, 0));
	}

	@Test
	public void listsShopsByDistanceThenOpensAndDialsOne() {
		long last = 0;
		for (View row : rows()) {
			String distance = text(row, R.id.merchat_location);
			// Distances are whole metres with an m suffix and never decrease down the list.
			assertTrue(distance, distance.endsWith("m"));
			long metres = Long.parseLong(distance.replace("m", ""));
			assertTrue(metres >= last);
			last = metres;
		}
		View first = rows().get(0);
		assertEquals("观音桥便利店", text(first, R.id.shop_name));
		assertEquals("7:00至23:00", text(first, R.id.price_shop_time));

		// Position 1, because the header takes position 0.
		list.performItemClick(first, 1, 1);
		Intent open = shadowOf(nearby).getNextStartedActivity();
		assertEquals(ShopActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("2", open.getStringExtra("shop_id"));
		assertEquals("观音桥便利店", open.getStringExtra("shop_name"));

		first.findViewById(R.id.tellnumber).performClick();
		// The dial is started from the application, not the activity, so it is read from the app's
		// shadow.
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:023-67851234", dial.getDataString());
	}

	@Test
	public void searchSendsStoredPositionAndRefreshReloads() {
		String distance = text(rows().get(3), R.id.merchat_location);
		assertEquals("南坪生活超市", text(rows().get(3), R.id.shop_name));
		search("南坪");
		waitFor(() -> rows().size() == 1);
		assertEquals("南坪生活超市", text(rows().get(0), R.id.shop_name));
		// The shop found by search shows the same distance as in the full list, so both loads
		// measure from the same stored position.
		assertEquals(distance, text(rows().get(0), R.id.merchat_location));

		pullDown();
		waitFor(() -> rows().size() == 4);

		search("无此店");
		waitForToast("数据加载完成!");
		assertEquals(0, rows().size());
		click(nearby, R.id.reflash);
		waitFor(() -> rows().size() == 4);
	}

	@Test
	public void emptyShopListsEndTheRefreshAndEmptyTheList() {
		NearbyActivity.Myhandler handler = nearby.new Myhandler();
		View progress = list.getAdapter().getView(0, null, list).findViewById(R.id.head_progressBar);
		for (int what : new int[] {0, 2}) { // a nearby load, then a search
			pullDown(); // the first drag may only scroll the list to its top
			pullDown();
			assertEquals(View.VISIBLE, progress.getVisibility());
			// Hands an empty JSON array straight to the handler as message 0, then as message 2.
			// Each must clear the rows and hide the refresh progress, and the four rows are
			// awaited again before the next round.
			handler.handleMessage(handler.obtainMessage(what, "[]"));
			layOut(list);
			assertEquals(View.GONE, progress.getVisibility());
			assertEquals(0, rows().size());
			waitFor(() -> rows().size() == 4);
		}
	}

	@Test
	public void pagerRemovesThePageItDestroys() {
		ViewPager pager = new ViewPager(nearby);
		PageViewAdapter adapter = new PageViewAdapter(app, new int[] {R.drawable.guanggao, R.drawable.guanggao});
		adapter.instantiateItem(pager, 1);
		adapter.destroyItem(pager, 0, adapter.instantiateItem(pager, 0));
		adapter.destroyItem(pager, 0, adapter.instantiateItem(pager, 0));
		// Worked count: position 1 adds one view, and each instantiate of 0 adds one that its
		// destroy removes, so 1+1-1+1-1 = 1.
		assertEquals(1, pager.getChildCount());
	}
}
