/*
 * Tests the geek framework in four parts: Result parsing of server answers, @FindViewById
 * injection during setContentView, GeekHttp GET and POST against a local HttpServer that echoes
 * each request, and a refused connection. The call helper sends a request and idles the main
 * looper until the callback runs, then checks that it ran on the main thread.
 */
package com.eldetec.android.geek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.eldetec.android.geek.http.GeekHttp;
import com.eldetec.android.geek.http.HttpParams;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.http.ResultCallBack;
import com.eldetec.android.geek.view.FindViewById;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

	/**
	 * JSON mapping target with private fields and no setters; count is an int that the test fills
	 * from the string "3".
	 */
	public static class Item {
		private String name;
		private int count;

		public String getName() {
			return name;
		}

		public int getCount() {
			return count;
		}
	}

	@Test
	public void resultReadsTheServersAnswer() {
		// retCode "00000" counts as success; createTime is a long number and none is a JSON null.
		Result ok = new Result("{\"retCode\":\"00000\",\"tipsContent\":\"经验+5\",\"data\":{\"createTime\":1490000000000,"
				+ "\"name\":\"a\",\"taskList\":[{\"name\":\"t\",\"count\":\"3\"}],\"none\":null}}");
		assertTrue(ok.isSuccess());
		assertEquals("经验+5", ok.getTipsContent());
		// Map values are strings: the number comes back as its text, the JSON null as a Java null,
		// and the nested list as JSON text.
		Map<String, String> map = ok.getMapStr();
		assertEquals("1490000000000", map.get("createTime"));
		assertNull(map.get("none"));
		List<Item> items = com.eldetec.android.geek.utils.JSONUtil.getListObj(map.get("taskList"), Item.class);
		assertEquals("t", items.get(0).getName());
		assertEquals(3, items.get(0).getCount());
		assertEquals("a", ok.getObj(Item.class).getName());

		Result list = new Result("{\"retCode\":\"00000\",\"data\":[{\"name\":\"x\"},{\"name\":\"y\"}]}");
		assertEquals(2, list.getListObj(Item.class).size());
		// getData gives the data member's raw JSON text.
		assertEquals("[{\"name\":\"x\"},{\"name\":\"y\"}]", list.getData());

		// A refused answer has no data, yet the accessors give empty or null values instead of
		// throwing.
		Result refused = new Result("{\"retCode\":\"20003\",\"errorMsg\":\"暂无数据\"}");
		assertFalse(refused.isSuccess());
		assertEquals("20003", refused.getRetCode());
		assertNull(refused.getData());
		assertTrue(refused.getListObj(Item.class).isEmpty());
		// The empty list from a refused answer accepts an add without throwing.
		refused.getListObj(Item.class).add(new Item());
		assertTrue(refused.getMapStr().isEmpty());
		assertNull(refused.getObj(Item.class));

		// A body that is not JSON counts as not successful rather than throwing.
		assertFalse(new Result("<html>502</html>").isSuccess());
	}

	/**
	 * The annotated field must already be filled when setContentView returns, because onCreate
	 * uses it on the next line.
	 */
	public static class InjectedActivity extends GeekFragmentActivity {
		@FindViewById(id = android.R.id.text1)
		private TextView text;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(android.R.layout.simple_list_item_1);
			text.setText("injected");
		}
	}

	@Test
	public void setContentViewFillsTheAnnotatedFields() {
		InjectedActivity activity = Robolectric.buildActivity(InjectedActivity.class).setup().get();
		assertEquals("injected", activity.text.getText().toString());
		assertSame(activity, activity.mActivity);
		assertNotNull(activity.mInflater);
	}

	/**
	 * Sends through GeekHttp, then sleeps 10 ms and idles the main looper up to 1000 times (about
	 * 10 s) until the callback has stored a result. It asserts that the callback ran on the main
	 * looper's thread and returns the result.
	 */
	private static Result call(boolean post, String url, HttpParams params) throws Exception {
		final AtomicReference<Result> result = new AtomicReference<Result>();
		final AtomicReference<Thread> thread = new AtomicReference<Thread>();
		ResultCallBack callBack = new ResultCallBack() {
			@Override
			public void onSuccess(int what, Result r) {
				thread.set(Thread.currentThread());
				result.set(r);
			}
		};
		if (post) {
			GeekHttp.getHttp().post(1, url, params, callBack);
		} else {
			GeekHttp.getHttp().get(0, url, params, callBack);
		}
		for (int i = 0; i < 1000 && result.get() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertSame(Looper.getMainLooper().getThread(), thread.get());
		return result.get();
	}

	@Test
	public void geekHttpReachesTheServerAndCallsBackOnTheMainThread() throws Exception {
		// Port 0 lets the system choose a free port, which is read back below to build the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String query = exchange.getRequestURI().getRawQuery();
			// Echoes the method, raw query and body as JSON, so the test sees exactly what was
			// sent.
			String answer = "{\"retCode\":\"00000\",\"data\":{\"method\":\"" + exchange.getRequestMethod()
					+ "\",\"query\":\"" + query + "\",\"body\":\"" + body + "\"}}";
			byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/a.htm";
			HttpParams params = new HttpParams();
			params.put("name", "张三");
			params.put("page", 2);
			// The null-valued parameter must not appear in the encoded parameters.
			params.put("skipped", (String) null);
			Map<String, String> get = call(false, url, params).getMapStr();
			assertEquals("GET", get.get("method"));
			// Non-ASCII values are percent-encoded as UTF-8, and the int is sent as its text.
			assertEquals("name=%E5%BC%A0%E4%B8%89&page=2", get.get("query"));

			Map<String, String> post = call(true, url, params).getMapStr();
			assertEquals("POST", post.get("method"));
			// A POST sends its parameters only in the body: the raw query is null, and the string
			// concatenation in the handler writes it as "null".
			assertEquals("null", post.get("query"));
			assertEquals("name=%E5%BC%A0%E4%B8%89&page=2", post.get("body"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void aRefusedConnectionReachesTheCallbackAsAFailure() throws Exception {
		int port;
		// Binds a free port and closes it at once, so nothing listens there and the connection is
		// refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		Result result = call(true, "http://127.0.0.1:" + port + "/a.htm", new HttpParams());
		assertFalse(result.isSuccess());
		assertEquals("网络连接失败", result.getErrorMsg());
	}
}
