/*
 * greenDAO mapping between groupTable and table GROUP_TABLE, whose single column is the _id key.
 * An entity is built or refreshed from the key read at the cursor offset. The key is bound at
 * index 1 only when non-null. Inserting stores the new row id back on the entity.
 */
package com.teldara;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO of {@link groupTable}, table GROUP_TABLE.
 */
public class groupTableDao extends AbstractDao<groupTable, Long> {

	public static final String TABLENAME = "GROUP_TABLE";

	/** Columns of the table, read by DaoConfig. */
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
	}

	public groupTableDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	@Override
	protected groupTable readEntity(Cursor cursor, int offset) {
		return new groupTable(readKey(cursor, offset));
	}

	@Override
	protected Long readKey(Cursor cursor, int offset) {
		// A NULL key column gives a null Long rather than 0.
		return cursor.isNull(offset) ? null : cursor.getLong(offset);
	}

	@Override
	protected void readEntity(Cursor cursor, groupTable entity, int offset) {
		entity.setId(readKey(cursor, offset));
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, groupTable entity) {
		stmt.clearBindings();
		Long id = entity.getId();
		// An unset id leaves the key unbound, so the insert gets NULL for it. updateKeyAfterInsert
		// then records the assigned row id on the entity.
		if (id != null) {
			stmt.bindLong(1, id);
		}
	}

	@Override
	protected Long updateKeyAfterInsert(groupTable entity, long rowId) {
		entity.setId(rowId);
		return rowId;
	}

	@Override
	protected Long getKey(groupTable entity) {
		return entity == null ? null : entity.getId();
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}
}
