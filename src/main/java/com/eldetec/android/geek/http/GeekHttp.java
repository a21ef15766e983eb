/*
 * Runs GET and POST requests on a pool of three daemon threads. get and post turn HttpParams into
 * one URL-encoded string, which is appended to the URL or sent as a form body. request opens the
 * connection, reads the reply as UTF-8 and posts a single runnable to the main looper that calls
 * onStart, then onSucceed or onFailed, then onFinish. Status codes of 400 and above count as
 * failures.
 */
package com.eldetec.android.geek.http;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.yolanda.nohttp.OnResponseListener;
import com.yolanda.nohttp.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * HTTP请求:在工作线程中执行,在主线程中回调
 */
public class GeekHttp {
	private static final GeekHttp INSTANCE = new GeekHttp();

	/**
	 * Daemon threads do not keep the process alive; at most three requests run at once and the
	 * rest wait in the queue.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "GeekHttp");
			thread.setDaemon(true);
			return thread;
		}
	});

	public static GeekHttp getHttp() {
		return INSTANCE;
	}

	public void get(int what, String url, OnResponseListener listener) {
		get(what, url, null, listener);
	}

	public void get(int what, String url, HttpParams params, OnResponseListener listener) {
		String query = encode(params);
		request(what, "GET", query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query, null,
				listener);
	}

	public void post(int what, String url, HttpParams params, OnResponseListener listener) {
		// encode never returns null, so a POST always sends a body, empty when there are no
		// params.
		request(what, "POST", url, encode(params), listener);
	}

	private static String encode(HttpParams params) {
		StringBuilder builder = new StringBuilder();
		if (params != null) {
			try {
				for (Map.Entry<String, String> entry : params.getParams().entrySet()) {
					// Null values are left out, so a key put with null never reaches the server.
					if (entry.getValue() == null) {
						continue;
					}
					if (builder.length() > 0) {
						builder.append('&');
					}
					builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				}
			} catch (IOException e) {
				// UnsupportedEncodingException is an IOException; UTF-8 is always available, so
				// this is not expected to run.
				throw new IllegalStateException(e);
			}
		}
		return builder.toString();
	}

	@SuppressWarnings("unchecked")
	private void request(final int what, final String method, final String url, final String body,
			OnResponseListener listener) {
		final OnResponseListener<String> callback = listener;
		final Handler handler = new Handler(Looper.getMainLooper());
		executor.execute(new Runnable() {
			@Override
			public void run() {
				long start = SystemClock.elapsedRealtime();
				// Stays -1 when no status was read, for example when the connection fails, and
				// that -1 reaches onFailed.
				int code = -1;
				String text = null;
				Exception error = null;
				HttpURLConnection connection = null;
				try {
					connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setConnectTimeout(15000);
					connection.setReadTimeout(30000);
					connection.setRequestMethod(method);
					if (body != null) {
						connection.setDoOutput(true);
						connection.setRequestProperty("Content-Type",
								"application/x-www-form-urlencoded; charset=UTF-8");
						OutputStream out = connection.getOutputStream();
						try {
							out.write(body.getBytes("UTF-8"));
						} finally {
							out.close();
						}
					}
					code = connection.getResponseCode();
					if (code >= 400) {
						// Turning the status into an exception sends it to onFailed with the code
						// kept.
						throw new IOException("HTTP " + code);
					}
					text = read(connection.getInputStream());
				} catch (Exception e) {
					error = e;
				} finally {
					if (connection != null) {
						// Runs on success and failure alike, so the connection is released either
						// way.
						connection.disconnect();
					}
				}
				final int responseCode = code;
				final String result = text;
				final Exception exception = error;
				final long millis = SystemClock.elapsedRealtime() - start;
				// With no listener the result is dropped after the request has finished.
				if (callback == null) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// onStart is called only after the request has completed, just before the
						// outcome.
						callback.onStart(what);
						if (exception == null) {
							callback.onSucceed(what, new Response<String>() {
								@Override
								public String get() {
									return result;
								}

								@Override
								public int responseCode() {
									return responseCode;
								}
							});
						} else {
							// The tag argument is always null here.
							callback.onFailed(what, url, null, exception, responseCode, millis);
						}
						callback.onFinish(what);
					}
				});
			}
		});
	}

	/**
	 * Reads the whole stream into memory and decodes it as UTF-8; the stream is closed even if
	 * reading fails.
	 */
	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		try {
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		return out.toString("UTF-8");
	}
}
