/*
 * Holds one goods entry: code, title and thumb strings, int prices and counters, and two long
 * timestamps, endtime and serverTime. Every getter and setter stores or returns its value
 * unchanged, without checks.
 */
package com.mivolio.www.android.phone.domain;

public class IsTheShoppingCarGoodsBean {
	private String code;
	private String title;
	private String thumb;
	private long endtime;
	private long serverTime;
	private int startprice;
	private int currentPrice;
	/**
	 * isDeposit and isProxy are ints, not booleans, so callers compare numbers instead of testing
	 * a flag.
	 */
	private int isDeposit;
	private int isProxy;
	private int proxyPrice;
	private int views;
	private int auctionTimes;
	private int bailAmount;
	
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
	
	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public long getEndtime() {
		return endtime;
	}
	
	public void setEndtime(long endtime) {
		this.endtime = endtime;
	}
	
	public int getStartprice() {
		return startprice;
	}
	
	public void setStartprice(int startprice) {
		this.startprice = startprice;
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
	
	public int getViews() {
		return views;
	}
	
	public void setViews(int views) {
		this.views = views;
	}
	
	public int getAuctionTimes() {
		return auctionTimes;
	}
	
	public void setAuctionTimes(int auctionTimes) {
		this.auctionTimes = auctionTimes;
	}
	
	public int getBailAmount() {
		return bailAmount;
	}
	
	public void setBailAmount(int bailAmount) {
		this.bailAmount = bailAmount;
	}
	
	public int getCurrentPrice() {
		return currentPrice;
	}
	
	public void setCurrentPrice(int currentPrice) {
		this.currentPrice = currentPrice;
	}
	
	public long getServerTime() {
		return serverTime;
	}
	
	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}

}
