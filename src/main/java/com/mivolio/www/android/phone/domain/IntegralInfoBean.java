/*
 * Holds one points record; setters store values unchanged.
 */
package com.mivolio.www.android.phone.domain;

/**
 * 积分记录
 */
public class IntegralInfoBean {
	private String code;
	private String thumb;
	private String title;
	/**
	 * num is an int count and direction is a separate int. Nothing here signs num from direction,
	 * so a caller showing a gain or loss must combine the two.
	 */
	private int num;
	private int direction;
	private String times;

	public void setCode(String code) {
		this.code = code;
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

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public void setTimes(String times) {
		this.times = times;
	}
}
