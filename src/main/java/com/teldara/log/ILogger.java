/*
 * Logging contract that offers a plain-message form and a format-with-arguments form for each of
 * d, i, e, w and v, plus println by numeric priority and open and close calls.
 */
package com.teldara.log;

/**
 * set Log interface
 */
public interface ILogger {
	public void d(String tag, String msg);

	public void d(String tag, String format, Object... args);

	public void i(String tag, String msg);

	public void i(String tag, String format, Object... args);

	public void e(String tag, String msg);

	public void e(String tag, String format, Object... args);

	public void w(String tag, String msg);

	public void w(String tag, String format, Object... args);

	public void v(String tag, String msg);

	public void v(String tag, String format, Object... args);

	public void println(int priority, String tag, String msg);

	public void open();

	public void close();
}
