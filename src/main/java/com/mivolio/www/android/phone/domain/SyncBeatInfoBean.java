/*
 * Mutable holder for one lot in a live synchronous auction, filled through setters and read
 * through getters, carrying its bid history as a list of PriceRecordBean. No field is checked or
 * derived, so each getter returns exactly what was last set. Unset fields keep Java defaults: null
 * for the strings and the list, 0 for the ints.
 */
package com.mivolio.www.android.phone.domain;

import java.util.List;

/**
 * 同步拍实时拍品
 */
public class SyncBeatInfoBean {
	private int productId;
	private String productCode;
	private String title;
	private String thumb;
	private int views;
	private int auctions;
	private int bailNuml;
	private int status;
	/**
	 * initialPrice and price are strings, unlike the int bailPrice and proxyPrice, so callers must
	 * parse them before comparing or adding amounts.
	 */
	private String initialPrice;
	private String price;
	private int startType;
	private int isDeposit;
	private int bailPrice;
	private int isProxy;
	private int proxyPrice;
	/**
	 * setPriceRecord stores the given list reference without copying, so later changes to that
	 * list show through getPriceRecord.
	 */
	private List<PriceRecordBean> priceRecord;

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public String getProductCode() {
		return productCode;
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

	public int getBailNuml() {
		return bailNuml;
	}

	public void setBailNuml(int bailNuml) {
		this.bailNuml = bailNuml;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getInitialPrice() {
		return initialPrice;
	}

	public void setInitialPrice(String initialPrice) {
		this.initialPrice = initialPrice;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setStartType(int startType) {
		this.startType = startType;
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

	public List<PriceRecordBean> getPriceRecord() {
		return priceRecord;
	}

	public void setPriceRecord(List<PriceRecordBean> priceRecord) {
		this.priceRecord = priceRecord;
	}
}
