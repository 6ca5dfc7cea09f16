/*
 * Tests image loading through UtilCachImage and UtilCachImageTwo, which fetch from the server,
 * write a disk cache and keep bitmaps in memory, and also tests the UtilCach store and the
 * UtilImage helpers. To see where a shown bitmap came from, the tests delete the disk file between
 * loads and compare bitmap identity. The native graphics mode makes the pixels the tests read
 * real.
 */
package com.velreren.newo2o.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.util.utiltools.UtilCach;
import com.util.utiltools.UtilCachImageTwo;
import com.util.utiltools.UtilFile;
import com.util.utiltools.UtilImage;
import com.velreren.newo2o.AppTest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** Images from memory, disk and server (UtilCachImage, UtilCachImageTwo) and UtilImage. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoadTest extends AppTest {

	/**
	 * The tag holds the same url string the test then passes to the loader.
	 */
	private ImageView view(String url) {
		ImageView view = new ImageView(app);
		view.setTag(url);
		return view;
	}

	private static Bitmap shown(ImageView view) {
		waitFor(() -> view.getDrawable() != null);
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	private static File png(File file, int w, int h) throws Exception {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	@Test
	public void loaderDownloadsToDiskThenServesFromMemoryAndRefusesEscapingPaths() throws Exception {
		UtilCachImage loader = UtilCachImage.newInstance(WebServiceHelper.path);
		File file = new File(UtilCachImage.servicePath + "/img/g1001.png");
		file.delete();
		ImageView first = view("/img/g1001.png");
		loader.loadImgaview("/img/g1001.png", first, true);
		Bitmap bitmap = shown(first);
		assertEquals(48, bitmap.getWidth());
		// The disk copy must match the server's file byte for byte.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/img/g1001.png")),
				Files.readAllBytes(file.toPath()));

		file.delete();
		ImageView again = view("/img/g1001.png");
		loader.loadImgaview("/img/g1001.png", again, true);
		// With the disk file deleted, the same Bitmap instance comes back for both load overloads,
		// so it is served from memory.
		assertSame(bitmap, ((BitmapDrawable) again.getDrawable()).getBitmap());
		ImageView roundable = view("/img/g1001.png");
		loader.loadImgaview("/img/g1001.png", roundable, true, false);
		assertSame(bitmap, ((BitmapDrawable) roundable.getDrawable()).getBitmap());

		// A path climbing out of servicePath must give no image. Loading g1002 afterwards and
		// waiting for it lets the loader reach the escaping request first.
		File outside = png(new File(new File(UtilCachImage.servicePath).getParentFile(), "outside.png"), 4, 4);
		ImageView escaping = view("../outside.png");
		loader.loadImgaview("../outside.png", escaping, true);
		ImageView next = view("/img/g1002.png");
		loader.loadImgaview("/img/g1002.png", next, false);
		shown(next);
		assertNull(escaping.getDrawable());
		outside.delete();
	}

	@Test
	public void utilCachImageTwoDownloadsAndRounds() {
		File file = new File(UtilFile.CACH_IMG_PATH + "g1003.png");
		file.delete();
		ImageView view = new ImageView(app);
		// The disk file is named by the url's last part under UtilFile.CACH_IMG_PATH. Rounding
		// leaves the corner pixel transparent and the centre of the 48-pixel image opaque.
		UtilCachImageTwo.newInstance(server.url()).loadImgaview("/img/g1003.png", view, true, true);
		Bitmap round = shown(view);
		assertTrue(file.isFile());
		assertEquals(0, Color.alpha(round.getPixel(0, 0)));
		assertEquals(255, Color.alpha(round.getPixel(24, 24)));
	}

	@Test
	public void cacheKeepsEveryImageThatSeveralLoadsPutAtOnce() throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		// Ten rounds of four threads, each putting 5000 distinct keys at the same time. After
		// join, every key must read back the same bitmap, so no concurrent put may be lost.
		for (int round = 0; round < 10; round++) {
			UtilCach<Bitmap> cache = new UtilCach<>();
			Thread[] loads = new Thread[4];
			for (int t = 0; t < loads.length; t++) {
				String prefix = t + "/";
				loads[t] = new Thread(() -> {
					for (int i = 0; i < 5000; i++) {
						cache.putCach(prefix + i, bitmap);
					}
				});
				loads[t].start();
			}
			for (Thread load : loads) {
				load.join();
			}
			for (int t = 0; t < loads.length; t++) {
				for (int i = 0; i < 5000; i++) {
					assertSame(bitmap, cache.getCach(t + "/" + i));
				}
			}
		}
	}

	@Test
	public void utilImageScalesDecodesAndRounds() throws Exception {
		File wide = png(new File(UtilFile.CACH_IMG_PATH + "wide.png"), 400, 200);
		Bitmap fitted = UtilImage.CompressionImage(wide, 100, 100);
		// Fitting 400 by 200 into 100 by 100 may give any width from 50 to 100 pixels.
		assertTrue(fitted.getWidth() <= 100 && fitted.getWidth() >= 50);
		Bitmap half = UtilImage.compressImg(new FileInputStream(wide), 2);
		// A factor of 2 halves each side, so 400 by 200 becomes 200 by 100.
		assertEquals(200, half.getWidth());
		assertEquals(100, half.getHeight());
		File text = new File(UtilFile.CACH_IMG_PATH + "note.png");
		Files.write(text.toPath(), "not an image".getBytes());
		assertThrows(Exception.class, () -> UtilImage.CompressionImage(text, 100, 100));

		Bitmap round = UtilImage.toRoundBitmap(half);
		// Rounding 200 by 100 gives a circle as wide as the shorter side, 100, transparent at the
		// corner and red at the centre.
		assertEquals(100, round.getWidth());
		assertEquals(0, Color.alpha(round.getPixel(1, 1)));
		assertEquals(Color.RED, round.getPixel(50, 50));

		TextView label = new TextView(app);
		label.setText("label");
		label.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 40));
		UtilImage.measureView(label);
		// The fixed layout height of 40 is kept, and wrap_content gives a positive width.
		assertEquals(40, label.getMeasuredHeight());
		assertTrue(label.getMeasuredWidth() > 0);
	}
}
