/*
 * Holds one coupon record; setters store values unchanged and getters return them.
 */
package com.mivolio.www.android.phone.domain;

/**
 * 优惠券
 */
public class DiscountBean {
	private String title;
	private String code;
	/**
	 * amount is text, so sums or comparisons need parsing first.
	 */
	private String amount;
	/**
	 * startTime and endTime are strings, so comparing either with a current time needs parsing.
	 */
	private String startTime;
	private String endTime;
	/**
	 * status, type and limitType each pair an int code with a text name (statusName, typeName,
	 * limitTypeName); the pairs are set separately and are not checked against each other.
	 */
	private int status;
	private String statusName;
	private int type;
	private String typeName;
	private int limitType;
	private String limitTypeName;
	private int scheduleId;
	private String created;
	/**
	 * sourceType is a string here, unlike the int scheduleId beside it.
	 */
	private String sourceType;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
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

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public void setLimitType(int limitType) {
		this.limitType = limitType;
	}

	public void setLimitTypeName(String limitTypeName) {
		this.limitTypeName = limitTypeName;
	}

	public void setScheduleId(int scheduleId) {
		this.scheduleId = scheduleId;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}
}
