/*
 * Checks registration phone numbers against one regular expression, compiled once and reused by
 * every call.
 */
package com.mivolio.www.android.phone.utils;

import java.util.regex.Pattern;

/**
 * 数据校验工具类
 */
public class DataVerificationUtils {

	/** 大陆手机号：1 开头，第二位 3-9，共 11 位 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean checkRegisterPhone(String phone) {
		return PHONE.matcher(phone).matches();
	}

}
