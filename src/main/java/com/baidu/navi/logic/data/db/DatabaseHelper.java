/*
 * Wraps a writable SQLite database holding the news table. The table is made through createTable
 * rather than onCreate, which is empty. Call open() before any other method, because all of them
 * use the db field.
 */
package com.baidu.navi.logic.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The user-center message store: table news in its own database file. */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Null until open() runs.
     */
    private SQLiteDatabase db;

    public DatabaseHelper(Context context) {
        // Version 1 with empty create and upgrade hooks, so the schema comes only from
        // createTable.
        super(context, "usercenter_news.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        db = getWritableDatabase();
    }

    public boolean hasTable(String table) {
        // The table name is bound as a parameter; the method returns true when sqlite_master has a
        // matching row.
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[] {table});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    public void createTable() {
        // IF NOT EXISTS makes repeated calls harmless, for example after hasTable("news") returns
        // false.
        db.execSQL("CREATE TABLE IF NOT EXISTS news (id integer primary key autoincrement, mid integer,"
                + " type integer, uid text, priority integer, title text, content text, link text,"
                + " create_time integer, start_time integer, stop_time integer, update_time integer,"
                + " status integer)");
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy) {
        return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public long insert(String table, ContentValues values) {
        // Returns the new row id, or -1 when SQLite reports an error.
        return db.insert(table, null, values);
    }

    /**
     * Returns the number of rows changed; delete below likewise returns the number of rows
     * removed.
     */
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return db.delete(table, whereClause, whereArgs);
    }
}
