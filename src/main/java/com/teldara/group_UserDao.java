/*
 * Maps group_User entities, which carry only a nullable Long key in column _id, to and from table
 * rows for greenDAO's AbstractDao. The base class reads query results through readKey and
 * readEntity and fills insert and update statements through bindValues. After an insert it passes
 * the new row id to updateKeyAfterInsert.
 */
package com.teldara;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO of {@link group_User}, table GROUP__USER.
 */
public class group_UserDao extends AbstractDao<group_User, Long> {

	public static final String TABLENAME = "GROUP__USER";

	/** Columns of the table, read by DaoConfig. */
	public static class Properties {
		/**
		 * Ordinal 0 is the position readKey reads at cursor offset + 0; as a statement parameter
		 * the key is index 1.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
	}

	public group_UserDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	@Override
	protected group_User readEntity(Cursor cursor, int offset) {
		return new group_User(readKey(cursor, offset));
	}

	@Override
	protected Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset) ? null : cursor.getLong(offset);
	}

	@Override
	protected void readEntity(Cursor cursor, group_User entity, int offset) {
		entity.setId(readKey(cursor, offset));
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, group_User entity) {
		// Clearing first drops any value bound for an earlier entity, so a null id below leaves
		// parameter 1 as SQL NULL.
		stmt.clearBindings();
		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}
	}

	@Override
	protected Long updateKeyAfterInsert(group_User entity, long rowId) {
		entity.setId(rowId);
		return rowId;
	}

	@Override
	protected Long getKey(group_User entity) {
		return entity == null ? null : entity.getId();
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}
}
