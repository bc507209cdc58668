/*
 * Holds one purchase entry as an order number, an int count and a time kept as text; each field
 * stays null or 0 until set.
 */
package com.mivolio.www.android.phone.domain;

/**
 * 夺宝记录详情中的一次购买
 */
public class LootRecordsBean {
	private String orderSn;
	private int count;
	private String addTime;

	public String getOrderSn() {
		return orderSn;
	}

	public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
}
