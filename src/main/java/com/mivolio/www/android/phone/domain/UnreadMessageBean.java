/*
 * Holder for three unread-message counts (auction, custom, order); the class exposes setters but
 * no getters.
 */
package com.mivolio.www.android.phone.domain;

/**
 * 未读信息数目
 */
public class UnreadMessageBean {
	private int auction;
	private int custom;
	private int order;

	public void setAuction(int auction) {
		this.auction = auction;
	}

	public void setCustom(int custom) {
		this.custom = custom;
	}

	public void setOrder(int order) {
		this.order = order;
	}
}
