/*
 * Holds one auction item as shown in a list and is the base of GoodsDetailBean, which adds
 * detail-page fields. Fields are private, so the subclass reaches them only through these
 * accessors. Each setter stores its value unchanged, and an unset string reads as null and an
 * unset number as 0.
 */
package com.mivolio.www.android.phone.domain;

/**
 * 拍品（列表项）
 */
public class GoodsBean {
	private String productCode;
	private String title;
	/**
	 * price is an int here, so amounts are whole numbers.
	 */
	private int price;
	/**
	 * startTime and endTime are longs; their unit is whatever the source supplies, as nothing here
	 * converts them.
	 */
	private long startTime;
	private long endTime;
	private int onlookers;
	private int priceNum;
	private String pic;
	/**
	 * isCollect and isReminder are int flags kept as given; nothing limits them to 0 or 1.
	 */
	private int isCollect;
	private int isReminder;
	private int status;
	private int settled;
	private int scheduleType;
	private String scheduleCode;
	/**
	 * productNo and productId are distinct ints beside the string productCode, and each is set on
	 * its own.
	 */
	private int productNo;
	private int productId;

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

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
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

	public int getOnlookers() {
		return onlookers;
	}

	public void setOnlookers(int onlookers) {
		this.onlookers = onlookers;
	}

	public int getPriceNum() {
		return priceNum;
	}

	public void setPriceNum(int priceNum) {
		this.priceNum = priceNum;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public int getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(int isCollect) {
		this.isCollect = isCollect;
	}

	public int getIsReminder() {
		return isReminder;
	}

	public void setIsReminder(int isReminder) {
		this.isReminder = isReminder;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getSettled() {
		return settled;
	}

	public void setSettled(int settled) {
		this.settled = settled;
	}

	public int getScheduleType() {
		return scheduleType;
	}

	public void setScheduleType(int scheduleType) {
		this.scheduleType = scheduleType;
	}

	public String getScheduleCode() {
		return scheduleCode;
	}

	public void setScheduleCode(String scheduleCode) {
		this.scheduleCode = scheduleCode;
	}

	public int getProductNo() {
		return productNo;
	}

	public void setProductNo(int productNo) {
		this.productNo = productNo;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}
}
