/*
 * greenDAO mapping between Account and table ACCOUNT, whose only column is the _id key. Reading
 * builds or refreshes an Account from the key at the cursor offset. Writing binds that key at
 * index 1, or leaves it unbound when null. After an insert, the row id is written back into the
 * entity.
 */
package com.teldara;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO of {@link Account}, table ACCOUNT.
 */
public class AccountDao extends AbstractDao<Account, Long> {

	public static final String TABLENAME = "ACCOUNT";

	/** Columns of the table, read by DaoConfig. */
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
	}

	public AccountDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	@Override
	protected Account readEntity(Cursor cursor, int offset) {
		return new Account(readKey(cursor, offset));
	}

	@Override
	protected Long readKey(Cursor cursor, int offset) {
		// A SQL NULL becomes a null Long rather than 0.
		return cursor.isNull(offset) ? null : cursor.getLong(offset);
	}

	@Override
	protected void readEntity(Cursor cursor, Account entity, int offset) {
		entity.setId(readKey(cursor, offset));
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, Account entity) {
		stmt.clearBindings();
		Long id = entity.getId();
		// A null id stays unbound after clearBindings, so the insert gets NULL for the key.
		// updateKeyAfterInsert then stores the resulting row id in the entity.
		if (id != null) {
			stmt.bindLong(1, id);
		}
	}

	@Override
	protected Long updateKeyAfterInsert(Account entity, long rowId) {
		entity.setId(rowId);
		return rowId;
	}

	@Override
	protected Long getKey(Account entity) {
		return entity == null ? null : entity.getId();
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}
}
