/*
 * Mutable holder for one lot waiting to start in a synchronous auction, filled through setters.
 * Unlike the live-lot holder it has a lot number (productNo), a start price and a collect flag.
 * Unset strings stay null and unset ints stay 0, and nothing is checked or derived.
 */
package com.mivolio.www.android.phone.domain;

/**
 * 同步拍等待中的拍品
 */
public class SyncBeatWaitInfoBean {
	private int productId;
	private String productCode;
	private String title;
	private String thumb;
	private int productNo;
	/**
	 * startPrice is kept as a string while bailPrice is an int, so any arithmetic between them
	 * needs a parse first.
	 */
	private String startPrice;
	private int priceNum;
	private int views;
	private int bailNum;
	private int status;
	/**
	 * Flag fields such as isCollect, isDeposit and isProxy are plain ints; this class does not
	 * restrict them to any set of values.
	 */
	private int isCollect;
	private int isDeposit;
	private int bailPrice;
	private int isProxy;
	private int proxyPrice;

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public int getProductNo() {
		return productNo;
	}

	public void setProductNo(int productNo) {
		this.productNo = productNo;
	}

	public String getStartPrice() {
		return startPrice;
	}

	public void setStartPrice(String startPrice) {
		this.startPrice = startPrice;
	}

	public void setPriceNum(int priceNum) {
		this.priceNum = priceNum;
	}

	public void setViews(int views) {
		this.views = views;
	}

	public void setBailNum(int bailNum) {
		this.bailNum = bailNum;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setIsCollect(int isCollect) {
		this.isCollect = isCollect;
	}

	public int getIsDeposit() {
		return isDeposit;
	}

	public void setIsDeposit(int isDeposit) {
		this.isDeposit = isDeposit;
	}

	public int getBailPrice() {
		return bailPrice;
	}

	public void setBailPrice(int bailPrice) {
		this.bailPrice = bailPrice;
	}

	public void setIsProxy(int isProxy) {
		this.isProxy = isProxy;
	}

	public void setProxyPrice(int proxyPrice) {
		this.proxyPrice = proxyPrice;
	}
}
