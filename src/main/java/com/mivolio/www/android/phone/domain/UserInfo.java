/*
 * Base user profile holder, inherited by UserBean, with account and contact fields, personal
 * details, region codes as ints, level data, a wallet string and message and collection counters.
 * Values pass through unchanged; unset strings are null and unset ints 0.
 */
package com.mivolio.www.android.phone.domain;

/**
 * 用户基本信息
 */
public class UserInfo {
	private String token;
	private String userName;
	private String avatar;
	private String phone;
	private String email;
	private String name;
	private String sex;
	private String birth;
	private String blood;
	/**
	 * provinces, cities and county are int codes rather than names, and this class offers setters
	 * but no getters for them.
	 */
	private int provinces;
	private int cities;
	private int county;
	private String address;
	private String hobby;
	private int level;
	private int levelNum;
	/**
	 * wallet is a string, so balance arithmetic needs a parse; level and levelNum are separate
	 * ints that are not checked against each other.
	 */
	private String wallet;
	private int isDiamond;
	/**
	 * These counters keep underscores in both field and setter names, e.g. setAuction_message, so
	 * code that maps names to setters must use these exact spellings.
	 */
	private int auction_message;
	private int order_message_count;
	private int collection_count;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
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

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirth() {
		return birth;
	}

	public void setBirth(String birth) {
		this.birth = birth;
	}

	public void setBlood(String blood) {
		this.blood = blood;
	}

	public void setProvinces(int provinces) {
		this.provinces = provinces;
	}

	public void setCities(int cities) {
		this.cities = cities;
	}

	public void setCounty(int county) {
		this.county = county;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getLevelNum() {
		return levelNum;
	}

	public void setLevelNum(int levelNum) {
		this.levelNum = levelNum;
	}

	public String getWallet() {
		return wallet;
	}

	public void setWallet(String wallet) {
		this.wallet = wallet;
	}

	public int getIsDiamond() {
		return isDiamond;
	}

	public void setIsDiamond(int isDiamond) {
		this.isDiamond = isDiamond;
	}

	public void setAuction_message(int auction_message) {
		this.auction_message = auction_message;
	}

	public void setOrder_message_count(int order_message_count) {
		this.order_message_count = order_message_count;
	}

	public void setCollection_count(int collection_count) {
		this.collection_count = collection_count;
	}
}
