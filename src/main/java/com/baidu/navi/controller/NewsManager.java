/*
 * Fetches per-user messages on background threads, stores them in the local news table and tracks,
 * per user, the highest message id seen for each of two types. A fetch resets both maxima under
 * the instance lock, reloads them from the lastmid table and sends them in the URL. On errno 0 it
 * parses the list, inserts every item, raises the maxima, sets unread preference flags and writes
 * the maxima back. The reward task submits a phone and stores the phone the server returns. Other
 * methods read, mark or delete rows for the current uid, which is "default" when logged out.
 */
package com.baidu.navi.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.navi.misc.AccountManager;
import com.baidu.navi.model.NewsItem;
import com.baidu.navisdk.util.SysOSAPI;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.navisdk.util.common.StringUtils;
import com.baidu.navisdk.util.common.net.HttpUtils;
import com.baidu.navisdk.vi.VDeviceAPI;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理用户信息
 */
public class NewsManager {
	/**
	 * Created lazily on the first getInstance call; every caller shares this one instance and its
	 * fields.
	 */
	private static NewsManager instance;

	/**
	 * Holds the items parsed from the last successful fetch; saveNewsList replaces it and the
	 * delete methods clear it.
	 */
	private ArrayList<NewsItem> newsList;

	/**
	 * Both maxima are reset to 0 at the start of each fetch, then loaded from the current uid's
	 * lastmid row.
	 */
	private int lastOpMid = 0; // 运营消息本地最大id
	private int lastRwMid = 0; // 领奖信息本地最大id
	/**
	 * Set by fetchNews, fetchNewsWithCallback and updateReward, and read by the database helpers
	 * that take no Context argument, so one of those three must have run first.
	 */
	private Context context;// 从UI的调用中传过来该参数
	private NewsManager() {
	}

	public static NewsManager getInstance() {
		if (instance == null) {
			instance = new NewsManager();
		}
		return instance;
	}
	
	// 从服务器更新用户消息
	public void fetchNews(Context mContext) {
		this.context = mContext;

		// The task runs and calls back on a new thread; onSuccess runs inside the task's lock, so
		// parsing, saving and the unread check finish before another fetch can start. Failures are
		// ignored here.
		NewsFetchTask mTask = new NewsFetchTask(new NewsCallback() {

			@Override
			public void onSuccess(JSONObject obj) {
				saveNewsList(obj);
				saveNewsToDb();
				checkUnreadNews();
			}

			@Override
			public void onFailure(Exception e) {
			}
		});

		Thread mThread = new Thread(mTask);
		mThread.start();
	}

	public void fetchNewsWithCallback(Context mContext, final Handler callback) {
		this.context = mContext;
		final Handler mHandler = callback;

		NewsFetchTask mTask = new NewsFetchTask(new NewsCallback() {

			@Override
			public void onSuccess(JSONObject obj) {
				saveNewsList(obj);
				saveNewsToDb();
				checkUnreadNews();

				// -53 is sent only after saving and the unread check return; -54 on any failure
				// path. The Handler delivers them on its own thread.
				Message message = mHandler.obtainMessage(-53);
				mHandler.sendMessage(message);
			}

			@Override
			public void onFailure(Exception e) {

				Message message = mHandler.obtainMessage(-54);
				mHandler.sendMessage(message);
			}
		});

		Thread mThread = new Thread(mTask);
		mThread.start();
	}

	// 从服务器更新领取领奖的手机号
	public void updateReward(Context mContext, final Handler callback, final String randomCode,
			final String phone, final String mid) {
		this.context = mContext;
		final Handler mHandler = callback;

		// This task does not take the instance lock, so it can overlap a fetch. On success the
		// phone returned by the server, not the one submitted, is written to local rows, then -55
		// is sent; failure sends -56.
		RewardUpdateTask mTask = new RewardUpdateTask(new NewsCallback() {

			@Override
			public void onSuccess(JSONObject obj) {
				// 更新本地数据库
				String newPhone = parsePhone(obj);
				bindPhoneToNews(randomCode, newPhone);

				// 发送通知，已上传成功
				Message message = mHandler.obtainMessage(-55);
				mHandler.sendMessage(message);
			}

			@Override
			public void onFailure(Exception e) {
				// 提交失败
				Message message = mHandler.obtainMessage(-56);
				mHandler.sendMessage(message);
			}

		}, randomCode, phone, mid);

		Thread mThread = new Thread(mTask);
		mThread.start();
	}

