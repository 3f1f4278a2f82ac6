package com.baidu.navi.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;

import com.baidu.navi.logic.LogicManager;
import com.baidu.navi.logic.commandparser.usercenter.AppCmdUserCenterDeleteMsg;
import com.baidu.navi.logic.data.db.DatabaseHelper;
import com.baidu.navi.logic.weather.WeatherRecord;
import com.baidu.navi.util.AccountHelper;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.logic.CommandCenter;
import com.baidu.navisdk.logic.ReqData;
import com.baidu.navisdk.util.common.PreferenceHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Singleton front for the user-center message requests, the local "news" table and the unread
 * counter kept in preferences.
 */
public class NewsManager {

    private static NewsManager instance = null;
    private CommandCenter commandCenter = null;

    private NewsManager() {
        commandCenter = LogicManager.getInstance().getCommandCenter();
    }

    /**
     * Created lazily on first call; the command center is read from LogicManager at that moment
     * and kept for the life of the instance.
     */
    public static NewsManager getInstance() {
        if (instance == null) {
            instance = new NewsManager();
        }
        return instance;
    }

    public void requestNewMessages(Handler handler) {
        ReqData reqdata = new ReqData(
                "appcmd.usercenter.newmsg", 5, handler,
                1000001, 100000);
        commandCenter.sendRequest(reqdata);
    }

    public void requestMessages(Handler handler) {
        ReqData reqdata = new ReqData("appcmd.usercenter.getmsg",
                5, handler, 1000002, 100000);
        commandCenter.sendRequest(reqdata);
    }

    // status: 0 = unread, 1 = read, 2 = deleted
    public void markNewsRead(WeatherRecord item, Handler handler) {
        // Only unread items are marked. The local row and counter change before the request goes
        // out, so a second call on the same read item does nothing.
        if (item.status == 0) {
            recordLocalRead(item);
            sendMarkRead(item, handler);
        }
    }

    private void sendMarkRead(WeatherRecord item, Handler handler) {
        ReqData reqdata = new ReqData("appcmd.usercenter.markmsg",
                5, handler, 1000003, 100000);
        AppCmdUserCenterDeleteMsg.putNewsItem(reqdata, item);
        commandCenter.sendRequest(reqdata);
    }

    public void requestHomeMessages(Handler handler) {
        ReqData reqdata = new ReqData("appcmd.usercenter.homemsg",
                5, handler, 1000004, 100000);
        commandCenter.sendRequest(reqdata);
    }

    public void deleteNews(WeatherRecord item, Handler handler) {
        // Unread and read items can both be deleted; an item already at status 2 is ignored.
        if (item.status != 2) {
            recordLocalDelete(item);
            sendDelete(item, handler);
        }
    }

    private void sendDelete(WeatherRecord item, Handler handler) {
        ReqData reqdata = new ReqData("appcmd.usercenter.deletemsg",
                5, handler, 1000005, 100000);
        AppCmdUserCenterDeleteMsg.putNewsItem(reqdata, item);
        commandCenter.sendRequest(reqdata);
    }

    public void cancelRequests(String tag) {
        commandCenter.cancelRequest(tag);
    }

    /**
     * Decrements the unread counter but never below zero, then rewrites the stored row as read
     * with fetchTime set to now.
     */
    private void recordLocalRead(WeatherRecord item) {
        int count = NewsManager.getInstance().getNewMessageCount();
        if (count > 0) {
            NewsManager.getInstance().setNewMessageCount(count - 1);
        }
        WeatherRecord news = new WeatherRecord(item);
        news.fetchTime = WeatherRecord.now();
        news.status = 1;
        NewsManager.getInstance().saveNews(news);
    }

    /**
     * Decrements the unread counter whatever the item's current status, clamped at zero; fetchTime
     * is left as it was.
     */
    private void recordLocalDelete(WeatherRecord item) {
        int count = NewsManager.getInstance().getNewMessageCount();
        if (count > 0) {
            NewsManager.getInstance().setNewMessageCount(count - 1);
        }
        WeatherRecord news = new WeatherRecord(item);
        news.status = 2;
        NewsManager.getInstance().saveNews(news);
    }

