/*
 * Holds one record of points exchanged for a coupon; each setter stores its value unchanged.
 */
package com.mivolio.www.android.phone.domain;

/**
 * 积分兑换优惠券记录
 */
public class IntegralTransferBean {
	private int id;
	private String code;
	private String coupon_code;
	private String coupon_title;
	/**
	 * coupon_amount is an int while amount is a string, so the two cannot be compared without
	 * parsing amount first.
	 */
	private int coupon_amount;
	/**
	 * type is an int code kept as given; this class gives its values no meaning.
	 */
	private int type;
	private String amount;
	private int is_delete;
	/**
	 * created_at and updated_at are longs kept as given; no times are derived here.
	 */
	private long created_at;
	private long updated_at;

	public void setId(int id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setCoupon_code(String coupon_code) {
		this.coupon_code = coupon_code;
	}

	public String getCoupon_title() {
		return coupon_title;
	}

	public void setCoupon_title(String coupon_title) {
		this.coupon_title = coupon_title;
	}

	public int getCoupon_amount() {
		return coupon_amount;
	}

	public void setCoupon_amount(int coupon_amount) {
		this.coupon_amount = coupon_amount;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setIs_delete(int is_delete) {
		this.is_delete = is_delete;
	}

	public void setCreated_at(long created_at) {
		this.created_at = created_at;
	}

	public void setUpdated_at(long updated_at) {
		this.updated_at = updated_at;
	}
}
