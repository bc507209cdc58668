/*
 * Converts between server seconds, milliseconds and text in fixed patterns, and splits durations
 * into zero-padded fields for countdowns. Each call builds its own SimpleDateFormat, so no
 * formatter instance is shared between threads. Formatting and parsing use the device's default
 * time zone. Unparseable text becomes 0 instead of an exception, so the difference methods then
 * count from the epoch.
 */
package com.mivolio.www.android.phone.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类。服务器时间为秒；格式化的时间为 "yyyy-MM-dd HH:mm:ss"，可解析回来（getTime 得到毫秒）
 */
public class DateTimeUtils {

	private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final String FORMAT_YMD = "yyyy-MM-dd";

	/** 秒 -> "yyyy-MM-dd HH:mm:ss" */
	public static String getStrTime(long seconds) {
		return new SimpleDateFormat(FORMAT, Locale.CHINA).format(new Date(seconds * 1000));
	}

	/** 毫秒 -> "yyyy-MM-dd HH:mm:ss" */
	public static String getStr2Time(long millis) {
		return new SimpleDateFormat(FORMAT, Locale.CHINA).format(new Date(millis));
	}

	/** "yyyy-MM-dd HH:mm:ss" -> 毫秒，无法解析时为 0 */
	public static long getTime(String time) {
		try {
			return new SimpleDateFormat(FORMAT, Locale.CHINA).parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/** 两个时间相差的毫秒数（later - earlier） */
	public static long getDiffDateMills(String later, String earlier) {
		return getTime(later) - getTime(earlier);
	}

	/** 秒 -> {天, 时, 分, 秒}，两位补零 */
	public static String[] getDHMS(long seconds) {
		// 90061 seconds is 86400 + 3600 + 60 + 1, which gives {"01","01","01","01"}.
		return new String[] { pad(seconds / 86400), pad(seconds % 86400 / 3600), pad(seconds % 3600 / 60),
				pad(seconds % 60) };
	}

	/** 秒 -> {时(可超过24), 分, 秒}，两位补零 */
	public static String[] getHMS(long seconds) {
		// Hours are not wrapped into days: 90061 seconds gives {"25","01","01"}.
		return new String[] { pad(seconds / 3600), pad(seconds % 3600 / 60), pad(seconds % 60) };
	}

	/** 两个时间相差的 {时, 分, 秒} */
	public static String[] getDiffDateHMS(String later, String earlier) {
		return getHMS(getDiffDateMills(later, earlier) / 1000);
	}

	/**
	 * 给定日期("yyyy-MM-dd")之后的七天，每项为 "yyyy-MM-dd\n星期"（去掉换行后仍可由 getTimeYMD 解析）
	 */
	public static String[] getAfterCurrSenvenDates(String date) {
		String[] dates = new String[7];
		Calendar calendar = Calendar.getInstance();
		// The date parses to local midnight. The loop adds a day before formatting, so for day D
		// the entries run from D+1 to D+7 and D itself is left out.
		calendar.setTimeInMillis(getTimeYMD(date));
		SimpleDateFormat format = new SimpleDateFormat(FORMAT_YMD + "\nEEEE", Locale.CHINA);
		for (int i = 0; i < 7; i++) {
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			dates[i] = format.format(calendar.getTime());
		}
		return dates;
	}

	/** "yyyy-MM-dd"（后面可带其他文字）-> 毫秒，无法解析时为 0 */
	public static long getTimeYMD(String date) {
		try {
			// parse(String) reads from the start and ignores trailing text, which is why the
			// weekday-suffixed entries above still parse.
			return new SimpleDateFormat(FORMAT_YMD, Locale.CHINA).parse(date).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/** 今天，形如 20160315 */
	public static int getDay() {
		// Eight digits fit well within int range.
		return Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()));
	}

	private static String pad(long value) {
		// Only values below 10 get a leading zero; 100 or more stays three digits.
		return value < 10 ? "0" + value : String.valueOf(value);
	}

}