    /**
     * Logged in, this returns the user's rows plus the shared 'default' rows; logged out, only
     * 'default' rows. Rows are ordered by mid, highest first, and deleted rows are left out. A
     * missing table gives an empty list.
     */
    public synchronized List<WeatherRecord> loadNewsList() {
        List<WeatherRecord> myNewsList = new ArrayList<WeatherRecord>();
        DatabaseHelper dbHelper = new DatabaseHelper(BNaviModuleManager.getContext());
        dbHelper.open();
        if (dbHelper.hasTable("news")) {
            String selection = null;
            String[] selectionArgs = null;
            if (AccountHelper.getInstance().isLogin()) {
                String uid = AccountHelper.getInstance().getUid();
                selection = "uid = ?" + " or " + "uid = 'default'";
                selectionArgs = new String[] { String.valueOf(uid) };
            } else {
                selection = "uid = 'default'";
            }
            Cursor cursor = dbHelper.query("news", null, selection, selectionArgs, null, null, "mid desc");
            while (cursor.moveToNext()) {
                WeatherRecord news = new WeatherRecord();
                news.code = cursor.getInt(cursor.getColumnIndexOrThrow("mid"));
                news.level = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
                news.label = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
                news.flags = cursor.getInt(cursor.getColumnIndexOrThrow("priority"));
                news.key = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                news.value = cursor.getString(cursor.getColumnIndexOrThrow("content"));
                news.extra = cursor.getString(cursor.getColumnIndexOrThrow("link"));
                // The times are stored as text. If one fails to parse, for example because it is
                // null, the ones after it in this block keep their defaults, and the ones parsed
                // earlier keep their values.
                try {
                    news.createdTime = Long.valueOf(cursor.getString(cursor
                            .getColumnIndexOrThrow("create_time")));
                    news.updatedTime = Long.valueOf(cursor.getString(cursor
                            .getColumnIndexOrThrow("start_time")));
                    news.expireTime = Long.valueOf(cursor.getString(cursor
                            .getColumnIndexOrThrow("stop_time")));
                    news.fetchTime = Long.valueOf(cursor.getString(cursor
                            .getColumnIndexOrThrow("update_time")));
                } catch (Exception e) {
                }
                news.status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                if (news.status != 2) {
                    myNewsList.add(news);
                }
            }
            cursor.close();
            dbHelper.close();
        } else {
            dbHelper.close();
        }
        return myNewsList;
    }

    /**
     * Same query as loadNewsList, but rows with status 2 are kept.
     */
    public synchronized List<WeatherRecord> loadAllNewsList() {
        List<WeatherRecord> myNewsList = new ArrayList<WeatherRecord>();
        DatabaseHelper dbHelper = new DatabaseHelper(BNaviModuleManager.getContext());
        dbHelper.open();
        if (dbHelper.hasTable("news")) {
            String selection = null;
            String[] selectionArgs = null;
            if (AccountHelper.getInstance().isLogin()) {
                String uid = AccountHelper.getInstance().getUid();
                selection = "uid = ?" + " or " + "uid = 'default'";
                selectionArgs = new String[] { String.valueOf(uid) };
            } else {
                selection = "uid = 'default'";
            }
            Cursor cursor = dbHelper.query("news", null, selection, selectionArgs, null, null, "mid desc");
            while (cursor.moveToNext()) {
                WeatherRecord news = new WeatherRecord();
                news.code = cursor.getInt(cursor.getColumnIndexOrThrow("mid"));
                news.level = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
                news.label = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
                news.flags = cursor.getInt(cursor.getColumnIndexOrThrow("priority"));
                news.key = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                news.value = cursor.getString(cursor.getColumnIndexOrThrow("content"));
                news.extra = cursor.getString(cursor.getColumnIndexOrThrow("link"));
                try {
                    news.createdTime = Long.valueOf(cursor.getString(cursor
                            .getColumnIndexOrThrow("create_time")));
                    news.updatedTime = Long.valueOf(cursor.getString(cursor
                            .getColumnIndexOrThrow("start_time")));
                    news.expireTime = Long.valueOf(cursor.getString(cursor
                            .getColumnIndexOrThrow("stop_time")));
                    news.fetchTime = Long.valueOf(cursor.getString(cursor
                            .getColumnIndexOrThrow("update_time")));
                } catch (Exception e) {
                }
                news.status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                myNewsList.add(news);
            }
            cursor.close();
            dbHelper.close();
        } else {
            dbHelper.close();
        }
        return myNewsList;
    }

