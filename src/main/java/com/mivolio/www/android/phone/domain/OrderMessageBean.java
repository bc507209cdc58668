/*
 * Extends StationMessageBean with its own OrderMessageContent field, which sits beside the
 * inherited station content; setting one leaves the other unchanged.
 */
package com.mivolio.www.android.phone.domain;

/**
 * 订单消息：站内消息的一行，内容是订单消息内容
 */
public class OrderMessageBean extends StationMessageBean {
	private OrderMessageContent mOrderMessageContent;

	public OrderMessageContent getmOrderMessageContent() {
		return mOrderMessageContent;
	}

	public void setmOrderMessageContent(OrderMessageContent mOrderMessageContent) {
		this.mOrderMessageContent = mOrderMessageContent;
	}
}
