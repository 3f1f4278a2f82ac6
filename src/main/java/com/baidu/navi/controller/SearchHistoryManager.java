/*
 * Stores search input strings in a content provider at NaviProvider.SEARCH_HISTORY_URI, each with
 * a "called_count". One lazily created instance per process wraps the ContentResolver of the first
 * context passed in. saveHistory deletes a string's row and inserts a fresh row with the count
 * raised by one. loadHistory walks the provider's rows in returned order and keeps the last
 * historyCount, reversed. Provider exceptions are printed and swallowed, so callers never see
 * them.
 */
package com.baidu.navi.controller;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.navisdk.model.NaviProvider;

import java.util.ArrayList;

/**
 * 搜索历史相关管理，在数据库中操作，进行持久化保存。
 * 
 */
public class SearchHistoryManager {
    /**
     * volatile so the double-checked read in getInstance sees a fully built instance.
     */
    private static volatile SearchHistoryManager instance;
    private ContentResolver resolver;
    private static final Uri searchHistoryUri = NaviProvider.SEARCH_HISTORY_URI;

    /**
     * Only the resolver is kept; later contexts passed to getInstance are ignored.
     */
    private SearchHistoryManager(Context context) {
        resolver = (context).getContentResolver();
    }

    public static SearchHistoryManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SearchHistoryManager.class) {
                if (instance == null) {
                    instance = new SearchHistoryManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 保存搜索历史到数据库中
     * 
     * @param info
     *            搜索内容
     * @return true表示成功
     */
    public boolean saveHistory(String info) {
        boolean ret = false;
        if (info != null) {
            ContentValues cv = new ContentValues();
            cv.put("input_string", info);
            String[] projection = { "called_count" };
            // Starts at 1 and adds any stored count. A string saved with count 3 is re-saved with
            // 4, and a new string gets 1.
            int calledCount = 1;

            Cursor cursor = null;
            try {
                // If the query throws, cursor stays null and the count restarts at 1.
                cursor = resolver.query(searchHistoryUri, projection,
                        "input_string = ?", new String[] { info }, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    calledCount += cursor.getInt(cursor
                            .getColumnIndex("called_count"));
                }
                cursor.close();
            }
            cv.put("called_count", calledCount);
            try {
                // Deleting then inserting replaces the row instead of updating it, which also
                // drops duplicate rows for the same string.
                resolver.delete(searchHistoryUri, "input_string = ?",
                        new String[] { info });
                resolver.insert(searchHistoryUri, cv);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns true for any non-null info, even if the delete or insert threw.
            ret = true;
        }
        return ret;
    }

    /**
     * 删除输入的搜索内容
     * 
     * @param info
     *            搜索内容
     * @return true表示成功
     */
    public boolean removeHistory(String info) {
        boolean ret = false;
        if (info != null) {
            try {
                // Deletes every row matching info exactly; a missing row still returns true.
                resolver.delete(searchHistoryUri, "input_string = ?",
                        new String[] { info });
            } catch (Exception e) {
                e.printStackTrace();
            }
            ret = true;
        }
        return ret;
    }

    /**
     * 取最后保存的historyCount个搜索内容，最新的在前
     * 
     * @param historyList
     *            历史数据集合
     * @param historyCount
     *            前多少个历史数据
     * @return 返回集合中的条数，historyList为null时返回-1
     */
    public int loadHistory(ArrayList<String> historyList, int historyCount) {
        // Returns -1 for a null list. A non-positive count returns 0 and leaves the list's old
        // contents untouched.
        if (historyList == null) {
            return -1;
        }
        if (historyCount <= 0) {
            return 0;
        }
        historyList.clear();
        String[] projection = { "input_string" };
        Cursor cursor = null;
        try {
            cursor = resolver.query(searchHistoryUri, projection,
                    null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // cut is the number of leading rows to skip. Each kept row is inserted at index 0,
                // reversing the order. For example, with 5 rows a–e and historyCount 3, cut is 2:
                // a and b are skipped, giving [e, d, c].
                int cut = cursor.getCount() - historyCount;
                int indexInput = cursor.getColumnIndex("input_string");
                do {
                    if (cut > 0) {
                        cut--;
                    } else {
                        historyList
                                .add(0, cursor.getString(indexInput));
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // If the query failed, the list has already been cleared, so this returns 0.
        return historyList.size();
    }
}
