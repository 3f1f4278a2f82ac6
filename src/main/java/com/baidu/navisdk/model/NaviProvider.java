/*
 * Exposes a single SQLite table through the ContentProvider interface, and every operation ignores
 * the uri's path and works on that table. The database helper is made in onCreate and opens the
 * file lazily on the first query or write.
 */
package com.baidu.navisdk.model;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The app's content provider. It holds the search history: table search_history with the columns
 * input_string and called_count, rows in insertion order.
 */
public class NaviProvider extends ContentProvider {

    public static final String AUTHORITY = "com.baidu.navi.hd.NaviProvider";
    public static final Uri SEARCH_HISTORY_URI = Uri.parse("content://" + AUTHORITY + "/search_history");

    private static final String TABLE = "search_history";

    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = new SQLiteOpenHelper(getContext(), "navi_provider.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // _id is AUTOINCREMENT, so ids only grow, and sorting by _id follows the order of
                // insertion.
                db.execSQL("CREATE TABLE " + TABLE
                        + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, input_string TEXT, called_count INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A null sortOrder falls back to _id; projection, selection and arguments pass straight to
        // SQLite.
        return mHelper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null,
                sortOrder == null ? "_id" : sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mHelper.getWritableDatabase().insert(TABLE, null, values);
        // insert returns -1 on failure, which maps to null; otherwise the new id is appended to
        // the given uri, e.g. id 7 gives .../search_history/7.
        return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Returns the number of rows deleted; a null selection deletes every row.
        return mHelper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mHelper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // The same directory type is returned for any uri.
        return "vnd.android.cursor.dir/vnd.navi.search_history";
    }
}
