/*
 * Holds one favourited entry; each setter stores its value unchanged. Strings read as null and
 * ints as 0 until set.
 */
package com.mivolio.www.android.phone.domain;

/**
 * 收藏中的商品信息
 */
public class CollectInfo {
	private int id;
	private int settled;
	private String userCode;
	private String sourceCode;
	private String title;
	private String thumb;
	/**
	 * sourceType is an int code kept as given; this class attaches no meaning to its values.
	 */
	private int sourceType;
	/**
	 * price is a string here, so callers must parse it before any numeric use.
	 */
	private String price;
	private int views;
	private int auctions;
	/**
	 * startTime, endTime and serverTime are all strings, so comparing them or working out a span
	 * between them needs parsing to a time first.
	 */
	private String startTime;
	private String endTime;
	private String serverTime;
	/**
	 * bidStatus and status are separate int codes, each set on its own; nothing here keeps them in
	 * step.
	 */
	private int bidStatus;
	private String add_time;
	private String created;
	private int status;

	public void setId(int id) {
		this.id = id;
	}

	public void setSettled(int settled) {
		this.settled = settled;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getSourceCode() {
		return sourceCode;
	}

	public void setSourceCode(String sourceCode) {
		this.sourceCode = sourceCode;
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

	public int getSourceType() {
		return sourceType;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setViews(int views) {
		this.views = views;
	}

	public void setAuctions(int auctions) {
		this.auctions = auctions;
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

	public String getServerTime() {
		return serverTime;
	}

	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}

	public void setBidStatus(int bidStatus) {
		this.bidStatus = bidStatus;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
