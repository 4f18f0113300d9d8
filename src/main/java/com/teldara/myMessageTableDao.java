/*
 * Converts myMessageTable entities to and from MY_MESSAGE_TABLE rows for greenDAO's AbstractDao,
 * using a nullable Long key in _id followed by eleven nullable String columns. Reads walk the
 * cursor from the given offset in that order, writes bind the same order starting at index 1, and
 * an insert's new row id is copied back through updateKeyAfterInsert. The Properties ordinals, the
 * reads and the binds have to change together if a column is added or moved.
 */
package com.teldara;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO of {@link myMessageTable}, table MY_MESSAGE_TABLE: the key, then the String
 * columns in the order of the entity's full constructor.
 */
public class myMessageTableDao extends AbstractDao<myMessageTable, Long> {

	public static final String TABLENAME = "MY_MESSAGE_TABLE";

	/** Columns of the table, read by DaoConfig. */
	public static class Properties {
		/**
		 * Each ordinal N is read at offset + N and bound at index N + 1; Logo, ordinal 11, is read
		 * at offset + 11 and bound at 12.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Send_type = new Property(1, String.class, "send_type", false, "SEND_TYPE");
		public final static Property Send_uid = new Property(2, String.class, "send_uid", false, "SEND_UID");
		public final static Property Recv_type = new Property(3, String.class, "recv_type", false, "RECV_TYPE");
		public final static Property Recv_uid = new Property(4, String.class, "recv_uid", false, "RECV_UID");
		public final static Property Type = new Property(5, String.class, "type", false, "TYPE");
		public final static Property Msg_type = new Property(6, String.class, "msg_type", false, "MSG_TYPE");
		public final static Property Msg_subtype = new Property(7, String.class, "msg_subtype", false, "MSG_SUBTYPE");
		public final static Property Msg_content = new Property(8, String.class, "msg_content", false, "MSG_CONTENT");
		public final static Property Msg_resource = new Property(9, String.class, "msg_resource", false, "MSG_RESOURCE");
		public final static Property Msg_time = new Property(10, String.class, "msg_time", false, "MSG_TIME");
		public final static Property Logo = new Property(11, String.class, "logo", false, "LOGO");
	}

	public myMessageTableDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/**
	 * A NULL column becomes null here, and bindValues leaves null fields unbound, so nulls
	 * round-trip unchanged.
	 */
	private static String s(Cursor cursor, int index) {
		return cursor.isNull(index) ? null : cursor.getString(index);
	}

	@Override
	protected myMessageTable readEntity(Cursor cursor, int offset) {
		return new myMessageTable(readKey(cursor, offset), s(cursor, offset + 1), s(cursor, offset + 2), s(cursor, offset + 3),
				s(cursor, offset + 4), s(cursor, offset + 5), s(cursor, offset + 6), s(cursor, offset + 7),
				s(cursor, offset + 8), s(cursor, offset + 9), s(cursor, offset + 10), s(cursor, offset + 11));
	}

	@Override
	protected Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset) ? null : cursor.getLong(offset);
	}

	@Override
	protected void readEntity(Cursor cursor, myMessageTable entity, int offset) {
		// Refills an existing entity in place, in the same column order as the constructor call
		// above.
		entity.setId(readKey(cursor, offset));
		entity.setSend_type(s(cursor, offset + 1));
		entity.setSend_uid(s(cursor, offset + 2));
		entity.setRecv_type(s(cursor, offset + 3));
		entity.setRecv_uid(s(cursor, offset + 4));
		entity.setType(s(cursor, offset + 5));
		entity.setMsg_type(s(cursor, offset + 6));
		entity.setMsg_subtype(s(cursor, offset + 7));
		entity.setMsg_content(s(cursor, offset + 8));
		entity.setMsg_resource(s(cursor, offset + 9));
		entity.setMsg_time(s(cursor, offset + 10));
		entity.setLogo(s(cursor, offset + 11));
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, myMessageTable entity) {
		// Clearing first keeps values bound for a previous entity from leaking into fields that
		// are null on this one.
		stmt.clearBindings();
		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}
		String[] values = { entity.getSend_type(), entity.getSend_uid(), entity.getRecv_type(),
				entity.getRecv_uid(), entity.getType(), entity.getMsg_type(),
				entity.getMsg_subtype(), entity.getMsg_content(), entity.getMsg_resource(), entity.getMsg_time(),
				entity.getLogo() };
		// Index i + 2 skips the key at 1: values[0] (send_type, ordinal 1) goes to 2 and
		// values[10] (logo) goes to 12.
		for (int i = 0; i < values.length; i++) {
			if (values[i] != null) {
				stmt.bindString(i + 2, values[i]);
			}
		}
	}

	@Override
	protected Long updateKeyAfterInsert(myMessageTable entity, long rowId) {
		entity.setId(rowId);
		return rowId;
	}

	@Override
	protected Long getKey(myMessageTable entity) {
		return entity == null ? null : entity.getId();
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}
}
