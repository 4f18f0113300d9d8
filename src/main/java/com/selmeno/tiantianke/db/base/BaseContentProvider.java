/*
 * Builds a ContentProvider from three hooks that a subclass fills in during onCreate: table model
 * classes, made by their no-arg constructor and keyed by table name; special query operators,
 * keyed by path; and trigger SQL. Each operation turns the URI's single path segment into a table,
 * but a query first checks for a special operator and runs that operator's raw SQL instead. Writes
 * notify observers of the URI, and query cursors watch that same URI. getDB opens the database
 * lazily; on first creation it builds the tables and triggers, and on a version change it drops
 * and rebuilds the tables.
 */
package com.selmeno.tiantianke.db.base;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.selmeno.tiantianke.db.provider.DBConfig;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A provider over one SQLite file: each registered BaseTableMode is a table at
 * content://authority/tableName. The file is getDBName(), opened again whenever that name changes.
 */
public abstract class BaseContentProvider extends ContentProvider {

	/**
	 * Filled once in onCreate and only read afterwards; a later model with the same table name
	 * replaces the earlier one.
	 */
	private HashMap<String, BaseTableMode> mTables = new HashMap<String, BaseTableMode>();
	/**
	 * Only query checks this map, and it does so before mTables, so a special path equal to a
	 * table name hides that table from queries while writes still reach it.
	 */
	private HashMap<String, BaseDBSpecialOperator> mSpecials = new HashMap<String, BaseDBSpecialOperator>();
	/**
	 * Set in onCreate and run after all tables exist; the hook must return a list, which may be
	 * empty.
	 */
	private ArrayList<String> mTriggers;
	private DBHelper mHelper;

	/**
	 * getDB compares this name on every call, so an override that returns a new name takes effect
	 * on the next operation.
	 */
	public String getDBName() {
		return DBConfig.DB_NAME;
	}

	protected abstract ArrayList<String> onTriggerRegister(ArrayList<String> triggerList);

	protected abstract ArrayList<Class<? extends BaseTableMode>> onTableCreateRegister(ArrayList<Class<? extends BaseTableMode>> classTypes);

	protected abstract ArrayList<BaseDBSpecialOperator> onSpecialUriMatcherRegister(ArrayList<BaseDBSpecialOperator> specialTags);

	@Override
	public boolean onCreate() {
		// Each hook is given a fresh empty list and its return value is used, so a hook may add to
		// the given list or return another one.
		for (Class<? extends BaseTableMode> type : onTableCreateRegister(new ArrayList<Class<? extends BaseTableMode>>())) {
			try {
				// newInstance needs a public no-arg constructor; any failure stops provider
				// creation with an IllegalStateException that names the class.
				BaseTableMode mode = type.newInstance();
				mTables.put(mode.getTableName(), mode);
			} catch (Exception e) {
				throw new IllegalStateException(type.getName(), e);
			}
		}
		for (BaseDBSpecialOperator operator : onSpecialUriMatcherRegister(new ArrayList<BaseDBSpecialOperator>())) {
			mSpecials.put(operator.getPath(), operator);
		}
		mTriggers = onTriggerRegister(new ArrayList<String>());
		return true;
	}

	/**
	 * Synchronized because provider calls can arrive on several binder threads; without it, two
	 * calls could each close or create a helper. If the name changes from "a.db" to "b.db", the
	 * helper for a.db is closed before b.db is opened.
	 */
	private synchronized SQLiteDatabase getDB() {
		String name = getDBName();
		if (mHelper == null || !name.equals(mHelper.getDatabaseName())) {
			if (mHelper != null) {
				mHelper.close();
			}
			mHelper = new DBHelper(getContext(), name);
		}
		// On first use this creates or upgrades the file by running DBHelper.onCreate or
		// onUpgrade.
		return mHelper.getWritableDatabase();
	}

	private String getTable(Uri uri) {
		BaseTableMode mode = mTables.get(uri.getLastPathSegment());
		if (mode == null || uri.getPathSegments().size() != 1) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return mode.getTableName();
	}

	/**
	 * Passing null as the observer means no registered observer is skipped, including the cursors
	 * bound in query.
	 */
	private void notifyChange(Uri uri) {
		getContext().getContentResolver().notifyChange(uri, null);
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/" + uri.getAuthority() + "." + getTable(uri);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor;
		// Matched on the last segment only; a special operator runs its own SQL with selectionArgs
		// as parameters and ignores projection, selection and sortOrder.
		BaseDBSpecialOperator operator = mSpecials.get(uri.getLastPathSegment());
		if (operator != null) {
			cursor = getDB().rawQuery(operator.getSql(), selectionArgs);
		} else {
			cursor = getDB().query(getTable(uri), projection, selection, selectionArgs, null, null, sortOrder);
		}
		// Binds the cursor to the URI, so a notifyChange after a write on that same URI tells its
		// watchers to requery.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = getDB().insert(getTable(uri), null, values);
		// SQLiteDatabase.insert returns -1 on failure; in that case null is returned and no
		// observer is notified.
		if (id < 0) {
			return null;
		}
		notifyChange(uri);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		String table = getTable(uri);
		SQLiteDatabase db = getDB();
		int count = 0;
		// All rows go in one transaction, so they commit together; a row whose insert returns -1
		// is skipped and not counted, and it does not roll back the others.
		db.beginTransaction();
		try {
			for (ContentValues cv : values) {
				if (db.insert(table, null, cv) >= 0) {
					count++;
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// Observers are notified even when count is 0.
		notifyChange(uri);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Observers are notified whatever the count, including when no row matched.
		int count = getDB().update(getTable(uri), values, selection, selectionArgs);
		notifyChange(uri);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Like update, this notifies whatever the count; a null selection deletes every row of the
		// table.
		int count = getDB().delete(getTable(uri), selection, selectionArgs);
		notifyChange(uri);
		return count;
	}

	/**
	 * An inner class, so it can read the provider's registered tables and triggers. Every file
	 * opened with it shares DBConfig.DB_VERSION.
	 */
	private class DBHelper extends SQLiteOpenHelper {

		DBHelper(Context context, String name) {
			super(context, name, null, DBConfig.DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			for (BaseTableMode mode : mTables.values()) {
				db.execSQL(mode.createTableSql());
			}
			// Triggers run only after every table exists, since a trigger may refer to any of
			// them.
			for (String trigger : mTriggers) {
				db.execSQL(trigger);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// an older version's tables are dropped and made again
			for (BaseTableMode mode : mTables.values()) {
				// oldVersion and newVersion are never read, so every upgrade does the same full
				// rebuild and all stored rows are lost.
				db.execSQL(mode.deleteTableSql());
			}
			onCreate(db);
		}
	}
}
