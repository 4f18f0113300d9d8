/*
 * Formats and parses times. getDate1000 and getTime work in seconds, getDate and getyyyyMMddDate
 * in milliseconds. Each call builds a new SimpleDateFormat, which uses the default locale and time
 * zone.
 */
package com.selmeno.tiantianke.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** 时间显示（服务器时间为秒） */
public class DateUtil {

	private static final String sDataFormat = "yyyy-MM-dd HH:mm";
	public static final String sFullDataFormat = "yyyy-MM-dd HH:mm:ss";

	/** 当前时间，同 com.teldara.utils.DateUtil */
	public static String getCurrentDate() {
		return com.teldara.utils.DateUtil.getCurrentDate();
	}

	/** 秒 */
	public static String getDate1000(long time) {
		return getDate1000(time, sDataFormat);
	}

	/** 秒，按给定格式 */
	public static String getDate1000(long time, String format) {
		// Seconds are multiplied by 1000 into milliseconds before formatting.
		return new SimpleDateFormat(format).format(new Date(time * 1000));
	}

	/** 毫秒 */
	public static String getDate(long time) {
		return new SimpleDateFormat(sDataFormat).format(new Date(time));
	}

	/** 毫秒，按给定格式 */
	public static String getyyyyMMddDate(long time, SimpleDateFormat format) {
		return format.format(new Date(time));
	}

	/** 当前时间（秒） */
	public static long createCurrtentTime() {
		return System.currentTimeMillis() / 1000;
	}

	/** 运动时长（秒）显示为 时:分:秒 */
	public static String getSunnyTime(int time) {
		// Example: 3725 gives 3725/3600 = 1, then 125/60 = 2, then 3725%60 = 5, so "01:02:05".
		// Hours don't wrap at 24.
		return String.format("%02d:%02d:%02d", time / 3600, time % 3600 / 60, time % 60);
	}

	/** "2015-3-8" 当天零点的秒数；无法解析时为 0 */
	public static long getTime(String date) {
		try {
			// The result is midnight in the device's time zone. A parse failure gives 0, which
			// can't be told apart from the epoch.
			return new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime() / 1000;
		} catch (ParseException e) {
			return 0;
		}
	}
}
