/*
 * Holds a user code, a name, and two phone and two email values, each stored unchanged by its
 * setter.
 */
package com.mivolio.www.android.phone.domain;

/**
 * 忘记密码第二步数据
 */
public class ForgetStep2Bean {
	private String userCode;
	private String name;
	/**
	 * telPhone and phone are kept apart, and each can be set or read on its own.
	 */
	private String telPhone;
	private String phone;
	private String emailName;
	private String email;

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTelPhone() {
		return telPhone;
	}

	public void setTelPhone(String telPhone) {
		this.telPhone = telPhone;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setEmailName(String emailName) {
		this.emailName = emailName;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
