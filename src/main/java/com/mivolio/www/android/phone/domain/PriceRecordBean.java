/*
 * Holds one bid entry: the bidder's code and name, an int increase and an int price, a date as
 * text, and two int markers, is_proxy and state. Price and increase are whole numbers here, so
 * fractional amounts cannot be held.
 */
package com.mivolio.www.android.phone.domain;

/**
 * 出价记录
 */
public class PriceRecordBean {
	private String userCode;
	private String username;
	private int increase;
	private int price;
	private String date;
	private int is_proxy;
	private int state;

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setIncrease(int increase) {
		this.increase = increase;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setIs_proxy(int is_proxy) {
		this.is_proxy = is_proxy;
	}

	public void setState(int state) {
		this.state = state;
	}
}
