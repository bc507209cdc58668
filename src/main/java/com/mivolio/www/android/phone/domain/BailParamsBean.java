/*
 * Holds the bail fields of an item next to the matching schedule fields (code, title, thumb,
 * bail). Setters and getters pass values through unchanged.
 */
package com.mivolio.www.android.phone.domain;

/**
 * 保证金参数，支付时再填入保证金单号和金额
 */
public class BailParamsBean {
	private String code;
	private String title;
	private String thumb;
	/**
	 * bail and scheduleBail are strings, so any sum or comparison needs parsing.
	 */
	private String bail;
	/**
	 * schedule is an int while scheduleCode is a string; they are set separately and nothing here
	 * keeps them consistent.
	 */
	private int schedule;
	private String scheduleCode;
	private String scheduleTitle;
	private String scheduleThumb;
	private String scheduleBail;
	/**
	 * Both start as null and stay so until their setters run, so a read before that point gets
	 * null.
	 */
	private String bail_sn;
	private String amount;

	public void setCode(String code) {
		this.code = code;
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

	public String getBail() {
		return bail;
	}

	public void setBail(String bail) {
		this.bail = bail;
	}

	public int getSchedule() {
		return schedule;
	}

	public void setSchedule(int schedule) {
		this.schedule = schedule;
	}

	public String getScheduleCode() {
		return scheduleCode;
	}

	public void setScheduleCode(String scheduleCode) {
		this.scheduleCode = scheduleCode;
	}

	public String getScheduleTitle() {
		return scheduleTitle;
	}

	public void setScheduleTitle(String scheduleTitle) {
		this.scheduleTitle = scheduleTitle;
	}

	public void setScheduleThumb(String scheduleThumb) {
		this.scheduleThumb = scheduleThumb;
	}

	public String getScheduleBail() {
		return scheduleBail;
	}

	public void setScheduleBail(String scheduleBail) {
		this.scheduleBail = scheduleBail;
	}

	public String getBail_sn() {
		return bail_sn;
	}

	public void setBail_sn(String bail_sn) {
		this.bail_sn = bail_sn;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}
}
