/*
 * Runs a real WebSocket server on a free local port, points the client's static wsUrl at it, and
 * checks how MWebSocketClientModle orders and delivers frames. The server records every frame it
 * gets and answers each one with an echo that carries the running count. The Client subclass
 * supplies the opening request and records every incoming frame. Both lists are then polled from
 * the test thread.
 */
package com.mivolio.www.android.phone.modle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mivolio.www.android.phone.utils.ServerUrlUtils;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MWebSocketClientModleTest {

	/**
	 * CopyOnWriteArrayList because the server and client threads add to these lists while the test
	 * thread reads their sizes.
	 */
	private final List<String> serverGot = new CopyOnWriteArrayList<String>();
	private final List<String> clientGot = new CopyOnWriteArrayList<String>();
	private WebSocketServer server;

	@Before
	public void startServer() throws Exception {
		final CountDownLatch started = new CountDownLatch(1);
		// Port 0 lets the OS choose a free port. getPort gives the real one only after onStart,
		// which is why the latch is awaited before wsUrl is built.
		server = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
			public void onOpen(WebSocket conn, ClientHandshake handshake) {
			}

			public void onMessage(WebSocket conn, String message) {
				serverGot.add(message);
				// The reply's n is the server's frame count so far, so the first echo carries n =
				// 1.
				conn.send("{\"type\":\"echo\",\"n\":" + serverGot.size() + "}");
			}

			public void onClose(WebSocket conn, int code, String reason, boolean remote) {
			}

			public void onError(WebSocket conn, Exception ex) {
			}

			public void onStart() {
				started.countDown();
			}
		};
		server.start();
		assertTrue(started.await(10, TimeUnit.SECONDS));
		ServerUrlUtils.wsUrl = "ws://127.0.0.1:" + server.getPort();
	}

	@After
	public void stopServer() throws Exception {
		server.stop(1000);
	}

	private class Client extends MWebSocketClientModle {
		public String sendServerRequest() {
			return "{\"router\":\"message_open\"}";
		}

		public JSONObject getServerMessage(String message) {
			clientGot.add(message);
			return null;
		}
	}

	/**
	 * Polls without failing on timeout. If the counts are not reached, the assertions that follow
	 * report it instead.
	 */
	private void waitFor(int serverCount, int clientCount) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while ((serverGot.size() < serverCount || clientGot.size() < clientCount) && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
		}
	}

	/** The open request goes first, a send made before the socket opened follows it, and every frame reaches getServerMessage. */
	@Test
	public void firstFrameIsTheOpenRequestAndMessagesReachTheClient() throws Exception {
		Client client = new Client();
		// Sent before connect. The expected server order shows that it is held until the open
		// request has gone out.
		client.send("early");
		client.connect(); // on the main thread: must not block
		waitFor(2, 2);
		client.send("bid");
		waitFor(3, 3);
		assertEquals("[{\"router\":\"message_open\"}, early, bid]", serverGot.toString());
		assertEquals(3, clientGot.size());
		assertEquals(1, new JSONObject(clientGot.get(0)).getInt("n"));
		client.close();
	}

	@Test
	public void closeAndSendAreSafeBeforeOpen() throws Exception {
		Client never = new Client();
		never.close();
		never.send("ignored");
		Client closedEarly = new Client();
		closedEarly.close();
		closedEarly.connect();
		// The assertion only shows that no frame arrived within 300 ms after close, send and a
		// later connect.
		Thread.sleep(300);
		assertEquals(0, serverGot.size());
	}

}
