/*
 * Extends GoodsBean with the fields of an item's detail page, so one instance carries both list
 * and detail values. It holds the pictures and bid records as lists.
 */
package com.mivolio.www.android.phone.domain;

import java.util.List;

/**
 * 拍品详情，在拍品之上加详情页的字段
 */
public class GoodsDetailBean extends GoodsBean {
	private long createTime;
	/**
	 * serverTime is a long like the inherited startTime and endTime, so all three can be compared
	 * directly without parsing.
	 */
	private long serverTime;
	private int enrollment;
	private int initialPrice;
	private int bailPrice;
	private int isDeposit;
	private int isProxy;
	private int proxyPrice;
	/**
	 * Both lists are stored by reference: setPics and setPriceRecord keep the caller's list, and
	 * the getters return that same list, so changes made through either side are shared.
	 */
	private List<String> pics;
	private List<PriceRecordBean> priceRecord;

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getServerTime() {
		return serverTime;
	}

	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}

	public void setEnrollment(int enrollment) {
		this.enrollment = enrollment;
	}

	public int getInitialPrice() {
		return initialPrice;
	}

	public void setInitialPrice(int initialPrice) {
		this.initialPrice = initialPrice;
	}

	public int getBailPrice() {
		return bailPrice;
	}

	public void setBailPrice(int bailPrice) {
		this.bailPrice = bailPrice;
	}

	public int getIsDeposit() {
		return isDeposit;
	}

	public void setIsDeposit(int isDeposit) {
		this.isDeposit = isDeposit;
	}

	public int getIsProxy() {
		return isProxy;
	}

	public void setIsProxy(int isProxy) {
		this.isProxy = isProxy;
	}

	public int getProxyPrice() {
		return proxyPrice;
	}

	public void setProxyPrice(int proxyPrice) {
		this.proxyPrice = proxyPrice;
	}

	public List<String> getPics() {
		return pics;
	}

	public void setPics(List<String> pics) {
		this.pics = pics;
	}

	public List<PriceRecordBean> getPriceRecord() {
		return priceRecord;
	}

	public void setPriceRecord(List<PriceRecordBean> priceRecord) {
		this.priceRecord = priceRecord;
	}
}
