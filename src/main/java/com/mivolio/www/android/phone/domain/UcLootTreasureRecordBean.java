/*
 * Holder for one entry in the user's treasure-draw record: order and goods identifiers, display
 * fields, times kept as strings, share counts, the draw result and an optional nested prize
 * object. Nothing is derived; each getter returns the last value set, so lootTreasurePrize is null
 * unless setLootTreasurePrize was called.
 */
package com.mivolio.www.android.phone.domain;

/**
 * 我的夺宝记录
 */
public class UcLootTreasureRecordBean {
	private String orderSn;
	private String goodsCode;
	private String title;
	private String thumb;
	/**
	 * addTime and openTime are raw strings with no parsing, so their format is whatever the setter
	 * received.
	 */
	private String addTime;
	private int status;
	/**
	 * payStatus is a string while status and isWin are ints, so comparisons must use the matching
	 * type.
	 */
	private String payStatus;
	/**
	 * totalShare and count are independent ints; nothing here keeps count within totalShare.
	 */
	private int totalShare;
	private int count;
	private String openTime;
	private String winCode;
	private int isWin;
	private int shippingId;
	private LootTreasurePrizeBean lootTreasurePrize;

	public String getOrderSn() {
		return orderSn;
	}

	public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
	}

	public String getGoodsCode() {
		return goodsCode;
	}

	public void setGoodsCode(String goodsCode) {
		this.goodsCode = goodsCode;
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

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setPayStatus(String payStatus) {
		this.payStatus = payStatus;
	}

	public int getTotalShare() {
		return totalShare;
	}

	public void setTotalShare(int totalShare) {
		this.totalShare = totalShare;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getOpenTime() {
		return openTime;
	}

	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}

	public String getWinCode() {
		return winCode;
	}

	public void setWinCode(String winCode) {
		this.winCode = winCode;
	}

	public int getIsWin() {
		return isWin;
	}

	public void setIsWin(int isWin) {
		this.isWin = isWin;
	}

	public int getShippingId() {
		return shippingId;
	}

	public void setShippingId(int shippingId) {
		this.shippingId = shippingId;
	}

	public LootTreasurePrizeBean getLootTreasurePrize() {
		return lootTreasurePrize;
	}

	public void setLootTreasurePrize(LootTreasurePrizeBean lootTreasurePrize) {
		this.lootTreasurePrize = lootTreasurePrize;
	}
}
