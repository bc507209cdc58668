/*
 * Holds one recommended item: code, title, thumbnail, an int status and three long times (start,
 * end, server). The times share a type, so a value such as endTime - serverTime can be taken
 * directly in whatever unit the source uses; this class computes none of it.
 */
package com.mivolio.www.android.phone.domain;

/**
 * 订单详情中的推荐拍品
 */
public class OrderDetailsLikeGoodsBean {
	private String code;
	private String title;
	private long startTime;
	private long endTime;
	private int status;
	private String thumb;
	private long serverTime;

	public void setCode(String code) {
		this.code = code;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public void setStatus(int status) {
		this.status = status;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}
}
