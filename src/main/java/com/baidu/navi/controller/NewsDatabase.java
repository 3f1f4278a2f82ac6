/*
 * Opens one SQLite file in the app's files directory and offers table creation, insert, delete,
 * update, query and a table-existence check on it. Callers construct an instance, call open()
 * first, run operations, then call close(). The helper and the database handle are static, so
 * every instance uses whichever connection was opened last, and close() on any instance closes
 * that shared one. Each operation catches its own exceptions, prints them and returns a neutral
 * value instead of throwing.
 */
package com.baidu.navi.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NewsDatabase {
	
	private static final String DB_NAME = "news.db";
	private static NewsDbHelper helper = null;
	protected static SQLiteDatabase database;
	private final Context context;

	/**
	 * The schema version is fixed at 1 and both lifecycle hooks are empty; tables are created on
	 * demand by createNewsTable and createLastMidTable instead.
	 */
	private static class NewsDbHelper extends SQLiteOpenHelper {
		
		NewsDbHelper(Context context, String url) {
			// Passing an absolute path as the name makes SQLite open the file at that path rather
			// than in the default databases directory.
			super(context, url, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}

	}

	public NewsDatabase(Context ctx) {
		this.context = ctx;
	}

	public NewsDatabase open() throws SQLException {
		String url = this.context.getFilesDir().getAbsolutePath() + "/" + DB_NAME;		
		helper = new NewsDbHelper(this.context, url);
		database = helper.getWritableDatabase();
		return this;
	}

	public void close() {
		database.close();
		helper.close();
	}

	public void createNewsTable() {
		
		// Because the table is dropped first, calling this on an existing table discards all its
		// rows, so callers check tableExists before calling it.
		String deleteSql = "drop table if exists news";
		try {
			database.execSQL(deleteSql);
			
			String sql = "CREATE TABLE news (id integer primary key autoincrement, mid integer, type integer, status integer, uid text, message text, message_detail text, phone text, random_code text, time text, begin_time text, end_time text, deadline text, exa text , exb text, exc text, exd text)";
			database.execSQL(sql);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void createLastMidTable() {
		
		try {
			
			String deleteSql = "drop table if exists lastmid";
			database.execSQL(deleteSql);
			
			String sql = "CREATE TABLE lastmid (id integer primary key autoincrement, uid text, oplastmid Integer, rwlastmid Integer)";
			database.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Returns the row id from SQLiteDatabase.insert, which is -1 when the insert fails without
	 * throwing; 0 means an exception was caught.
	 */
	public long insert(String tableName, ContentValues initialValues) {
		long status = 0;
		try {
			status = database.insert(tableName, null, initialValues);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}

	public boolean delete(String tableName, String deleteCondition,
			String[] deleteArgs) {
		boolean status = false;
		try {
			int k = database.delete(tableName, deleteCondition, deleteArgs);
			// True only when at least one row matched and was removed.
			if (k > 0) {
				status = true;
			} else {
				status = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}

	public boolean update(String tableName, ContentValues initialValues,
			String selection, String[] selectArgs) {
		int returnValue = 0;
		try {
			returnValue = database.update(tableName, initialValues, selection,
					selectArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnValue > 0;
	}

	public Cursor query(String tableName, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		// Stays null if the query throws, so callers can receive null.
		Cursor cursor = null;
		try {
			cursor = database.query(tableName, columns, selection,
					selectionArgs, groupBy, having, orderBy);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	public boolean tableExists(String tableName) {
		boolean result = false;
		if (tableName == null) {
			return false;
		}

		try {
			// Counts sqlite_master entries of type table with the trimmed name; a count above zero
			// means the table exists, and any error yields false.
			String sql = "select count(1) as c from sqlite_master where type ='table' and name ='"
					+ tableName.trim() + "' ";
			Cursor cursor = database.rawQuery(sql, null);
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
