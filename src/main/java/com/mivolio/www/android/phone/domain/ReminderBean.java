/*
 * Holds one reminder entry: two codes, a title, a thumbnail, long start and end times, and an int
 * isSchedule. startTime and endTime are independent longs. Nothing here requires startTime to come
 * before endTime, and this class does no window check such as testing whether now lies between
 * them.
 */
package com.mivolio.www.android.phone.domain;

/**
 * 提醒
 */
public class ReminderBean {
	private String code;
	private String productCode;
	private String title;
	private String thumb;
	private long startTime;
	private long endTime;
	private int isSchedule;

	public void setCode(String code) {
		this.code = code;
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

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int getIsSchedule() {
		return isSchedule;
	}

	public void setIsSchedule(int isSchedule) {
		this.isSchedule = isSchedule;
	}
}