    /**
     * Merges the server list (myList) into the stored rows (oldList). Items are paired with
     * equals; an unpaired server item is inserted as received. A paired item is only rewritten in
     * the case below, so local read and delete states survive a sync.
     */
    public void syncNewsList(List<WeatherRecord> oldList, List<WeatherRecord> myList) {
        DatabaseHelper dbHelper = new DatabaseHelper(BNaviModuleManager.getContext());
        dbHelper.open();
        if (!dbHelper.hasTable("news")) {
            // Created here so that inserting into an empty database does not fail.
            dbHelper.createTable();
        }
        List<WeatherRecord> cacheList = new ArrayList<WeatherRecord>();
        for (WeatherRecord myItem : myList) {
            boolean isExist = false;
            for (WeatherRecord oldItem : oldList) {
                if (oldItem.equals(myItem)) {
                    isExist = true;

                    // The server item has a nonzero fetchTime while the local copy is unread, so
                    // the stored row is set to read.
                    if (myItem.fetchTime != 0) {
                        if (oldItem.status == 0) {
                            myItem.status = 1;
                            updateNews(dbHelper, myItem);
                        } else if (oldItem.status == 2) {
                            cacheList.add(oldItem);
                        }
                    } else if (oldItem.status == 1) {
                        cacheList.add(oldItem);
                    } else if (oldItem.status == 2) {
                        cacheList.add(oldItem);
                    }
                    // Only the first matching stored row is considered.
                    break;
                }
            }
            if (!isExist) {
                insertNews(dbHelper, myItem);
            }
        }
        dbHelper.close();
    }

    private void updateNews(DatabaseHelper dbHelper, WeatherRecord myItem) {
        ContentValues values = new ContentValues();
        values.put("mid", myItem.code);
        values.put("type", myItem.level);
        values.put("uid", myItem.label);
        values.put("priority", myItem.flags);
        values.put("title", myItem.key);
        values.put("content", myItem.value);
        values.put("link", myItem.extra);
        values.put("create_time", myItem.createdTime);
        values.put("start_time", myItem.updatedTime);
        values.put("stop_time", myItem.expireTime);
        values.put("update_time", myItem.fetchTime);
        values.put("status", myItem.status);
        // Rows are keyed by mid together with uid, so the same mid under another uid is left
        // untouched.
        dbHelper.update("news", values, "mid = ? and uid = ?",
                new String[] { String.valueOf(myItem.code), String.valueOf(myItem.label) });
    }

    private void insertNews(DatabaseHelper dbHelper, WeatherRecord myItem) {
        ContentValues values = new ContentValues();
        values.put("mid", myItem.code);
        values.put("type", myItem.level);
        values.put("uid", myItem.label);
        values.put("priority", myItem.flags);
        values.put("title", myItem.key);
        values.put("content", myItem.value);
        values.put("link", myItem.extra);
        values.put("create_time", myItem.createdTime);
        values.put("start_time", myItem.updatedTime);
        values.put("stop_time", myItem.expireTime);
        values.put("update_time", myItem.fetchTime);
        values.put("status", myItem.status);
        dbHelper.insert("news", values);
    }

    /**
     * Update only: if no row matches mid and uid, nothing is written.
     */
    public void saveNews(WeatherRecord myItem) {
        DatabaseHelper dbHelper = new DatabaseHelper(BNaviModuleManager.getContext());
        dbHelper.open();
        updateNews(dbHelper, myItem);
        dbHelper.close();
    }

    /**
     * Does nothing when the table does not exist yet.
     */
    public void deleteNewsByUid(String uid) {
        DatabaseHelper dbHelper = new DatabaseHelper(BNaviModuleManager.getContext());
        dbHelper.open();
        if (dbHelper.hasTable("news")) {
            dbHelper.delete("news", "uid = ?", new String[] { String.valueOf(uid) });
        }
        dbHelper.close();
    }

    /**
     * Defaults to 0 when the value has never been stored.
     */
    public int getNewMessageCount() {
        return PreferenceHelper.getInstance(BNaviModuleManager.getContext()).getInt(
                "sp_new_message_count", 0);
    }

    public void setNewMessageCount(int count) {
        PreferenceHelper.getInstance(BNaviModuleManager.getContext()).putInt(
                "sp_new_message_count", count);
    }

    public String getMileageText() {
        return PreferenceHelper.getInstance(BNaviModuleManager.getContext()).getString(
                "sp_mileage_text", "");
    }

    public void setMileageText(String mileageText) {
        PreferenceHelper.getInstance(BNaviModuleManager.getContext()).putString(
                "sp_mileage_text", mileageText);
    }

    /**
     * Takes seconds, not milliseconds: 1500 becomes Date(1500000). Formatting uses the default
     * time zone and leaves out the year. A time of 0 returns null.
     */
    public String formatTime(long time) {
        String result = null;
        if (time != 0) {
            SimpleDateFormat simpleDate = new SimpleDateFormat("MM-dd HH:mm");
            Date date = new Date(time * 1000);
            result = simpleDate.format(date);
        }
        return result;
    }
}
