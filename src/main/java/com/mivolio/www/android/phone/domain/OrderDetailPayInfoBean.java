/*
 * Mutable holder for the payment view of one order. It repeats many of the order and product
 * fields of the plain order detail and adds payment type, coupon, status, contact and
 * shipping-time fields, plus a list of recommended goods. It is filled field by field through
 * setters and read back through getters. No method computes or checks anything, so changing a
 * field's type changes only what its setter accepts and its getter returns.
 */
package com.mivolio.www.android.phone.domain;

import java.util.List;

/**
 * 订单详情支付信息
 */
public class OrderDetailPayInfoBean {
	/**
	 * orderId is a String here, while OrderDetailBean stores the same-named field as an int. A
	 * value cannot pass between the two without conversion, as in "42" against 42.
	 */
	private String orderId;
	private String orderSn;
	/**
	 * payId and onlineType are separate ints with no mapping between them in this class, and no
	 * particular value has a meaning defined here.
	 */
	private int payId;
	private int onlineType;
	private String userCode;
	private int shippingId;
	/**
	 * goodsAmount, orderAmount, coupon, couponPrice and freight are all text. Any total that
	 * combines them must parse each string first, and any field that was never set comes back as
	 * null.
	 */
	private String goodsAmount;
	private String orderAmount;
	/**
	 * Time fields are mixed: addTime, payTime, deliveryTime and serverTime are longs, while
	 * confirmTime and getTime are Strings. The two groups cannot be compared without converting
	 * one side.
	 */
	private long addTime;
	private String orderStatus;
	private String orderStatusText;
	private String confirmTime;
	private long payTime;
	private long deliveryTime;
	private int productId;
	private String productCode;
	private String title;
	private String thumb;
	private String startPrice;
	private String coupon;
	private String couponPrice;
	private String freight;
	private long serverTime;
	/**
	 * Because the field is named getTime, the usual get/set naming gives the accessor pair
	 * getGetTime and setGetTime.
	 */
	private String getTime;
	private String payType;
	/**
	 * The list is stored and returned by reference. It is null until setOrderDetailLike runs, and
	 * an empty list stays empty rather than being replaced.
	 */
	private List<OrderDetailsLikeGoodsBean> orderDetailLike;
	private String contacts;
	private String phone;
	private String area;

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderSn() {
		return orderSn;
	}

	public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
	}

	public int getPayId() {
		return payId;
	}

	public void setPayId(int payId) {
		this.payId = payId;
	}

	public int getOnlineType() {
		return onlineType;
	}

	public void setOnlineType(int onlineType) {
		this.onlineType = onlineType;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public int getShippingId() {
		return shippingId;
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

	public String getOrderAmount() {
		return orderAmount;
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

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public void setOrderStatusText(String orderStatusText) {
		this.orderStatusText = orderStatusText;
	}

	public void setConfirmTime(String confirmTime) {
		this.confirmTime = confirmTime;
	}

	public void setPayTime(long payTime) {
		this.payTime = payTime;
	}

	public void setDeliveryTime(long deliveryTime) {
		this.deliveryTime = deliveryTime;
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

	public String getCoupon() {
		return coupon;
	}

	public void setCoupon(String coupon) {
		this.coupon = coupon;
	}

	public String getCouponPrice() {
		return couponPrice;
	}

	public void setCouponPrice(String couponPrice) {
		this.couponPrice = couponPrice;
	}

	public String getFreight() {
		return freight;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}

	public String getGetTime() {
		return getTime;
	}

	public void setGetTime(String getTime) {
		this.getTime = getTime;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public List<OrderDetailsLikeGoodsBean> getOrderDetailLike() {
		return orderDetailLike;
	}

	public void setOrderDetailLike(List<OrderDetailsLikeGoodsBean> orderDetailLike) {
		this.orderDetailLike = orderDetailLike;
	}

	public String getContacts() {
		return contacts;
	}

	public void setContacts(String contacts) {
		this.contacts = contacts;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}
}
