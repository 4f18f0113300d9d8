package com.selmeno.testmanage.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Tools {

	/**
	 * 测试日期 yyyy-MM-dd：同一天的测试记录与其计时/录入数据以 (userid, optid, testtime) 对应
	 */
	public static String dateFormat() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}
}
