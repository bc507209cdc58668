/*
 * Plain holder for one bail order. Every setter stores its value unchanged and every getter
 * returns it, with no checks or conversion. Until a setter runs, strings read as null and numbers
 * as 0.
 */
package com.mivolio.www.android.phone.domain;

/**
 * 保证金订单信息
 */
public class BailOrderBean {
	private int id;
	private String bailSn;
	private String userCode;
	private String userName;
	private String productCode;
	private String title;
	private String thumb;
	/**
	 * Kept as text, unlike the int price, so arithmetic on it needs parsing first.
	 */
	private String amount;
	/**
	 * status is an int code with statusName as its text; the class does not keep the two in step,
	 * so setting one leaves the other as it was.
	 */
	private int status;
	private String statusName;
	/**
	 * created and updated are longs, while startTime, endTime and bidTime are strings, so the two
	 * kinds of time need different handling.
	 */
	private long created;
	private long updated;
	private String startTime;
	private String endTime;
	/**
	 * priceNum and price are separate ints, and nothing here ties one to the other.
	 */
	private int priceNum;
	private int price;
	private String bidTime;
	private String pay_sn;
	private String pay_type;

	public void setId(int id) {
		this.id = id;
	}

	public String getBailSn() {
		return bailSn;
	}

	public void setBailSn(String bailSn) {
		this.bailSn = bailSn;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public void setUserName(String userName) {
		this.userName = userName;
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

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public long getCreated() {
		return created;
	}

	public void setCreated(long created) {
		this.created = created;
	}

	public void setUpdated(long updated) {
		this.updated = updated;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getPriceNum() {
		return priceNum;
	}

	public void setPriceNum(int priceNum) {
		this.priceNum = priceNum;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setBidTime(String bidTime) {
		this.bidTime = bidTime;
	}

	public void setPay_sn(String pay_sn) {
		this.pay_sn = pay_sn;
	}

	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}
}
