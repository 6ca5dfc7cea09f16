/*
 * Checks the merchant screen for one shop id, including the dial intent for its phone, and the
 * rule CheckDate.jsonTime applies to business hours.
 */
package com.velreren.newo2o.nearby;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.velreren.newo2o.AppTest;
import com.velreren.newo2o.R;
import com.velreren.newo2o.tools.CheckDate;

import org.junit.Test;

/** Merchant info and dial, and the business hours rule that shop rows show. */
public class MerchantTest extends AppTest {

	@Test
	public void showsShopInfoAndDialsItsPhone() {
		MerchantActivity merchant = start(MerchantActivity.class,
				new Intent(app, MerchantActivity.class).putExtra("shop_id", "1"));
		View screen = merchant.getWindow().getDecorView();
		waitFor(() -> text(screen, R.id.merchant_name).equals("解放碑鲜果坊"));
		assertEquals("重庆市渝中区民族路188号", text(screen, R.id.merchant_address));
		assertEquals("023-63701234", text(screen, R.id.merchant_phone));
		assertEquals("8:00至22:00", text(screen, R.id.merchant_time));

		// ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
		click(merchant, R.id.call_image);
		Intent dial = shadowOf(merchant).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:023-63701234", dial.getDataString());
	}

	@Test
	public void businessHoursReadStartAndEndOrNothing() {
		// A JSON object with start and end hours becomes start:00至end:00, while the text null and
		// any non-JSON text both give an empty string.
		assertEquals("9:00至21:00", CheckDate.jsonTime("{\"start\":\"9\",\"end\":\"21\"}"));
		assertEquals("", CheckDate.jsonTime("null"));
		assertEquals("", CheckDate.jsonTime("9-21"));
	}
}
