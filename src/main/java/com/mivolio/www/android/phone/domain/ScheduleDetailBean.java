/*
 * Adds a long server time, an int onlookers count and a GoodsBean list to the inherited
 * ScheduleBean fields. The list is kept by reference and is null until set.
 */
package com.mivolio.www.android.phone.domain;

import java.util.List;

/**
 * 专场详情，在专场之上加详情页的字段和拍品列表
 */
public class ScheduleDetailBean extends ScheduleBean {
	private long serverTime;
	private int onlookers;
	private List<GoodsBean> goodss;

	public long getServerTime() {
		return serverTime;
	}

	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}

	public int getOnlookers() {
		return onlookers;
	}

	public void setOnlookers(int onlookers) {
		this.onlookers = onlookers;
	}

	public List<GoodsBean> getGoodss() {
		return goodss;
	}

	public void setGoodss(List<GoodsBean> goodss) {
		this.goodss = goodss;
	}
}
