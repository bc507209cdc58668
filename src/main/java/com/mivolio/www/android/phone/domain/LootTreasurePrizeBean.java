/*
 * Adds the winner's code, name, avatar, share count, open time and number to whatever
 * LootAwardInfoBean supplies. number is held as a String; the nested PrizeInfoBean in
 * OtherUserBean adds an int overload of setNumber that converts through String.valueOf, so both
 * forms end up in this same field.
 */
package com.mivolio.www.android.phone.domain;

/**
 * 夺宝领奖信息
 */
public class LootTreasurePrizeBean extends LootAwardInfoBean {
	private String userCode;
	private String userName;
	private String avatar;
	private int share;
	private String openTime;
	private String number;

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getShare() {
		return share;
	}

	public void setShare(int share) {
		this.share = share;
	}

	public String getOpenTime() {
		return openTime;
	}

	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}
}
