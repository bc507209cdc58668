/*
 * Holder for the lot a user has tapped in a synchronous auction, with a list of picture strings
 * and int-typed prices, counters and flags. Values are stored as set with no checks, so a null pic
 * list or a 0 price passes straight through to readers.
 */
package com.mivolio.www.android.phone.domain;

import java.util.List;

/**
 * 同步拍中点击的拍品
 */
public class SyncronousCurrentBean {
	private String code;
	private String title;
	/**
	 * setPic keeps the list reference it is given, so the caller and this object share one list.
	 */
	private List<String> pic;
	private int productNo;
	/**
	 * Prices here are ints, whereas the goods and live-lot holders carry their prices as strings;
	 * converting between them is up to callers.
	 */
	private int initPrice;
	private int currentPrice;
	private int bail;
	private int views;
	private int auctions;
	private int proxyPrice;
	private int isproxy;
	private int isDeposit;
	private int isReminder;
	private int status;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<String> getPic() {
		return pic;
	}

	public void setPic(List<String> pic) {
		this.pic = pic;
	}

	public int getProductNo() {
		return productNo;
	}

	public void setProductNo(int productNo) {
		this.productNo = productNo;
	}

	public int getInitPrice() {
		return initPrice;
	}

	public void setInitPrice(int initPrice) {
		this.initPrice = initPrice;
	}

	public int getCurrentPrice() {
		return currentPrice;
	}

	public void setCurrentPrice(int currentPrice) {
		this.currentPrice = currentPrice;
	}

	public int getBail() {
		return bail;
	}

	public void setBail(int bail) {
		this.bail = bail;
	}

	public int getViews() {
		return views;
	}

	public void setViews(int views) {
		this.views = views;
	}

	public int getAuctions() {
		return auctions;
	}

	public void setAuctions(int auctions) {
		this.auctions = auctions;
	}

	public void setProxyPrice(int proxyPrice) {
		this.proxyPrice = proxyPrice;
	}

	public void setIsproxy(int isproxy) {
		this.isproxy = isproxy;
	}

	public int getIsDeposit() {
		return isDeposit;
	}

	public void setIsDeposit(int isDeposit) {
		this.isDeposit = isDeposit;
	}

	public void setIsReminder(int isReminder) {
		this.isReminder = isReminder;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
