/*
 * Holds the database file name and schema version as shared constants.
 */
package com.selmeno.tiantianke.db.provider;

public class DBConfig {
	public static final String DB_NAME = "tiantianke.db";
	public static final int DB_VERSION = 4;
}