	private class NewsFetchTask implements Runnable {
		private NewsCallback callback;
		/**
		 * Timeouts are in milliseconds: 3000 to connect and 5000 while waiting for data.
		 */
		private int connectTimeout = 3000;
		private int socketTimeout = 5000;
		private HttpParams httpParams;
		private DefaultHttpClient httpClient;

		public NewsFetchTask(NewsCallback callback) {
			this.callback = callback;
			this.httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams,
					connectTimeout);
			HttpConnectionParams.setSoTimeout(httpParams, socketTimeout);
			this.httpClient = new DefaultHttpClient(httpParams);

		}

		@Override
		public void run() {
			// Holding the NewsManager lock for the whole run keeps two fetches from interleaving
			// their reads and writes of lastOpMid, lastRwMid and newsList.
			synchronized (NewsManager.this) {
			// 需要从本地数据库读当前用户最新的mid
			lastOpMid = 0;
			lastRwMid = 0;
			// When logged out, the request carries bduss "0" and rows are stored under uid
			// "default".
			String bduss = "0";
			String uid = "default";

			if (AccountManager.getInstance().isLogin()) {
				bduss = AccountManager.getInstance().getBduss();
				uid = AccountManager.getInstance().getUid();
			}

			loadLastMid(uid);

			String url = buildNewsUrl(bduss);
			HttpGet mHttpGet = new HttpGet(url);
			try {
				HttpResponse httpResponse = httpClient.execute(mHttpGet);
				HttpEntity entity = httpResponse.getEntity();

				// A null entity ends the run with neither callback invoked.
				if (entity != null) {
					String result = EntityUtils.toString(entity);
					LogUtil.e("debug3.2_News", result);
					if (TextUtils.isEmpty(result)) {
						callback.onFailure(null);
					} else {
						try {
							JSONObject obj = new JSONObject(result);
							// If errno is absent, getInt throws JSONException and the inner catch
							// reports onFailure(e); any nonzero value reports onFailure(null).
							int errno = obj.getInt("errno");
							if (errno != 0) {
								callback.onFailure(null);
							} else {
								callback.onSuccess(obj);
							}

						} catch (JSONException e) {
							callback.onFailure(e);
							e.printStackTrace();
						}

					}
				}

			} catch (Exception e) {
				// Network errors, and any exception escaping the work done in onSuccess, end here
				// and report onFailure with no exception.
				callback.onFailure(null);
				e.printStackTrace();
			} finally {
				// The connection manager is shut down after every run, so a task instance cannot
				// be run a second time.
				httpClient.getConnectionManager().shutdown();
			}
			}

		}
	}

	/**
	 * 从服务器提交用户绑定手机号的信息，获得服务器返回的手机号
	 */
	private class RewardUpdateTask implements Runnable {

		private NewsCallback callback;
		private String randomCode;
		private String phone;
		private String mid;
		private int connectTimeout = 3000;
		private int socketTimeout = 5000;
		private HttpParams httpParams;
		private DefaultHttpClient httpClient;

		public RewardUpdateTask(NewsCallback callback, String randomCode,
				String phone, String mid) {
			this.callback = callback;
			this.randomCode = randomCode;
			this.phone = phone;
			this.mid = mid;

			this.httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams,
					connectTimeout);
			HttpConnectionParams.setSoTimeout(httpParams, socketTimeout);
			this.httpClient = new DefaultHttpClient(httpParams);

		}

		@Override
		public void run() {
			// Bduss is read without a login check, and all values go into the URL unchanged.
			String bduss = AccountManager.getInstance().getBduss();
			String url = buildRewardUrl(bduss, randomCode, phone, mid);
			HttpGet mHttpGet = new HttpGet(url);
			try {
				HttpResponse httpResponse = httpClient.execute(mHttpGet);
				HttpEntity entity = httpResponse.getEntity();

				if (entity != null) {
					String result = EntityUtils.toString(entity);
					LogUtil.e("debug3.2_UpdateRewards", result);
					if (TextUtils.isEmpty(result)) {
						callback.onFailure(null);
					} else {
						try {
							JSONObject obj = new JSONObject(result);
							int errno = obj.getInt("errno");
							if (errno != 0) {
								callback.onFailure(null);
							} else {
								callback.onSuccess(obj);
							}

						} catch (JSONException e) {
							callback.onFailure(e);
							e.printStackTrace();
						}
					}
				}

			} catch (Exception e) {
				callback.onFailure(null);
				e.printStackTrace();
			} finally {
				httpClient.getConnectionManager().shutdown();
			}

		}

	}


	/**
	 * 提供从服务器获得返回内容的处理接口，用于UI反馈等操作
	 */
	public interface NewsCallback {
		public void onSuccess(JSONObject obj);
		public void onFailure(Exception e);
	}

	/**
	 * 将服务器返回的内容解析并存为新的消息
	 */
	private void saveNewsList(JSONObject obj) {
		// A fresh list replaces the old one. If any item lacks a required key, the JSONException
		// stops the loop, and only the items parsed before it are kept.
		newsList = new ArrayList<NewsItem>();
		try {

			String uid = "default";
			if (AccountManager.getInstance().isLogin()) {
				uid = AccountManager.getInstance().getUid();
			}

			JSONObject data = obj.getJSONObject("data");
			// 得到消息列表
			if (!data.isNull("list")) {
				JSONArray list = data.getJSONArray("list");
				// 按照消息列表中的每一条信息添加到列表中
				for (int i = 0; i < list.length(); i++) {
					JSONObject news = list.getJSONObject(i);
					NewsItem newsData = new NewsItem();
					newsData.mid = news.getInt("mid");
					newsData.type = news.getInt("type");
					newsData.message = news.getString("message");
					newsData.messageDetail = news.getString("message_detail");
					// Every parsed item starts with status 12, the value checkUnreadNews selects
					// as unread; markNewsProcessed later sets it to 11.
					newsData.status = 12;
					newsData.uid = uid;
					// 处理两种不同类型的数据解析
					if (newsData.type == 1) {
						newsData.beginTime = news.getString("begin_time");
						newsData.endTime = news.getString("end_time");
					} else if (newsData.type == 2) {
						newsData.time = news.getString("time");
						newsData.phone = news.getString("phone");
						newsData.randomCode = news.getString("random_code");
						newsData.deadline = news.getString("deadline");
					}
					newsList.add(newsData);
				}
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 将服务器返回的内容解析成手机号码
	 */
	private String parsePhone(JSONObject obj) {
		// Returns null when data or data.phone is missing, and bindPhoneToNews then writes that
		// null as the phone.
		String phone = null;
		try {
			JSONObject data = obj.getJSONObject("data");
			phone = data.getString("phone");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return phone;
	}

	protected void saveNewsToDb() {
		NewsDatabase dbHelper = new NewsDatabase(context);
		dbHelper.open();

		if (!dbHelper.tableExists("news")) {
			dbHelper.createNewsTable();
		}

		ContentValues values = new ContentValues();

		for (NewsItem news : newsList) {
			// Clearing before each item keeps one item's type-specific fields from carrying over
			// into the next row.
			values.clear();

			// An item newer than the stored maximum for its type raises that maximum and sets the
			// unread flags. For example, with lastOpMid 5 and type 1 mids 7 then 6, the maximum
			// becomes 7 and only mid 7 sets the flags. Every item is inserted, newer or not.
			if (news.type == 2 && news.mid > lastRwMid) {
				lastRwMid = news.mid;
				// 有新消息，标记未读
				markNewsUnread(context);
			}
			if (news.type == 1
					&& news.mid > lastOpMid) {
				lastOpMid = news.mid;
				// 有新消息，标记未读
				markNewsUnread(context);
			}

			values.put("mid", news.mid);
			values.put("type", news.type);
			values.put("message", news.message);
			values.put("message_detail", news.messageDetail);
			values.put("status", news.status);
			values.put("uid", news.uid);
			// 按类型保存不同字段
			if (news.type == 1) {
				values.put("begin_time", news.beginTime);
				values.put("end_time", news.endTime);
			} else if (news.type == 2) {
				values.put("time", news.time);
				values.put("phone", news.phone);
				values.put("random_code", news.randomCode);
				values.put("deadline", news.deadline);
			}

			long result = dbHelper.insert("news", values);
			LogUtil.e("debug3.2", " result = " + result);
		}

		String uid = "default";

		if (AccountManager.getInstance().isLogin()) {
			uid = AccountManager.getInstance().getUid();
		}

		ContentValues midValues = new ContentValues();
		midValues.put("oplastmid", lastOpMid);
		midValues.put("rwlastmid", lastRwMid);

		// Updates the row that loadLastMid read or created for this uid earlier in the same fetch;
		// if no such row exists, nothing changes.
		dbHelper.update("lastmid", midValues, "uid = '" + uid + "'", null);

		dbHelper.close();
	}

	/**
	 * 从数据库加载最大的mid
	 */
	protected void loadLastMid(String uid) {
		NewsDatabase dbHelper = new NewsDatabase(context);
		dbHelper.open();

		if (!dbHelper.tableExists("news")) {
			dbHelper.createNewsTable();
		}

		if (!dbHelper.tableExists("lastmid")) {
			dbHelper.createLastMidTable();
		}

		// Rows come newest id first and the loop reads all of them, so when one uid has several
		// rows, the values kept come from the row with the smallest id.
		Cursor cursor = dbHelper.query("lastmid", null, "uid = '" + uid + "'",
				null, null, null, "id desc");

		// When no row exists, a zeroed row is inserted and the maxima keep the 0 set at the start
		// of the fetch.
		if (cursor.getCount() == 0) {
			// 没有则新建
			ContentValues values = new ContentValues();
			values.put("uid", uid);
			values.put("oplastmid", 0);
			values.put("rwlastmid", 0);

			dbHelper.insert("lastmid", values);

		} else {

			while (cursor.moveToNext()) {
				lastOpMid = cursor.getInt(cursor.getColumnIndexOrThrow("oplastmid"));
				lastRwMid = cursor.getInt(cursor.getColumnIndexOrThrow("rwlastmid"));
			}
		}

		cursor.close();

		Cursor nCursor = dbHelper.query("news", null, "status = '12' AND uid = '" + uid + "'",
				null, null, null, "id desc");


		nCursor.close();

		dbHelper.close();

	}

	/**
	 * 检查新收到的未读消息
	 */
	public void checkUnreadNews() {
		NewsDatabase dbHelper = new NewsDatabase(context);
		dbHelper.open();
		String uid = "default";

		if (AccountManager.getInstance().isLogin()) {
			uid = AccountManager.getInstance().getUid();
		}
		// 获得所有未读消息
		Cursor cursor = dbHelper.query("news", null, "status = '12' AND uid = '" + uid + "'", null, null,
				null, "id desc");

		cursor.close();
		dbHelper.close();
	}

	/**
	 * 绑定手机号
	 */
	protected void bindPhoneToNews(String randomCode, String phone) {
		NewsDatabase dbHelper = new NewsDatabase(context);
		dbHelper.open();
		String uid = "default";
		if (AccountManager.getInstance().isLogin()) {
			uid = AccountManager.getInstance().getUid();
		}

		ContentValues values = new ContentValues();
		values.put("phone", phone);

		// Rows are matched by random code and current uid through bound arguments; the caller is
		// not told how many rows changed.
		dbHelper.update("news", values, "random_code = ? AND uid = ?",
				new String[] { randomCode, uid });

		dbHelper.close();
	}


	/**
	 * 通知用户有信息未读
	 */
	private void markNewsUnread(Context context) {
		// Sets two preference flags to true; nothing in this class clears them.
		PreferenceHelper.getInstance(context).putBoolean(
				"new_news_unread_home",
				true);
		PreferenceHelper.getInstance(context).putBoolean(
				"new_news_unread_center",
				true);
	}

	/**
	 * 处理完成，标记当前消息已读（处理之后标记为已处理）
	 */
	public void markNewsProcessed(Context context, String message, int mid) {
		NewsDatabase dbHelper = new NewsDatabase(context);
		dbHelper.open();
		String uid = "default";
		if (AccountManager.getInstance().isLogin()) {
			uid = AccountManager.getInstance().getUid();
		}
		ContentValues cv = new ContentValues();
		// Status 11 replaces the 12 set at insert, on rows matched by message text, uid and mid.
		cv.put("status", 11);
		dbHelper.update("news", cv, "message = ? AND uid = ? AND mid = ?",
				new String[] { message, uid, String.valueOf(mid) });
		dbHelper.close();
	}

	public void clearAllNews(Context context) {
		NewsDatabase dbHelper = new NewsDatabase(context);
		dbHelper.open();
		String uid = "default";
		if (AccountManager.getInstance().isLogin()) {
			uid = AccountManager.getInstance().getUid();
		}

		// Only news rows are removed; the lastmid row stays, so the next fetch still sends the old
		// maxima.
		dbHelper.delete("news", "uid = '" + uid + "'", null);

		dbHelper.close();
		if (newsList != null) {
			newsList.clear();
		}
	}

	public void clearNewsForUid(Context context, String uid) {
		NewsDatabase dbHelper = new NewsDatabase(context);
		dbHelper.open();
		// Removing the lastmid row as well means the next fetch for this uid sends "0,0".
		dbHelper.delete("news", "uid = '" + uid + "'", null);
		dbHelper.delete("lastmid", "uid = '" + uid + "'", null);

		dbHelper.close();
		if (newsList != null) {
			newsList.clear();
		}
	}

	/**
	 * 删除某个消息
	 */
	public void deleteNews(Context context, int type, int mid) {
		NewsDatabase dbHelper = new NewsDatabase(context);
		dbHelper.open();
		String uid = "default";
		if (AccountManager.getInstance().isLogin()) {
			uid = AccountManager.getInstance().getUid();
		}

		String sql = "uid = '" + uid + "' AND type = '" + type + "' AND mid = '"
				+ mid + "'";
		dbHelper.delete("news", sql, null);

		dbHelper.close();

		if (newsList != null) {
			// The in-memory list is emptied rather than updated, so it no longer mirrors the
			// table.
			newsList.clear();
		}
	}

	/**
	 * Null gives null. A string not matching the pattern throws ParseException. "HH" is the 0–23
	 * hour field.
	 */
	public static Date parseDate(String strDate) throws Exception {

		Date date = null;

		if (strDate == null) {
			return null;
		}

		// A new formatter per call means no formatter is shared between threads.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.getDefault());

		date = df.parse(strDate);

		return date;
	}

	/**
	 * 从本地加载消息
	 */
	public ArrayList<NewsItem> loadNews(Context context) {
		// This local list shadows the field, so loading leaves the fetched newsList untouched; a
		// missing news table gives an empty list.
		ArrayList<NewsItem> newsList = new ArrayList<NewsItem>();
		NewsDatabase dbHelper = new NewsDatabase(context);
		dbHelper.open();

		if (dbHelper.tableExists("news")) {

			String uid = "default";

			if (AccountManager.getInstance().isLogin()) {
				uid = AccountManager.getInstance().getUid();
			}

			Cursor cursor = dbHelper.query("news", null, "uid = '" + uid + "'",
					null, null, null, "id desc");

			// Rows arrive newest id first; the items built here never have uid set.
			while (cursor.moveToNext()) {
				NewsItem newsData = new NewsItem();
				newsData.mid = cursor.getInt(cursor.getColumnIndexOrThrow("mid"));
				newsData.type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
				newsData.message = cursor.getString(cursor.getColumnIndexOrThrow("message"));
				newsData.messageDetail = cursor.getString(cursor.getColumnIndexOrThrow("message_detail"));
				newsData.status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
				if (newsData.type == 1) {
					newsData.beginTime = cursor.getString(cursor.getColumnIndexOrThrow("begin_time"));
					newsData.endTime = cursor.getString(cursor.getColumnIndexOrThrow("end_time"));
				} else if (newsData.type == 2) {
					newsData.time = cursor.getString(cursor.getColumnIndexOrThrow("time"));
					newsData.phone = cursor.getString(cursor.getColumnIndexOrThrow("phone"));
					newsData.randomCode = cursor.getString(cursor.getColumnIndexOrThrow("random_code"));
					newsData.deadline = cursor.getString(cursor.getColumnIndexOrThrow("deadline"));
				}
				newsList.add(newsData);
			}
			cursor.close();
		}

		dbHelper.close();
		return newsList;
	}

	public String buildNewsUrl(String bduss) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String strOs = VDeviceAPI.getOsVersion();
		String strMobile = VDeviceAPI.getPhoneType();
		String strCuid = SysOSAPI.getCuid();
		String strChannel = VDeviceAPI.getChannelID();
		String intAppvercode = Integer.toString(VDeviceAPI.getAppVersionCode());
		String strBduss = bduss;
		String strType = "0";
		// Sent as "op,rw"; for example, lastOpMid 7 and lastRwMid 3 give "7,3".
		String strLastmid = lastOpMid + "," + lastRwMid;
		String mUrl = "";
		String mStrParamsURL;

		// Empty device values are replaced with fixed defaults before encoding, and type is always
		// "0".
		if (StringUtils.isEmpty(strOs)) {
			strOs = "android";
		}
		if (StringUtils.isEmpty(strMobile)) {
			strMobile = "unkown";
		}
		if (StringUtils.isEmpty(strCuid)) {
			strCuid = "unkown";
		}
		if (StringUtils.isEmpty(strChannel)) {
			strChannel = "unkown";
		}
		if (StringUtils.isEmpty(strBduss)) {
			strBduss = "0";
		}
		if (StringUtils.isEmpty(strLastmid)) {
			strLastmid = "0,0";
		}

		params.add(new BasicNameValuePair("os", strOs));
		params.add(new BasicNameValuePair("mobile", strMobile));
		params.add(new BasicNameValuePair("cuid", strCuid));
		params.add(new BasicNameValuePair("channel", strChannel));
		params.add(new BasicNameValuePair("appvercode", intAppvercode));
		params.add(new BasicNameValuePair("bduss", strBduss));
		params.add(new BasicNameValuePair("type", strType));
		params.add(new BasicNameValuePair("lastmid", strLastmid));

		mStrParamsURL = HttpUtils
				.buildParamListInHttpRequestUrlEncode(params);
		mUrl = "https://app.navi.example/distance/myMessage?" + mStrParamsURL;

		return mUrl;
	}
	
	public String buildRewardUrl(String bduss, String randomCode,
			String phone, String mid) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String strOs = VDeviceAPI.getOsVersion();
		String strMobile = VDeviceAPI.getPhoneType();
		String strCuid = SysOSAPI.getCuid();
		String strChannel = VDeviceAPI.getChannelID();
		String intAppvercode = Integer.toString(VDeviceAPI.getAppVersionCode());
		String strBduss = bduss;
		String strRandomCode = randomCode;
		String strPhone = phone;
		String strMid = mid;
		String mUrl = "";
		String mStrParamsURL;

		// Unlike buildNewsUrl, this method substitutes no defaults, so every value is passed
		// exactly as given.
		params.add(new BasicNameValuePair("os", strOs));
		params.add(new BasicNameValuePair("mobile", strMobile));
		params.add(new BasicNameValuePair("cuid", strCuid));
		params.add(new BasicNameValuePair("channel", strChannel));
		params.add(new BasicNameValuePair("appvercode", intAppvercode));
		params.add(new BasicNameValuePair("bduss", strBduss));
		params.add(new BasicNameValuePair("random_code", strRandomCode));
		params.add(new BasicNameValuePair("phone", strPhone));
		params.add(new BasicNameValuePair("mid", strMid));

		mStrParamsURL = HttpUtils
				.buildParamListInHttpRequestUrlEncode(params);
		mUrl = "https://app.navi.example/distance/updateReward?" + mStrParamsURL;
		return mUrl;
	}

}
