/*
 * Holds one participation entry: who took part (code, name, avatar), how many shares, when, and
 * under which order number. The fields are independent and unchecked. time stays a String, so any
 * parsing or sorting by time must happen in the code that reads it.
 */
package com.mivolio.www.android.phone.domain;

/**
 * 夺宝参与记录
 */
public class LootTreasureRecordBean {
	private String userCode;
	private String userName;
	private String avatar;
	private int share;
	private String time;
	private String orderSn;

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getShare() {
		return share;
	}

	public void setShare(int share) {
		this.share = share;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getOrderSn() {
		return orderSn;
	}

	public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
	}
}
