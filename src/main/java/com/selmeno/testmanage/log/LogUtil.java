/*
 * Builds log tags by prefixing a class's simple name with "ttk_".
 */
package com.selmeno.testmanage.log;

public class LogUtil {
	public static String makeLogTag(Class cls) {
		return "ttk_" + cls.getSimpleName();
	}
}
