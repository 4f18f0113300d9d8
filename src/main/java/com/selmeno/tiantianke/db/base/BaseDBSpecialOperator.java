package com.selmeno.tiantianke.db.base;

/**
 * A query URI beside the tables: content://authority/getPath() runs getSql() with the
 * query's selectionArgs as its parameters.
 */
public abstract class BaseDBSpecialOperator {

	public abstract String getPath();

	public abstract String getSql();
}
