/*
 * Holds the body of an order message: text, a thumbnail, and the order named both by an int
 * orderId and by a String orderSn. The two are set separately and never cross-checked.
 */
package com.mivolio.www.android.phone.domain;

/**
 * 订单消息内容
 */
public class OrderMessageContent {
	private String content;
	private String thumb;
	private int orderId;
	private String orderSn;

	public void setContent(String content) {
		this.content = content;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}


	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public String getOrderSn() {
		return orderSn;
	}

	public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
	}
}
