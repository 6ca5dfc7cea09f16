/*
 * Tests the static helpers under Robolectric with native graphics. UtilJson reads fields from a
 * server reply and round-trips objects through serialization. UtilDate formats and parses dates
 * and epoch seconds. UtilFile.getFile recompresses only images larger than the upload limit, and
 * UtilLog appends timestamped lines. Tests that change global state, such as the upload limit or
 * the default time zone, restore it in a finally block.
 */
package com.util.utiltools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.util.widget.UtilVersionUpdate.ServerVersion;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The data helpers the screens rest on (UtilJson, UtilDate, UtilFile.getFile, UtilLog). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DataHelpersTest {

	@Test
	public void jsonReadsShowDataAndTopLevelAndSerializes() {
		String reply = "{\"status\":0,\"message\":\"无货\",\"show_data\":{\"version\":\"1.1\",\"count\":3}}";
		// getModel and getCount read inside show_data, while getStatus and getMessage read the top
		// level of the reply.
		assertEquals("1.1", UtilJson.getModel(reply, ServerVersion.class).version);
		assertEquals(0, UtilJson.getStatus(reply));
		assertEquals("无货", UtilJson.getMessage(reply));
		assertEquals(3, UtilJson.getCount(reply));

		Map<String, Integer> cart = new HashMap<>(Map.of("g1001", 2));
		assertEquals(cart, UtilJson.serializeToObject(UtilJson.serializeObject(cart)));
		// An object that cannot be serialized gives null rather than throwing.
		assertNull(UtilJson.serializeObject(new Object()));
		// Three arbitrary bytes cannot be read back, so the result is null.
		assertNull(UtilJson.serializeToObject(new byte[] { 1, 2, 3 }));
	}

	@Test
	public void datesFormatParseAndConvertEpochSeconds() {
		// The deprecated constructor counts years from 1900 and months from 0, so 124 and 2 mean
		// March 2024.
		Date date = new Date(124, 2, 5, 9, 8, 7);
		assertEquals("2024-03-05", UtilDate.toDateStr(date));
		assertEquals("2024-03-05 09:08:07", UtilDate.toDateTimeStr(date));
		// A one-digit month and day are padded: "2024-3-5" becomes "2024-03-05".
		assertEquals("2024-03-05", UtilDate.strDateToDate("2024-3-5"));
		assertNull(UtilDate.strDateToDate("5 March"));
		TimeZone zone = TimeZone.getDefault();
		try {
			// getTimes uses the default zone, so it is fixed here: 60 seconds after the epoch is
			// 00:01 UTC, shown as 08:01:00 at UTC+8.
			TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
			assertEquals("1970-01-01 08:01:00", UtilDate.getTimes("60"));
			assertNull(UtilDate.getTimes("soon"));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void getFileCompressesOnlyFilesOverTheLimitAndClosesItsFiles() throws Exception {
		File photo = new File(UtilFile.CACH_BASE_PATH + "photo.png");
		UtilFile.checkIsExit(photo);
		// Seeded random opaque pixels barely compress as PNG, so the JPEG result is smaller;
		// OR-ing 0xff000000 sets full alpha.
		Bitmap noise = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
		Random random = new Random(1);
		for (int x = 0; x < 400; x++) {
			for (int y = 0; y < 200; y++) {
				noise.setPixel(x, y, random.nextInt() | 0xff000000);
			}
		}
		try (FileOutputStream out = new FileOutputStream(photo)) {
			noise.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		try {
			// A limit one byte under the file's size puts the file over it.
			UtilFile.setMaxUpLoad(photo.length() - 1);
			File sent = UtilFile.getFile(photo);
			assertTrue(sent.getPath().startsWith(UtilFile.CACH_IMG_PATH) && sent.getName().endsWith(".jpg"));
			assertTrue(sent.length() < photo.length());
			BitmapFactory.Options options = new BitmapFactory.Options();
			BitmapFactory.decodeFile(sent.getPath(), options);
			assertEquals("image/jpeg", options.outMimeType);
			// The 400-pixel-wide source comes back 200 wide.
			assertEquals(200, options.outWidth);
			// Counting entries in /proc/self/fd checks that ten more calls do not leave ten files
			// open.
			int open = new File("/proc/self/fd").list().length;
			for (int i = 0; i < 10; i++) {
				UtilFile.getFile(photo);
			}
			assertTrue(new File("/proc/self/fd").list().length < open + 10);

			UtilFile.setMaxUpLoad(photo.length());
			// At a limit equal to the size, the same File is returned untouched, so only files
			// strictly over the limit are recompressed.
			assertSame(photo, UtilFile.getFile(photo));
		} finally {
			UtilFile.setMaxUpLoad(512000);
		}
	}

	@Test
	public void logAppendsTimedLinesToItsFile() throws Exception {
		// The directory is created first so the log file can be written there.
		new File(UtilFile.CACH_BASE_PATH).mkdirs();
		File file = new File(UtilFile.CACH_BASE_PATH + "orders.txt");
		file.delete();
		// The third argument names the file, here orders.txt under the cache base path.
		UtilLog.log("pay", "first", "orders");
		UtilLog.log("pay", "second", "orders");
		// Each entry is a newline, a timestamp, two spaces, the tag and a colon, then the message.
		String time = "\n\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d  pay:";
		assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
				.matches(time + "first" + time + "second"));
	}
}
