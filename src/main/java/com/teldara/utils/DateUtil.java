/*
 * Formats and parses dates as strings in the device's default time zone and locale, taking and
 * returning server times in whole seconds since the epoch.
 */
package com.teldara.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** 时间工具（服务器时间为秒） */
public class DateUtil {

	/** 当前时间，用作列表的"上次更新时间" */
	public static String getCurrentDate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/** 距今多久：刚刚、N分钟前、N小时前、N天前；将来或一周以前显示日期 */
	public static String getDistanceTime(long time) {
		long diff = System.currentTimeMillis() / 1000 - time;
		// Example: a diff of 5000 s passes the minute check and lands in hours as 5000 / 3600 = 1;
		// a diff of 700000 s is over a week, so the date is shown.
		if (diff < 0 || diff >= 7 * 24 * 3600) {
			return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time * 1000));
		} else if (diff < 60) {
			return "刚刚";
		} else if (diff < 3600) {
			return diff / 60 + "分钟前";
		} else if (diff < 24 * 3600) {
			return diff / 3600 + "小时前";
		}
		return diff / (24 * 3600) + "天前";
	}

	/** "2015-3-8" 转为秒数字符串；无法解析时返回空串 */
	public static String getTime(String date) {
		try {
			return String.valueOf(new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime() / 1000);
		} catch (ParseException e) {
			return "";
		}
	}
}
