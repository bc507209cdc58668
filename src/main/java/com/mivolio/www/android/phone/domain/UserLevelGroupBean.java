/*
 * Holder for one level group with a name and int max and min bounds; nickname and type are ints
 * that can be set but not read back.
 */
package com.mivolio.www.android.phone.domain;

/**
 * 用户等级分组
 */
public class UserLevelGroupBean {
	private String name;
	private int max;
	private int min;
	private int nickname;
	private int type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public int getMin() {
		return min;
	}

	public void setMin(int min) {
		this.min = min;
	}

	public void setNickname(int nickname) {
		this.nickname = nickname;
	}

	public void setType(int type) {
		this.type = type;
	}
}
