/*
 * Wraps a Java-WebSocket client so subclasses supply only the opening request and the handling of
 * incoming text. The pending list doubles as the lock guarding opened, closed and the queue, which
 * the caller's thread and the socket thread both touch.
 */
package com.mivolio.www.android.phone.modle;

import com.mivolio.www.android.phone.utils.ServerUrlUtils;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * WebSocket 客户端（连接 ServerUrlUtils.wsUrl）。
 * 连接成功后先发送 sendServerRequest() 的内容，之后收到的每条文本消息交给 getServerMessage()（在 socket 线程上）。
 * connect() 不阻塞调用线程；连接建立前 send() 的内容在首条请求之后发出；close() 在任何时候调用都可以。
 */
public abstract class MWebSocketClientModle {

	private final WebSocketClient client;
	private final List<String> pending = new ArrayList<String>();
	/**
	 * Turns true only after the queue is flushed in onOpen, so a send() racing the handshake
	 * cannot jump ahead of queued texts; send("a") before open yields the request, then "a", then
	 * later texts.
	 */
	private boolean opened;
	/**
	 * Once set by close() it is never reset, so every later send() drops its text.
	 */
	private boolean closed;

	public MWebSocketClientModle() {
		client = new WebSocketClient(URI.create(ServerUrlUtils.wsUrl)) {
			@Override
			public void onOpen(ServerHandshake handshake) {
				synchronized (pending) {
					if (closed) {
						// Inside the anonymous client, close() and send() resolve to the client's
						// own methods and bypass the queue; a close() made before the handshake
						// finished shuts the socket here without sending anything.
						close();
						return;
					}
					send(sendServerRequest());
					for (String text : pending) {
						send(text);
					}
					pending.clear();
					opened = true;
				}
			}

			@Override
			public void onMessage(String message) {
				getServerMessage(message);
			}

			@Override
			public void onClose(int code, String reason, boolean remote) {
				synchronized (pending) {
					// After a drop, send() queues again, but the queue is only flushed if onOpen
					// runs once more.
					opened = false;
				}
			}

			@Override
			public void onError(Exception ex) {
				ex.printStackTrace();
			}
		};
	}

	/** 连接成功后发送的第一条请求 */
	public abstract String sendServerRequest();

	/** 收到服务器消息 */
	public abstract JSONObject getServerMessage(String message);

	/** 在自己的线程里连接，不阻塞调用者 */
	public void connect() {
		client.connect();
	}

	public void send(String text) {
		synchronized (pending) {
			if (opened && client.isOpen()) {
				client.send(text);
			} else if (!closed) {
				pending.add(text);
			}
		}
	}

	public void close() {
		synchronized (pending) {
			closed = true;
			opened = false;
			pending.clear();
		}
		client.close();
	}

}
