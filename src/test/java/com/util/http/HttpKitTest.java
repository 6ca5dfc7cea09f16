/*
 * Runs HttpKit and HttpKitNew against two servers: AppTest's shop server and a local echo server.
 * The echo server returns each request body, or a fixed refusal for paths under /refuse. HttpKit
 * requests go through UtilThread.openThread, and call turns the success or fail callback into a
 * prefixed string, idling the main looper until it arrives. HttpKitNew.requestService returns the
 * reply directly, so the echoed body shows exactly what was sent, including the multipart layout,
 * while a listener records the progress reported during the upload.
 */
package com.util.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.util.utiltools.UtilThread;
import com.velreren.newo2o.AppTest;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** HttpKit's replies through UtilThread, HttpKitNew's form and multipart posts with upload progress. */
public class HttpKitTest extends AppTest {
	private static HttpServer echo;
	private static String echoUrl;
	private String reply;

	@BeforeClass
	public static void startEcho() throws Exception {
		// Port 0 lets the system pick a free port, which echoUrl reads back after start.
		echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		echo.createContext("/", ex -> {
			// The refusal has status 0 and a message, the shape HttpKit reports as a failure.
			byte[] body = ex.getRequestURI().getPath().startsWith("/refuse")
					? "{\"status\":0,\"message\":\"无货\"}".getBytes(StandardCharsets.UTF_8) : ex.getRequestBody().readAllBytes();
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		echo.start();
		echoUrl = "http://127.0.0.1:" + echo.getAddress().getPort();
	}

	@AfterClass
	public static void stopEcho() {
		echo.stop(0);
	}

	@After
	public void restoreUrl() {
		// The URL is restored after every test, so one that points HttpKitNew at the echo server
		// cannot affect the next.
		HttpKitNew.SERVER_URL = HttpKit.SERVER_URL;
	}

	private String call(HttpKit kit) {
		// The old reply is cleared so that waitFor waits for this call's answer.
		reply = null;
		UtilThread.openThread(kit, new UtilThread.HttpResult() {
			public void success(String result) {
				reply = "success " + result;
			}

			public void fail(String result) {
				reply = "fail " + result;
			}
		});
		waitFor(() -> reply != null);
		return reply;
	}

	private static HttpKit selfGet(String url) {
		// Used for kits given a whole URL; path-only kits are prefixed with HttpKit.SERVER_URL, as
		// the query test shows.
		HttpKit kit = HttpKit.get(url).selfRequest();
		kit.putParmater("id", 7);
		return kit;
	}

	@Test
	public void statusOneIsSuccessOtherStatusFailsWithMessage() {
		assertTrue(call(HttpKit.get("/version")).matches("success \\{\"status\":1.*newo2o-1\\.1\\.apk.*附近商家按距离排序.*"));
		// A status other than 1 fails with the reply's message text.
		assertEquals("fail 无货", call(selfGet(echoUrl + "/refuse")));
	}

	@Test
	public void getParametersAreEncodedIntoTheQuery() {
		HttpKit kit = HttpKit.get("/find");
		kit.putParmater("q", "tea & milk");
		kit.putParmater("page", 2);
		// Parameters keep the order they were added; the space becomes "+" and "&" becomes "%26".
		assertEquals(HttpKit.SERVER_URL + "/find?q=tea+%26+milk&page=2", kit.createUrl().toString());
	}

	@Test
	public void failedRequestsFailWithTheKitsText() {
		// The two failure texts differ: the shop server's /nothing gives the timeout text, and a
		// refused connection to local port 1 gives the network text.
		assertEquals("fail 请求超时", call(HttpKit.get("/nothing")));
		assertEquals("fail 网络未相应,请保持网络连接\n或服务器异常", call(selfGet("http://127.0.0.1:1/x")));
	}

	@Test
	public void httpKitNewPostsFormAndMultipartWithProgress() throws Exception {
		HttpKitNew.SERVER_URL = echoUrl;
		HttpKitNew form = HttpKitNew.post("/form");
		form.putParmater("name", "tea");
		form.putParmater("num", 2);
		// The echoed form body is URL-encoded in the order the parameters were added.
		assertEquals("name=tea&num=2", form.requestService());

		File photo = File.createTempFile("photo", ".png");
		// The 20000 zero bytes make the body large enough to report progress several times.
		Files.write(photo.toPath(), new byte[20000]);
		List<Long> seen = new ArrayList<>();
		HttpKitNew upload = HttpKitNew.post("/upload", true);
		upload.setmListener(new ProgressOutHttpEntity.HttpKitListener() {
			public void dataLength(long length) {
				// The length is stored negated so it cannot be mistaken for a progress value in
				// the same list.
				seen.add(-length);
			}

			public void onProgress(long progress) {
				seen.add(progress);
			}
		});
		upload.putParmater("note", "hi");
		upload.putParmater("photo", photo);
		String body = upload.requestService();
		// The file part is labelled image/jpeg even though the file is a .png.
		assertTrue(body.contains("name=\"photo\"; filename=\"" + photo.getName() + "\"\r\nContent-Type: image/jpeg"));
		assertTrue(body.contains("name=\"note\"") && body.contains("\r\nhi\r\n"));
		// The first call gives the total body length, and the last progress value reaches that
		// total.
		assertEquals(-body.length(), (long) seen.get(0));
		assertEquals(body.length(), (long) seen.get(seen.size() - 1));
		assertTrue(seen.size() > 2);

		HttpKitNew.SERVER_URL = server.url();
		// Against the shop server, a path with no reply makes requestService throw with this
		// message.
		assertEquals("获取服务器返回数据异常",
				assertThrows(Exception.class, () -> HttpKitNew.post("/nothing").requestService()).getMessage());
	}
}
