package com.selmeno.tiantianke.db.base;

/**
 * One table of a BaseContentProvider database; its name is the path of the table's URI.
 */
public abstract class BaseTableMode {

	public abstract String getTableName();

	public abstract String createTableSql();

	public abstract String deleteTableSql();

	public abstract String[] getFieldAll();
}
