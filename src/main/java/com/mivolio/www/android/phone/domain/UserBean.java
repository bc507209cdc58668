/*
 * Extends the shared user profile with the login uid, password and user code, so one object
 * carries both profile fields and login credentials.
 */
package com.mivolio.www.android.phone.domain;

/**
 * 登录结果：用户信息加上登录用的 uid、密码和用户编码
 */
public class UserBean extends UserInfo {
	private int uid;
	private String userPassword;
	private String usercode;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public String getUsercode() {
		return usercode;
	}

	public void setUsercode(String usercode) {
		this.usercode = usercode;
	}
}
