/*
 * Holds a return request that is awaiting review: an application time and number, an amount, a
 * list of image strings, an int reson, free-text contents, and end and server times. Both times
 * are Strings here, so a remaining-time value such as endTime minus serverTime needs both parsed
 * first.
 */
package com.mivolio.www.android.phone.domain;

import java.util.List;

/**
 * 退货申请等待审核
 */
public class ReturnApplyWaitCheckBean {
	private String applyTime;
	private String applySn;
	private String amount;
	/**
	 * The image list is kept by reference, and it is null rather than empty until setImages runs.
	 */
	private List<String> images;
	private int reson;
	private String contents;
	private String endTime;
	private String serverTime;

	public void setApplyTime(String applyTime) {
		this.applyTime = applyTime;
	}

	public String getApplySn() {
		return applySn;
	}

	public void setApplySn(String applySn) {
		this.applySn = applySn;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

	public int getReson() {
		return reson;
	}

	public void setReson(int reson) {
		this.reson = reson;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}
}
