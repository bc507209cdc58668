/*
 * Holds one entry of a home page section. Each setter stores its value unchanged; strings read as
 * null and numbers as 0 until set.
 */
package com.mivolio.www.android.phone.domain;

/**
 * 首页各栏目中的一个条目
 */
public class HomeInfo {
	private String thumb;
	private String title;
	private String code;
	/**
	 * total_share, share and surplus are separate ints. Nothing here computes surplus from the
	 * other two, so a caller that changes one must set the others itself.
	 */
	private int total_share;
	private int share;
	private int surplus;
	private int onlooker;
	/**
	 * type is a string here, while schedule_type is an int; the two are independent fields.
	 */
	private String type;
	private int status;
	/**
	 * time is a string, separate from the long startTime, endTime and serverTime fields.
	 */
	private String time;
	private int nums;
	private int auctions;
	private int views;
	private String target;
	/**
	 * endTime, startTime and serverTime are longs, so differences such as endTime minus serverTime
	 * can be taken directly; for example, 5000 minus 2000 gives 3000 in whatever unit the source
	 * uses.
	 */
	private long endTime;
	private int schedule_type;
	/**
	 * productNo is an int while code and schedule_code are strings, and each is set on its own.
	 */
	private int productNo;
	private String schedule_code;
	/**
	 * price is a string in this class, so numeric use needs parsing.
	 */
	private String price;
	private long startTime;
	private long serverTime;

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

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

	public int getTotal_share() {
		return total_share;
	}

	public void setTotal_share(int total_share) {
		this.total_share = total_share;
	}

	public void setShare(int share) {
		this.share = share;
	}

	public int getSurplus() {
		return surplus;
	}

	public void setSurplus(int surplus) {
		this.surplus = surplus;
	}

	public int getOnlooker() {
		return onlooker;
	}

	public void setOnlooker(int onlooker) {
		this.onlooker = onlooker;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getNums() {
		return nums;
	}

	public void setNums(int nums) {
		this.nums = nums;
	}

	public int getAuctions() {
		return auctions;
	}

	public void setAuctions(int auctions) {
		this.auctions = auctions;
	}

	public int getViews() {
		return views;
	}

	public void setViews(int views) {
		this.views = views;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int getSchedule_type() {
		return schedule_type;
	}

	public void setSchedule_type(int schedule_type) {
		this.schedule_type = schedule_type;
	}

	public int getProductNo() {
		return productNo;
	}

	public void setProductNo(int productNo) {
		this.productNo = productNo;
	}

	public String getSchedule_code() {
		return schedule_code;
	}

	public void setSchedule_code(String schedule_code) {
		this.schedule_code = schedule_code;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getServerTime() {
		return serverTime;
	}

	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}
}
