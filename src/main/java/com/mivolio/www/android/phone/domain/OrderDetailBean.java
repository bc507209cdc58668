/*
 * Mutable holder for one order's detail: ids, amounts, product data, timestamps and a nested
 * AddressBean. Amounts, start price and freight are Strings while addTime and serverTime are
 * longs, so money must be parsed before any arithmetic, and times can be compared as numbers.
 * Nothing links the fields to each other; each one is null or 0 until its setter runs.
 */
package com.mivolio.www.android.phone.domain;

/**
 * 订单详情
 */
public class OrderDetailBean {
	private int orderId;
	private String orderSn;
	private int payId;
	private String userCode;
	private int shippingId;
	private String goodsAmount;
	private String orderAmount;
	/**
	 * addTime and serverTime share the long type, so they can be subtracted directly, as in
	 * serverTime - addTime. Their unit comes from whatever fills them, not from this class.
	 */
	private long addTime;
	private int productId;
	private String productCode;
	private String title;
	private String thumb;
	private String startPrice;
	private String freight;
	private long serverTime;
	/**
	 * The field keeps its m prefix, so the accessors are getmAddress and setmAddress, and bean
	 * introspection sees the property as mAddress, not address.
	 */
	private AddressBean mAddress;

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public String getOrderSn() {
		return orderSn;
	}

	public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
	}

	public void setPayId(int payId) {
		this.payId = payId;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public void setShippingId(int shippingId) {
		this.shippingId = shippingId;
	}

	public String getGoodsAmount() {
		return goodsAmount;
	}

	public void setGoodsAmount(String goodsAmount) {
		this.goodsAmount = goodsAmount;
	}

	public void setOrderAmount(String orderAmount) {
		this.orderAmount = orderAmount;
	}

	public long getAddTime() {
		return addTime;
	}

	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}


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

	public void setStartPrice(String startPrice) {
		this.startPrice = startPrice;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	public long getServerTime() {
		return serverTime;
	}

	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}

	public AddressBean getmAddress() {
		return mAddress;
	}

	public void setmAddress(AddressBean mAddress) {
		this.mAddress = mAddress;
	}
}
