/*
 * Tests the dialog helpers on a plain Activity against AppTest's shop server. It covers the
 * loading dialog UtilThread shows around a request, the progress dialog UtilMessage builds with
 * its RoundProgress, and UtilCheckVersion's version dialog on success and on error. RoundProgress
 * drawing is checked by rendering the view into a 100×100 bitmap and sampling pixels: green for
 * the finished arc, light gray for the rest. Replies come back through the main looper, so each
 * test idles it with waitFor before asserting the result.
 */
package com.util.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.util.http.HttpKit;
import com.util.utiltools.R;
import com.util.utiltools.UtilFile;
import com.util.utiltools.UtilMessage;
import com.util.utiltools.UtilThread;
import com.velreren.newo2o.AppTest;
import com.velreren.newo2o.tools.UtilCheckVersion;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Loading and progress dialogs, RoundProgress, and the version-check dialog. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialogsTest extends AppTest {
	private final Activity activity = start(Activity.class);
	private String reply;

	private static int colourAt(View progress, int x, int y) {
		Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		// The view is never measured by a parent, so it is laid out at 100×100 here; otherwise it
		// would draw at zero size.
		progress.layout(0, 0, 100, 100);
		progress.draw(new Canvas(bitmap));
		return bitmap.getPixel(x, y);
	}

	@Test
	public void loadingDialogShowsUntilTheReplyComes() {
		// Passing the activity makes openThread show the loading dialog before the request runs.
		UtilThread.openThread(activity, HttpKit.get("/version"), new UtilThread.HttpResult() {
			public void success(String result) {
				reply = result;
			}

			public void fail(String result) {
				reply = result;
			}
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The window's content holds one layout, whose first child is the spinner and second the
		// text.
		ViewGroup content = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(content.getChildAt(0) instanceof ProgressBar);
		assertEquals("加载中...", ((TextView) content.getChildAt(1)).getText().toString());
		waitFor(() -> reply != null);
		// The dialog closes once the reply has been delivered.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void progressDialogListensToTheKitAndRoundProgressDrawsItsArc() {
		HttpKit kit = HttpKit.get("/version");
		Dialog dialog = UtilMessage.showProgressLoading(activity, kit);
		assertTrue(dialog.isShowing());
		// showProgressLoading switches on the kit's progress reporting.
		assertTrue(kit.isShowProgress());
		RoundProgress progress = (RoundProgress) dialog.findViewById(R.id.progress);
		progress.setMax(200);
		// 50 of 200 is a quarter turn. The arc starts at the top and runs clockwise, so the
		// top-right point is green, while the bottom and top-left points are still gray.
		progress.setNowProgress(50);
		assertEquals(Color.GREEN, colourAt(progress, 83, 16));
		assertEquals(Color.LTGRAY, colourAt(progress, 50, 97));
		assertEquals(Color.LTGRAY, colourAt(progress, 16, 16));
	}

	@Test
	public void versionDialogShowsVersionsThenDownloadsAndInstalls() throws Exception {
		UtilCheckVersion.checkVersion(activity, "/version");
		Dialog dialog = ShadowDialog.getLatestDialog();
		View view = dialog.getWindow().getDecorView();
		// The dialog shows at once, and the update button becomes visible only after the server's
		// reply fills it in.
		waitFor(() -> view.findViewById(R.id.version_check_btn_update).getVisibility() == View.VISIBLE);
		assertEquals("1.0", text(view, R.id.version_check_txt_old_version));
		assertEquals("1.1", text(view, R.id.version_check_txt_new_version));
		// The description is the version, a full-width colon, then the server's text.
		assertEquals("1.1：附近商家按距离排序，购物车按商家分组，修复若干问题", text(view, R.id.version_check_txt_desc));

		click(view, R.id.version_check_btn_update);
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent install = shadowOf(activity).getNextStartedActivity();
		// This dialog saves the package as newo2o-1.1.apk in the cache base path.
		File apk = new File(UtilFile.CACH_BASE_PATH + "newo2o-1.1.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/download/newo2o-1.1.apk")),
				Files.readAllBytes(apk.toPath()));
		// The bottom point, gray at a quarter in the previous test, is green now, so the arc has
		// passed halfway.
		assertEquals(Color.GREEN, colourAt(view.findViewById(R.id.version_check_progress), 50, 97));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void failedVersionRequestShowsErrorAndCancelCloses() {
		UtilCheckVersion.checkVersion(activity, "/nothing");
		Dialog dialog = ShadowDialog.getLatestDialog();
		View view = dialog.getWindow().getDecorView();
		// On failure the status text shows the request's error and the update button stays hidden.
		waitFor(() -> text(view, R.id.version_txt_check).equals("请求超时"));
		assertEquals(View.GONE, view.findViewById(R.id.version_check_btn_update).getVisibility());
		click(view, R.id.version_check_btn_cancel);
		assertFalse(dialog.isShowing());
	}

	private static void click(View parent, int id) {
		parent.findViewById(id).performClick();
	}
}
