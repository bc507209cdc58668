/*
 * Mutable holder for one schedule list entry: code, title, picture, long start and end times, and
 * int counts for enrollment, prices, products and views, plus status, type and isReminder.
 * ScheduleDetailBean extends it, so the detail form carries all of these through the inherited
 * accessors.
 */
package com.mivolio.www.android.phone.domain;

/**
 * 专场（列表项）
 */
public class ScheduleBean {
	private String scheduleCode;
	private String title;
	private String pic;
	/**
	 * startTime and endTime are longs set independently; this class does not order them or compare
	 * them with a clock.
	 */
	private long startTime;
	private long endTime;
	private int enrollNum;
	private int priceNum;
	private int productCount;
	/**
	 * status, type and isReminder are plain ints, and this class defines and validates none of
	 * their values.
	 */
	private int status;
	private int isReminder;
	private int type;
	private int views;

	public String getScheduleCode() {
		return scheduleCode;
	}

	public void setScheduleCode(String scheduleCode) {
		this.scheduleCode = scheduleCode;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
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

	public void setEnrollNum(int enrollNum) {
		this.enrollNum = enrollNum;
	}

	public int getPriceNum() {
		return priceNum;
	}

	public void setPriceNum(int priceNum) {
		this.priceNum = priceNum;
	}

	public int getProductCount() {
		return productCount;
	}

	public void setProductCount(int productCount) {
		this.productCount = productCount;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getIsReminder() {
		return isReminder;
	}

	public void setIsReminder(int isReminder) {
		this.isReminder = isReminder;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setViews(int views) {
		this.views = views;
	}
}
