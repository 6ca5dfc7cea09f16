package com.velreren.newo2o;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (mvn test -Dtest=StartApp): runs the app in its host as Android would, from
 * the launcher through the splash to the main screen and its current tab, against the shop
 * server's replacement, printing what each screen shows and saving it under target/screens/.
 * Kept out of the plain test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		if (System.getProperty("location.latitude") == null) {
			System.setProperty("location.latitude", "29.5630");
			System.setProperty("location.longitude", "106.5516");
			System.setProperty("location.district", "渝中区");
		}
		System.out.println("Shop server: " + server.url());
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = start(InitilizeActivity.class, launch);
		show(splash);
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		MainActivity main = (MainActivity) follow(splash);
		show(main);
		TabHost.TabSpec tab = shadowOf(main.getTabHost()).getCurrentTabSpec();
		Activity current = start(Activity.class.getClassLoader()
				.loadClass(shadowOf(tab).getContentAsIntent().getComponent().getClassName())
				.asSubclass(Activity.class), shadowOf(tab).getContentAsIntent());
		Thread.sleep(1000);
		show(current);
	}

	/** Prints the texts a screen shows and saves it as a PNG. */
	private static void show(Activity activity) throws Exception {
		View decor = activity.getWindow().getDecorView();
		for (int pass = 0; pass < 2; pass++) {
			// the second pass shows the images that rows laid out by the first one asked for
			decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			decor.layout(0, 0, 480, 800);
			Thread.sleep(500);
			waitFor(() -> true);
		}
		String name = activity.getClass().getSimpleName();
		System.out.println("== " + name + " ==");
		print(decor);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE || view.getHeight() <= 0) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String shown = text.getText().length() == 0 && view instanceof EditText
					? "[" + text.getHint() + "]" : text.getText().toString();
			if (shown.trim().length() > 0) {
				System.out.println("  " + shown);
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
