package com.teldara.utils;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;

import org.junit.Test;

/** The server's times are unix seconds: what the lists show and what a new course sends. */
public class DateUtilTest {

	@Test
	public void distanceTimeByAge() throws Exception {
		long now = System.currentTimeMillis() / 1000;
		assertEquals("刚刚", DateUtil.getDistanceTime(now - 30));
		assertEquals("5分钟前", DateUtil.getDistanceTime(now - 5 * 60 - 10));
		assertEquals("3小时前", DateUtil.getDistanceTime(now - 3 * 3600));
		assertEquals("2天前", DateUtil.getDistanceTime(now - 2 * 24 * 3600));
		long old = new SimpleDateFormat("yyyy-MM-dd").parse("2024-09-01").getTime() / 1000;
		assertEquals("2024-09-01", DateUtil.getDistanceTime(old));
	}

	@Test
	public void pickedDateIsSentAsSeconds() throws Exception {
		long expected = new SimpleDateFormat("yyyy-MM-dd").parse("2024-09-01").getTime() / 1000;
		// the date pickers give month and day without zero padding
		assertEquals(String.valueOf(expected), DateUtil.getTime("2024-9-1"));
		assertEquals("", DateUtil.getTime("not a date"));
	}
}
