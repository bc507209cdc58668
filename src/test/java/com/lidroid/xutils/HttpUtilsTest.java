package com.lidroid.xutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.entity.StringEntity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

	private HttpServer server;
	private String base;

	@Before
	public void startServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				byte[] body = read(ex.getRequestBody());
				ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
				answer(ex, "POST".equals(ex.getRequestMethod()) ? 200 : 405, body);
			}
		});
		server.createContext("/broken", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				read(ex.getRequestBody());
				answer(ex, 500, "{\"errorNo\":0}".getBytes("UTF-8"));
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void answer(HttpExchange ex, int code, byte[] body) throws IOException {
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Records what arrived and whether it arrived on the main thread. */
	private static class Recorder extends RequestCallBack<String> {
		final List<String> calls = new ArrayList<String>();
		boolean onMain = true;

		public void onSuccess(ResponseInfo<String> info) {
			onMain &= Looper.myLooper() == Looper.getMainLooper();
			calls.add("success " + info.result);
		}

		public void onFailure(HttpException error, String msg) {
			onMain &= Looper.myLooper() == Looper.getMainLooper();
			calls.add("failure " + msg);
		}
	}

	private static Recorder send(String url, String json) throws Exception {
		RequestParams params = new RequestParams();
		params.setBodyEntity(new StringEntity(json, "UTF-8"));
		Recorder recorder = new Recorder();
		new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, recorder);
		long deadline = System.currentTimeMillis() + 10000;
		while (recorder.calls.isEmpty() && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(recorder.calls.toString(), 1, recorder.calls.size());
		assertTrue(recorder.onMain);
		return recorder;
	}

	@Test
	public void postsTheJsonBodyAndDeliversTheAnswerOnTheMainThread() throws Exception {
		String json = "{\"login\":\"13800138000\",\"name\":\"张三\"}";
		assertEquals("success " + json, send(base + "/echo", json).calls.get(0));
	}

	@Test
	public void errorStatusAndUnreachableServerFail() throws Exception {
		assertTrue(send(base + "/broken", "{}").calls.get(0).startsWith("failure HTTP 500"));
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		closed.close();
		assertTrue(send("http://127.0.0.1:" + closed.getLocalPort() + "/echo", "{}").calls.get(0).startsWith("failure "));
	}

}
