/*
 * Tests the crash handler from end to end. It installs itself as the default handler when created,
 * and application start registers it again over a recording handler. A crash is then written as a
 * timestamped stack trace to a file in the exception cache and passed once to the handler it
 * replaced.
 */
package com.util.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.util.utiltools.UtilFile;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The crash log that SelfApplication registers. */
@RunWith(RobolectricTestRunner.class)
public class CrashHanlderTest {

	@Test
	public void crashIsLoggedWithTimeAndStackThenHandedToTheEarlierHandlerOnce() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		CrashHanlder crash = CrashHanlder.newInstance();
		assertSame(crash, Thread.getDefaultUncaughtExceptionHandler());
		List<Throwable> handed = new ArrayList<>();
		// This recorder becomes the handler that the crash handler replaces when the application
		// registers it.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handed.add(e));
		try {
			app.onCreate();
			// Creating the application twice checks that registering again still leaves the crash
			// handler in place and hands each crash to the recorder only once.
			app.onCreate();
			assertSame(crash, Thread.getDefaultUncaughtExceptionHandler());
			File dir = new File(UtilFile.CACH_EXCEPTION);
			// Old logs are deleted so that exactly one file counts.
			File[] old = dir.listFiles();
			for (int i = 0; old != null && i < old.length; i++) {
				old[i].delete();
			}
			IllegalStateException boom = new IllegalStateException("boom");
			crash.uncaughtException(Thread.currentThread(), boom);

			assertEquals(List.of(boom), handed);
			String trace = CrashHanlder.getException(boom);
			// The trace starts in this test method because the exception was created here.
			assertTrue(trace.startsWith("java.lang.IllegalStateException: boom\n\tat " + getClass().getName()));
			File[] logs = dir.listFiles();
			assertEquals(1, logs.length);
			String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
			// The log holds a yyyy-MM-dd HH:mm:ss line, then the trace exactly.
			assertTrue(log.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\n" + Pattern.quote(trace)));
		} finally {
			// The recorder is cleared and the crash handler registered again, so the recorder does
			// not outlive this test.
			Thread.setDefaultUncaughtExceptionHandler(null);
			crash.init(app);
		}
	}
}
