/*
 * Keeps a per-user driving mileage total in a local "mileage" table and exchanges it with a remote
 * service over HTTP. A lazily created singleton holds the Context from setContext, which the
 * database methods need, and the last parsed rank lists, personal rank maps and server data that
 * the getters return. The three network tasks each run on a new thread and report through
 * Callback. The request methods turn each outcome into a Handler message with a negative "what"
 * code. Each stored distance is kept with an MD5 tag over its text plus a fixed suffix, and a tag
 * mismatch resets the running sum to zero.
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
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.navisdk.util.common.StringUtils;
import com.baidu.navisdk.util.common.net.HttpUtils;
import com.baidu.navisdk.vi.VDeviceAPI;
import com.baidu.sapi2.security.Md5;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EncodingUtils;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MileageManager {
	/**
	 * Returns the one shared instance, creating it on the first call; the constructor is private,
	 * so every caller shares the fields below.
	 */
	public static MileageManager getInstance() {
		if (instance == null) {
			instance = new MileageManager();
		}

		return instance;
	}

	/**
	 * Rebuilt by each parseRankList call; each entry holds an Integer user_rank (position in the
	 * array plus one), user_name and a user_mileage already run through formatMileage.
	 */
	private List<Map<String, Object>> totalRankList;
	private List<Map<String, Object>> weekRankList;
	/**
	 * Set together with personWeek when the rank response carries a "person" object, and set to
	 * null when it doesn't; here user_rank is the server's rank as a String, "" when the server
	 * sent null.
	 */
	private Map<String, Object> personTotal;
	private Map<String, Object> personWeek;
	/**
	 * Written by parsePersonDistance with the String values distance_total, rank_total and
	 * rank_week. The callbacks run on the task thread, so these fields are written off the
	 * caller's thread before the Handler message goes out.
	 */
	private Map<String, Object> serverData;
	/**
	 * Null until setContext is called. addMileage, getLocalMileage, clearLocalMileage and
	 * mergeNoLoginMileage then report failure or zero, while updateServerDistance and
	 * getServerMileage use it without a check.
	 */
	private Context context;

	private static MileageManager instance = null;

	private MileageManager() {

	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Fetches the rank list on a new thread and refills the list and person fields. Success sends
	 * what = -1 and failure sends -2, so the handler can read the getters either way.
	 */
	public void requestRankList(final Context mContext,final Handler mHandler) {
		
		RankTask mTask = new RankTask(new Callback() {

			@Override
			public void onError(Exception e) {

				// On failure the last cached response is parsed instead. With no cache this yields
				// "", the JSON parse fails, and both lists are left empty because parseRankList
				// resets them before parsing.
				String result = loadCachedRankJson(mContext);
				parseRankList(result);
				Message message = mHandler.obtainMessage(-2);
				mHandler.sendMessage(message);

			}

			@Override
			public void onSuccess(String result) {
				
				// Cached before parsing, so the next failed request falls back to exactly this
				// response.
				cacheRankJson(mContext, result);
				parseRankList(result);
				Message message = mHandler.obtainMessage(-1);
				mHandler.sendMessage(message);
				
			}
		});

		Thread thread = new Thread(mTask);
		thread.start();

	}

	/**
	 * Fetches the user's server-side distance and ranks on a new thread, stores the distance in
	 * the local table, then sends what = -5; any error sends -6 and changes nothing.
	 */
	public void requestPersonDistance(final Handler mHandler) {

		PersonDistanceTask mTask = new PersonDistanceTask(new Callback() {

			@Override
			public void onError(Exception e) {

				Message message = mHandler.obtainMessage(-6);
				mHandler.sendMessage(message);
			}

			@Override
			public void onSuccess(String result) {

				parsePersonDistance(result);
				// If parsing failed, serverData is an empty map and this is null; Double.valueOf
				// then throws, the catch swallows it, and 0 is written as the server mileage.
				String mileageServer = (String) serverData.get("distance_total");
				double mileage = 0;
				try{
					mileage = Double.valueOf(mileageServer);
				}catch(Exception e){
					
				}
				updateServerDistance(mileage);
				
				Message message = mHandler.obtainMessage(-5);
				mHandler.sendMessage(message);

			}
		});

		Thread thread = new Thread(mTask);
		thread.start();

	}
	
	/**
	 * Folds the anonymous "default" row into the logged-in user's row first, so the upload that
	 * follows includes distance driven before login. The getInstance() call returns this same
	 * object.
	 */
	public void syncLoginMileage(Context context){
		this.getInstance().mergeNoLoginMileage();
		if(AccountManager.getInstance().isLogin()){
			String uid = AccountManager.getInstance().getUid();
			// The preference write uses the stored context field, while the network check below
			// uses the parameter.
			PreferenceHelper.getInstance(this.context).putString("user_pre_uid", uid);
		}
		
		// The callback bodies stay empty because UpdateDistanceTask does the local subtraction
		// itself before calling onSuccess.
		if(AccountManager.getInstance().isLogin() && NetworkUtils.isNetworkAvailable(context)){
			UpdateDistanceTask mTask;
			
			mTask = new UpdateDistanceTask(new Callback() {
				
				@Override
				public void onError(Exception e) {

				}
				
				@Override
				public void onSuccess(String result) {
					
					// the task deducts the uploaded distance from local mileage
				}
			});

			Thread thread = new Thread(mTask);
			thread.start();
		}
	}

	/**
	 * Expects data.list.total and data.list.week arrays and an optional data.person object. If
	 * parsing throws partway, the lists keep the entries added so far and the person fields keep
	 * whatever they held before.
	 */
	private void parseRankList(String result) {
		totalRankList = new ArrayList<Map<String, Object>>();
		weekRankList = new ArrayList<Map<String, Object>>();

		try {
			JSONObject obj = new JSONObject(result);
			JSONObject data = obj.getJSONObject("data");
			JSONObject list = data.getJSONObject("list");
			JSONArray total = list.getJSONArray("total");
			JSONArray week = list.getJSONArray("week");
			Map<String, Object> rankData;
			JSONObject rank;
			for (int i = 0; i < total.length(); i++) {
				rank = total.getJSONObject(i);
				rankData = new HashMap<String, Object>();
				// The rank comes from array position, not from the server: the first element gets
				// 1, the second 2.
				rankData.put("user_rank", i + 1);
				String name = rank.getString("name");
				// org.json's getString turns a JSON null into the text "null", which is mapped to
				// "" so the UI shows a blank; formatMileage("") also returns "".
				if(name.equals("null")){
					name = "";
				}
				rankData.put("user_name", name);
				String mileage = rank.getString("distance");
				if(mileage.equals("null")){
					mileage = "";
				}
				rankData.put("user_mileage", formatMileage(mileage));
				totalRankList.add(rankData);
			}
			for (int j = 0; j < week.length(); j++) {
				rank = week.getJSONObject(j);
				rankData = new HashMap<String, Object>();
				rankData.put("user_rank", j + 1);
				String name = rank.getString("name");
				if(name.equals("null")){
					name = "";
				}
				rankData.put("user_name", name);
				String mileage = rank.getString("distance");
				if(mileage.equals("null")){
					mileage = "";
				}
				rankData.put("user_mileage", formatMileage(mileage));
				weekRankList.add(rankData);
			}

			// isNull is also true when the key is missing, so a response without "person" clears
			// both personal maps.
			if (!data.isNull("person")) {
				personTotal = new HashMap<String, Object>();
				personWeek = new HashMap<String, Object>();
				JSONObject person = data.getJSONObject("person");
				JSONObject totalPerson = person.getJSONObject("total");
				JSONObject weekPerson = person.getJSONObject("week");
				
				String rankTotal = totalPerson.getString("rank");
				if(rankTotal.equals("null")){
					rankTotal = "";
				}
				personTotal.put("user_rank", rankTotal);
				String nameTotal = totalPerson.getString("name");
				if(nameTotal.equals("null")){
					nameTotal = "";
				}
				personTotal.put("user_name", nameTotal);
				String distanceTotal =  totalPerson.getString("distance");
				if(distanceTotal.equals("null")){
					distanceTotal = "";
				}
				personTotal.put("user_mileage", formatMileage(distanceTotal));
				
				String rankWeek = weekPerson.getString("rank");
				if(rankWeek.equals("null")){
					rankWeek = "";
				}
				
				personWeek.put("user_rank", rankWeek);
				String nameWeek = weekPerson.getString("name");
				if(nameWeek.equals("null")){
					nameWeek = "";
				}
				personWeek.put("user_name", nameWeek);
				String distanceWeek = weekPerson.getString("distance");
				if(distanceWeek.equals("null")){
					distanceWeek = "";
				}
				personWeek.put("user_mileage", formatMileage(distanceWeek));
			}else{
				personTotal = null;
				personWeek = null;
			}
		} catch (JSONException e) {

		}

	}

	/**
	 * Replaces serverData with a fresh map on every call, so a failed parse leaves only the keys
	 * read before the exception.
	 */
	private void parsePersonDistance(String result) {
		serverData = new HashMap<String, Object>();
		try {
			JSONObject data = new JSONObject(result).getJSONObject("data");
			String distanceTotal = data.getString("distance_total");
			// A null server distance becomes "0" rather than "", so requestPersonDistance can
			// parse it as a number.
			if(distanceTotal.equals("null")){
				distanceTotal = "0";
			}
			serverData.put("distance_total",distanceTotal);
			String rankTotal = data.getString("rank_total");
			if(rankTotal.equals("null")){
				rankTotal = "";
			}
			serverData.put("rank_total", rankTotal);
			String rankWeek = data.getString("rank_week");
			if(rankWeek.equals("null")){
				rankWeek = "";
			}
			serverData.put("rank_week", rankWeek);

		} catch (JSONException e) {

		}
	}

	/**
	 * Writes the raw response to the app-private file rank.json, replacing any earlier copy;
	 * failures are only logged.
	 */
	private void cacheRankJson(Context context, String result) {
		FileOutputStream fout = null;
		try {
			fout = context.openFileOutput("rank.json", Context.MODE_PRIVATE);
			// Encoded with the platform default charset; loadCachedRankJson decodes as UTF-8,
			// which matches on Android, where the default is UTF-8.
			byte[] bytes = result.getBytes();
			fout.write(bytes);
			fout.close();
		} catch (Exception e) {
			LogUtil.e("debug3.2_RankTask", "cache rank list failed");
		} finally {
			if (fout != null) {
				try {
					fout.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Reads the whole cache with one read sized by available() and returns "" when the file is
	 * missing or any step throws.
	 */
	private String loadCachedRankJson(Context context) {
		String result = "";
		try {
			FileInputStream fin = context.openFileInput("rank.json");
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			result = EncodingUtils.getString(buffer, "UTF-8");
			fin.close();
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * Adds addData, given in metres, to the current user's stored kilometres and re-signs the
	 * result. Example: a valid stored "3.0" plus "1500" becomes 1.5 + 3.0 = 4.5, written as "4.5".
	 * A negative value subtracts. Returns false on a null context or input, a busy helper, or any
	 * database exception.
	 */
	public boolean addMileage(String addData){

        LogUtil.e("debug3.2_addMileage", "开始进行里程记录");

        double localMileage = 0;
		boolean status;



		if (this.context == null || addData == null) {
            LogUtil.e("debug3.2", "记录里程失败");
			status = false;
		} else {

			try{
				// Unparseable input leaves the increment at 0, but the row is still summed and
				// rewritten.
				localMileage = Double.valueOf(addData)/1000;
			}catch(Exception e){
				
			}
			
			MileageDbHelper dbHelper = new MileageDbHelper(this.context);
			try {
				// Returns false without touching the table when the helper reports it is busy.
				if (dbHelper.isBusy()) {
                    LogUtil.e("debug3.2_addMileage", "数据库正在操作中，中断操作。");
					status = false;
				} else {
					dbHelper.open();
					if (dbHelper.tableExists("mileage") == false) {
						dbHelper.createTable();
					}

					// Anonymous driving is recorded under the uid "default" until
					// mergeNoLoginMileage moves it to a logged-in user.
					String uid = "default";
					if (AccountManager.getInstance().isLogin()) {
						uid = AccountManager.getInstance().getUid();
					}

					Cursor checkCursor = dbHelper.query("mileage", null,
							"uid = '" + uid + "'", null, null, null, "id desc");
					// A new row starts with distance "0" and no tag; the zero check below skips
					// tag verification, so the missing tag is never compared.
					if (checkCursor.getCount() == 0) {
						ContentValues valuse = new ContentValues();
						valuse.put("uid", uid);
						valuse.put("distance", "0");
						dbHelper.insert("mileage", valuse);
					}
					checkCursor.close();

					Cursor updateCursor = dbHelper.query("mileage", null,
							"uid = '" + uid + "'", null, null, null, "id desc");

					String dbOutStr;
					String dbInStr;
					String dbOutKeyStr;
					String dbInKeyStr;
					String md5Str;

					while (updateCursor.moveToNext()) {

						dbOutStr = updateCursor.getString(updateCursor
								.getColumnIndexOrThrow("distance"));
						// Starting at -1.0 means a distance that can't be parsed is not treated as
						// zero and goes through the tag check.
						double temp = -1.0;
						try {
							temp = Double.valueOf(dbOutStr);
						} catch (Exception e) {

						}
						if (temp ==0) {
							localMileage += 0;
						} else {

							dbOutKeyStr = updateCursor.getString(updateCursor
									.getColumnIndexOrThrow("ss"));

							md5Str = Md5.md5s(dbOutStr
									+ "MILEAGE_SIGN_SECRET");

							// The tag is recomputed from the stored text exactly as read, so a
							// value counts only if its text matches what was signed.
							if (dbOutKeyStr.equals(md5Str)) {
								try{
									double numDistance = Double
											.valueOf(dbOutStr);
									localMileage += numDistance;
								}catch(Exception e){
									localMileage = 0;
								}
							} else {
								// A tag mismatch drops the increment and all rows summed so far,
								// so the row is rewritten as "0.0".
								localMileage = 0;
							}
						}

					}
					updateCursor.close();

					// String.valueOf gives the exact text that is stored and hashed, for example
					// "4.5". Any code that signs or checks a distance must hash that same text.
					dbInStr = String.valueOf(localMileage);
					dbInKeyStr = Md5.md5s(dbInStr + "MILEAGE_SIGN_SECRET");

					ContentValues values = new ContentValues();
					values.put("distance", dbInStr);
					values.put("ss", dbInKeyStr);
					// The update matches every row with this uid, so rows summed above all receive
					// the same total and tag.
					dbHelper.update("mileage", values, "uid = '" + uid + "'",
							null);
					dbHelper.close();
					status = true;
				}
			} catch (Exception e) {
				dbHelper.close();
                LogUtil.e("debug3.2", "数据库操作有误，记录里程失败");
				status = false;
			}
		}

		return status;
	}

	/**
	 * Stores the server's total in the "dinstance_server" column of the current user's row,
	 * inserting a row first if none exists. There is no exception handling, so a failure
	 * propagates into the callback on the task thread.
	 */
	private void updateServerDistance(Double serverMileage) {
		
		MileageDbHelper dbHelper = new MileageDbHelper(this.context);
		if (dbHelper.isBusy()) {
            LogUtil.e("debug3.2_dbUpdateSeverDistance", "数据库正在操作中，中断操作。");
		} else {
			dbHelper.open();
			if (dbHelper.tableExists("mileage") == false) {
				dbHelper.createTable();
			}

			String uid = "default";
			if (AccountManager.getInstance().isLogin()) {
				uid = AccountManager.getInstance().getUid();
			}

			Cursor checkCursor = dbHelper.query("mileage", null,
					"uid = '" + uid + "'", null, null, null, "id desc");
			// A row inserted here has no distance or tag. Later local sums handle it differently:
			// getLocalMileage counts it as zero, while addMileage sends it to the tag check.
			if (checkCursor.getCount() == 0) {
				ContentValues valuse = new ContentValues();
				valuse.put("uid", uid);
				valuse.put("dinstance_server", 0);
				dbHelper.insert("mileage", valuse);
			}
			checkCursor.close();

			ContentValues values = new ContentValues();
			values.put("dinstance_server", serverMileage);
			dbHelper.update("mileage", values, "uid = '" + uid + "'", null);
			dbHelper.close();
		}
	}

	/**
	 * Returns the stored server mileage for the current user, or 0 on any exception. No tag is
	 * checked for this column.
	 */
	public double getServerMileage(){
		
		double localMileage = 0;
		MileageDbHelper dbHepler = new MileageDbHelper(this.context);

		try {
			dbHepler.open();
			if (dbHepler.tableExists("mileage") == false) {
				dbHepler.createTable();
			}

			String uid = "default";
			if (AccountManager.getInstance().isLogin()) {
				uid = AccountManager.getInstance().getUid();
			}

			Cursor checkCursor = dbHepler.query("mileage", null,
					"uid = '" + uid + "'", null, null, null, "id desc");
			if (checkCursor.getCount() == 0) {
				ContentValues valuse = new ContentValues();
				valuse.put("uid", uid);
				valuse.put("dinstance_server", 0);
				dbHepler.insert("mileage", valuse);
			}

			Cursor updateCursor = dbHepler.query("mileage", null,
					"uid = '" + uid + "'", null, null, null, "id desc");

			double ss;

			// With "id desc" ordering the loop ends on the lowest id, so that row's value is the
			// one returned when several rows share a uid.
			while (updateCursor.moveToNext()) {

				ss = updateCursor.getDouble(updateCursor
						.getColumnIndexOrThrow("dinstance_server"));
				
				localMileage = ss;
			}
			checkCursor.close();
			updateCursor.close();

			dbHepler.close();
		} catch (Exception e) {
			dbHepler.close();
		}
		
		return localMileage;
	}
	
	/**
	 * Sums the verified "distance" values of the current user's rows, in kilometres, using the
	 * same tag rules as addMileage, and returns 0 on a null context or any exception.
	 */
	public double getLocalMileage() {

		double localMileage = 0;
		if (context == null) {
            LogUtil.e("debug3.2", "获取里程失败");

		} else {
			MileageDbHelper dbHepler = new MileageDbHelper(this.context);

			try {
				dbHepler.open();
				if (dbHepler.tableExists("mileage") == false) {
					dbHepler.createTable();
				}

				String uid = "default";
				if (AccountManager.getInstance().isLogin()) {
					uid = AccountManager.getInstance().getUid();
				}

				Cursor checkCursor = dbHepler.query("mileage", null,
						"uid = '" + uid + "'", null, null, null, "id desc");
				if (checkCursor.getCount() == 0) {
					ContentValues valuse = new ContentValues();
					valuse.put("uid", uid);
					valuse.put("distance", "0");
					dbHepler.insert("mileage", valuse);
				}

				Cursor updateCursor = dbHepler.query("mileage", null,
						"uid = '" + uid + "'", null, null, null, "id desc");

				String ss;
				String ss2;
				String md5Str;
				
				while (updateCursor.moveToNext()) {

					ss = updateCursor.getString(updateCursor
							.getColumnIndexOrThrow("distance"));
					// Unlike addMileage, the default here is 0, so an unparseable distance counts
					// as zero and skips the tag check.
					double temp = 0;
					try {
						temp = Double.valueOf(ss);
					} catch (Exception e) {

					}

					if (temp == 0) {
						localMileage += 0;
					} else {

						ss2 = updateCursor.getString(updateCursor
								.getColumnIndexOrThrow("ss"));

						md5Str = Md5.md5s(ss + "MILEAGE_SIGN_SECRET");

						// A mismatched tag resets the total to 0, so UpdateDistanceTask then
						// uploads nothing.
						if (ss2.equals(md5Str)) {
							try {
								double numDistance = Double.valueOf(ss);
								localMileage += numDistance;
							} catch (Exception e) {
								localMileage = 0;
							}
						} else {
							localMileage = 0;
						}
					}

				}
				checkCursor.close();
				updateCursor.close();

				dbHepler.close();
			} catch (Exception e) {
				dbHepler.close();
			}

		}

		return localMileage;

	}

	/**
	 * Sets the current user's distance to "0" and leaves the old tag in place; reads skip the tag
	 * check for zero, so the stale tag is never compared. Returns true even when the user has no
	 * row.
	 */
	public boolean clearLocalMileage() {

		boolean status;

		if (context == null) {
            LogUtil.e("debug3.2", "清楚当前用户里程失败");
			status = false;
		} else {
			MileageDbHelper dbHepler = new MileageDbHelper(this.context);

			dbHepler.open();
			String uid = "default";
			if (AccountManager.getInstance().isLogin()) {
				uid = AccountManager.getInstance().getUid();
			}

			// Only reports the row count; the update below already matches nothing when no row
			// exists.
			Cursor updateCursor = dbHepler.query("mileage", null,
					"uid = '" + uid + "'", null, null, null, "id desc");
			// 更新数据状态
			if (updateCursor.getCount() != 0) {
				ContentValues values = new ContentValues();
				values.put("distance", "0");
				dbHepler.update("mileage", values, "uid = '" + uid + "'", null);
			}
			updateCursor.close();
			dbHepler.close();
			status = true;
		}

		return status;
	}

	/**
	 * Moves anonymous mileage into the logged-in user's row. Example: a valid default "2.0" and a
	 * valid user "3.0" give "5.0" for the user, with default set to "0". Returns false when no one
	 * is logged in or the table doesn't exist.
	 */
	public boolean mergeNoLoginMileage() {

		boolean status;

		if (context == null) {
			LogUtil.e("debug3.2", "处理无登陆里程失败");
			status = false;
		} else {
			double localMileage = 0;
			MileageDbHelper dbHepler = new MileageDbHelper(this.context);

			dbHepler.open();

			// The login is checked once here, so the isLogin check further down always succeeds
			// unless the account state changes between the two calls.
			if (dbHepler.tableExists("mileage")
					&& AccountManager.getInstance().isLogin()) {

				// 无登陆对象数据库数据
				Cursor defaultCursor = dbHepler.query("mileage", null,
						"uid = 'default'", null, null, null, "id desc");
				String ss;
				String ss2;
				String md5Str;
				while (defaultCursor.moveToNext()) {
					ss = defaultCursor.getString(defaultCursor
							.getColumnIndexOrThrow("distance"));

					double temp = -1.0;
					try {
						temp = Double.valueOf(ss);
					} catch (Exception e) {

					}
					// Unlike the other loops, a zero row here sets the running sum to zero instead
					// of adding nothing, so with several default rows only those after the last
					// zero row count.
					if (temp == 0) {
						localMileage = 0;
					} else {

						ss2 = defaultCursor.getString(defaultCursor
								.getColumnIndexOrThrow("ss"));

						md5Str = Md5.md5s(ss + "MILEAGE_SIGN_SECRET");

						if (ss2.equals(md5Str)) {
							try {
								double numDistance = Double.valueOf(ss);
								localMileage += numDistance;
							} catch (Exception e) {
								localMileage = 0;
							}
						} else {
							localMileage = 0;
						}

					}

				}
				defaultCursor.close();

				// 登陆状态对象数据库数据

				String uid = "default";
				if (AccountManager.getInstance().isLogin()) {
					uid = AccountManager.getInstance().getUid();
				}

				// If the user has no row yet, a "0" row is inserted so the update below has a row
				// to hold the merged sum.
				Cursor checkCursor = dbHepler.query("mileage", null,
						"uid = '" + uid + "'", null, null, null, "id desc");
				if (checkCursor.getCount() == 0) {
					ContentValues valuse = new ContentValues();
					valuse.put("uid", uid);
					valuse.put("distance", "0");
					dbHepler.insert("mileage", valuse);
				} else {
					while (checkCursor.moveToNext()) {
						ss = checkCursor.getString(checkCursor
								.getColumnIndexOrThrow("distance"));

						double temp = -1.0;
						try {
							temp = Double.valueOf(ss);
						} catch (Exception e) {

						}
						if (temp == 0) {
							localMileage += 0;
						} else {
							ss2 = checkCursor.getString(checkCursor
									.getColumnIndexOrThrow("ss"));

							md5Str = Md5.md5s(ss + "MILEAGE_SIGN_SECRET");

							if (ss2.equals(md5Str)) {
								try {
									double numDistance = Double.valueOf(ss);
									localMileage += numDistance;
								} catch (Exception e) {
									localMileage = 0;
								}
							} else {
								localMileage = 0;
							}
						}
					}
				}

				checkCursor.close();

				// The merged sum is signed the same way addMileage signs its total, so later reads
				// accept it.
				String dbInStr = String.valueOf(localMileage);
				String dbInKeyStr = Md5.md5s(dbInStr + "MILEAGE_SIGN_SECRET");

				ContentValues values = new ContentValues();
				values.put("distance", dbInStr);
				values.put("ss", dbInKeyStr);
				dbHepler.update("mileage", values, "uid = '" + uid + "'", null);

				// Zeroing the default rows after the user update keeps the same distance from
				// being merged twice; their old tag is left but not checked for zero.
				ContentValues dafaultValues = new ContentValues();
				dafaultValues.put("distance", "0");
				dbHepler.update("mileage", dafaultValues, "uid = 'default'",
						null);

				dbHepler.close();
				status = true;
			} else {
				dbHepler.close();
				status = false;
			}

		}

		return status;

	}

	/**
	 * Returns the newest type '1' news row for the current user, or null when none exists. When
	 * the "news" table is missing, it returns an empty NewsItem instead of null.
	 */
	public NewsItem getOpNews(Context context){
		NewsItem opNews = new NewsItem();
		
		NewsDatabase dbHelper = new NewsDatabase(context);
		dbHelper.open();

		if (dbHelper.tableExists("news")) {
			String uid = "default";
			if (AccountManager.getInstance().isLogin()) {
				uid = AccountManager.getInstance().getUid();
			}

			// Ordering by "mid desc" puts the highest mid first, and moveToFirst reads only that
			// row.
			Cursor cursor = dbHelper.query("news", null, "uid = '"
					+ uid + "' AND type = '1'", null, null, null, "mid desc");

			if (cursor.getCount() == 0) {
				cursor.close();
				dbHelper.close();
				opNews = null;
			} else {
				cursor.moveToFirst();
				opNews.mid = cursor.getInt(cursor
						.getColumnIndexOrThrow("mid"));
				opNews.type = cursor.getInt(cursor
						.getColumnIndexOrThrow("type"));
				opNews.message = cursor.getString(cursor
						.getColumnIndexOrThrow("message"));
				opNews.messageDetail = cursor.getString(cursor
						.getColumnIndexOrThrow("message_detail"));
				opNews.status = cursor.getInt(cursor
						.getColumnIndexOrThrow("status"));
				opNews.beginTime = cursor.getString(cursor
						.getColumnIndexOrThrow("begin_time"));
				opNews.endTime = cursor.getString(cursor
						.getColumnIndexOrThrow("end_time"));
				opNews.deadline = cursor.getString(cursor
						.getColumnIndexOrThrow("deadline"));
				cursor.close();
				dbHelper.close();
			}

		} else {
			dbHelper.close();
		}
		
		return opNews;
	}
	
	/**
	 * Returns six characters, each an independent random digit, so leading zeros are possible, for
	 * example "004213".
	 */
	public static String generateRandomDigits() {
		int no = 6;
		StringBuffer o = new StringBuffer("0123456789");
		StringBuffer sb = new StringBuffer();
		Random r = new Random();
		int range = o.length();
		for (int i = 0; i < no; i++) {
			sb.append(o.charAt(r.nextInt(range)));
		}
		return sb.toString();
	}

	/**
	 * Formats a kilometre string for display with grouping and at most two decimals, for example
	 * "12345.678" to "12,345.68 km" and "3" to "3 km". It returns "" for null, empty or
	 * unparseable input.
	 */
	public static String formatMileage(String mAverageSpeed) {
		if (mAverageSpeed == null) {
			return "";
		}
		if (StringUtils.isEmpty(mAverageSpeed)) {
			return "";
		}

		try {
			float num = Float.parseFloat(mAverageSpeed);
			// Parsed as float, so very large or very precise values lose digits before formatting.
			DecimalFormat fnum = new DecimalFormat("###,###,###.##");
			if (fnum != null) {
				String everage = fnum.format(num) + " km";
				return everage;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * The getters return the live fields, which stay null until the matching request has completed
	 * once.
	 */
	public Map<String, Object> getServerData() {
		return serverData;
	}

	public Map<String, Object> getPersonTotal() {
		return personTotal;
	}

	public Map<String, Object> getPersonWeek() {
		return personWeek;
	}

	public List<Map<String, Object>> getTotalRankList() {
		return totalRankList;
	}

	public List<Map<String, Object>> getWeekRankList() {
		return weekRankList;
	}

	/**
	 * Calls the rank-list endpoint once with its own client. Success needs a non-empty body whose
	 * "errno" is 0; every other outcome goes to onError.
	 */
	private class RankTask implements Runnable {

		/**
		 * Connect timeout and read timeout in milliseconds, applied to this task's own client.
		 */
		private int connectTimeout = 3000;
		private int socketTimeout = 5000;
		HttpParams params;
		DefaultHttpClient httpClient;
		Callback callback;

		public RankTask(Callback callback) {

			this.callback = callback;
			params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
			HttpConnectionParams.setSoTimeout(params, socketTimeout);
			httpClient = new DefaultHttpClient(params);

		}

		@Override
		public void run() {

			String bduss = AccountManager.getInstance().getBduss();
			// Logged-out users send "0" in place of the bduss value.
			if (!AccountManager.getInstance().isLogin()) {
				bduss = "0";
			}
			String url = buildRankUrl(bduss);

			HttpGet mHttpGet = new HttpGet(url);

			try {
				HttpResponse httpResponse = httpClient.execute(mHttpGet);
				HttpEntity entity = httpResponse.getEntity();
				// With no response entity neither callback runs, so requestRankList sends no
				// Handler message.
				if (entity != null) {
					String result = EntityUtils.toString(entity);
                    LogUtil.e("debug3.2_RankTask", result);
					if (TextUtils.isEmpty(result)) {
						this.callback.onError(null);
					} else {
						int errno;
						// Only a JSON failure passes its exception to onError; a non-zero errno
						// and a network failure both pass null.
						try {
							errno = new JSONObject(result).getInt("errno");
							if (errno == 0) {
								this.callback.onSuccess(result);
							} else {
								this.callback.onError(null);
							}
						} catch (JSONException e) {
							this.callback.onError(e);
						}
					}
				}
			} catch (Exception e) {
				this.callback.onError(null);
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
		}

	}
	
	/**
	 * Same request and callback flow as RankTask, against the personal distance endpoint.
	 */
	private class PersonDistanceTask implements Runnable {

		private int connectTimeout = 3000;
		private int socketTimeout = 5000;
		org.apache.http.params.HttpParams params;
		DefaultHttpClient httpClient;
		Callback callback;

		public PersonDistanceTask(Callback callback) {

			this.callback = callback;
			params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
			HttpConnectionParams.setSoTimeout(params, socketTimeout);
			httpClient = new DefaultHttpClient(params);

		}

		@Override
		public void run() {

			// Unlike RankTask, the bduss value is sent unchanged even when the user is logged out.
			String bduss = AccountManager.getInstance().getBduss();
			String url = buildPersonUrl(bduss);

			HttpGet mHttpGet = new HttpGet(url);
			try {

				HttpResponse httpResponse = httpClient.execute(mHttpGet);
				HttpEntity entity = httpResponse.getEntity();
				if (entity != null) {
					String result = EntityUtils.toString(entity);
                    LogUtil.e("debug3.2_personTask", result);
					if (TextUtils.isEmpty(result)) {
						this.callback.onError(null);
					} else {
						int errno;
						try {
							errno = new JSONObject(result).getInt("errno");
							if (errno == 0) {
								this.callback.onSuccess(result);
							} else {
								this.callback.onError(null);
							}
						} catch (JSONException e) {
							this.callback.onError(e);
						}
					}
				}
			} catch (Exception e) {
				this.callback.onError(null);
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
		}

	}
	
	/**
	 * Uploads the current user's local kilometres and, when the server accepts them, subtracts
	 * them from the local total. Each run shuts down its client, so an instance serves one upload
	 * only.
	 */
	private class UpdateDistanceTask implements Runnable{
		
		private int connectTimeout = 3000;
		private int socketTimeout = 5000;
		org.apache.http.params.HttpParams params;
		DefaultHttpClient httpClient;
		Callback callback;
		private double distance;
		
		public UpdateDistanceTask(Callback callback){
			this.callback = callback;
			params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
			HttpConnectionParams.setSoTimeout(params, socketTimeout);
			httpClient = new DefaultHttpClient(params);
		}

		@Override
		public void run() {

			String bduss = AccountManager.getInstance().getBduss();
			distance = getLocalMileage();
							
			// A zero local total sends nothing and calls neither callback.
			if(distance == 0){
			    //本地里程是0
				
				//do nothing!
								
			}else{
                //获取到了用户里程				
				
				String url = buildUpdateUrl(bduss, String.valueOf(distance));

                HttpGet mHttpGet = new HttpGet(url);                            
                try {
                    HttpResponse httpResponse = httpClient.execute(mHttpGet);
                    HttpEntity entity = httpResponse.getEntity();
                    if (entity != null) {
                        String result = EntityUtils.toString(entity);
                        LogUtil.e("debug3.2_UpMiTask", result);
					
                        if (TextUtils.isEmpty(result)) {
                            this.callback.onError(null);
                        } else {
                            int errno;
                            try {
                                errno = new JSONObject(result).getInt("errno");
                                if (errno == 0) {
                                    // Converts back to metres for addMileage, so an upload of 4.5
                                    // subtracts "-4500.0". Distance added between the read above
                                    // and this call stays in the local total.
                                    addMileage(String.valueOf(-distance * 1000));
                                    callback.onSuccess(result);
                                } else {
                                    callback.onError(null);
                                }
                            } catch (JSONException e) {
                                callback.onError(e);
                            }
                        }
                    }
                } catch (Exception e) {
                    callback.onError(null);
                } finally {
                    httpClient.getConnectionManager().shutdown();
                }
			}//end else
		}
		
	}
	
	/**
	 * onError may receive null; only a JSON parse failure in the tasks passes a real exception.
	 */
	public interface Callback {
		void onError(Exception e);

		void onSuccess(String result);
	}

	/**
	 * Adds the device fields and bduss as URL-encoded query parameters to the rank-list endpoint.
	 */
	public String buildRankUrl(String bduss){
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		String strOs = VDeviceAPI.getOsVersion();
		String strMobile = VDeviceAPI.getPhoneType();
		String strCuid = SysOSAPI.getCuid();
		String strChannel = VDeviceAPI.getChannelID();
		String intAppvercode = Integer.toString(VDeviceAPI.getAppVersionCode());
		String strBduss = bduss;

		params.add(new BasicNameValuePair("os", strOs));
		params.add(new BasicNameValuePair("mobile", strMobile));
		params.add(new BasicNameValuePair("cuid", strCuid));
		params.add(new BasicNameValuePair("channel", strChannel));
		params.add(new BasicNameValuePair("appvercode", intAppvercode));
		params.add(new BasicNameValuePair("bduss", strBduss));

		String mStrParamsURL = HttpUtils
				.buildParamListInHttpRequestUrlEncode(params);
		String mUrl = "https://app.navi.example/distance/ranklist?" + mStrParamsURL;
		// log without the query string, which carries the session token
        LogUtil.e("debug3.2_RankTask", mUrl.substring(0, mUrl.indexOf('?')));

		return mUrl;
	}
	
	public String buildPersonUrl(String bduss){
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		String strOs = VDeviceAPI.getOsVersion();
		String strMobile = VDeviceAPI.getPhoneType();
		String strCuid = SysOSAPI.getCuid();
		String strChannel = VDeviceAPI.getChannelID();
		String intAppvercode = Integer.toString(VDeviceAPI.getAppVersionCode());
		String strBduss = bduss;

		params.add(new BasicNameValuePair("os", strOs));
		params.add(new BasicNameValuePair("mobile", strMobile));
		params.add(new BasicNameValuePair("cuid", strCuid));
		params.add(new BasicNameValuePair("channel", strChannel));
		params.add(new BasicNameValuePair("appvercode", intAppvercode));
		params.add(new BasicNameValuePair("bduss", strBduss));

		String mStrParamsURL = HttpUtils
				.buildParamListInHttpRequestUrlEncode(params);
		String mUrl = "https://app.navi.example/distance/disInfo?" + mStrParamsURL;
		// log without the query string, which carries the session token
        LogUtil.e("debug3.2_personTask", mUrl.substring(0, mUrl.indexOf('?')));

		return mUrl;
	}
	
	/**
	 * Builds the upload URL. inc_distance is the distance plus a small random fraction, and sign
	 * is the MD5 of that exact inc_distance text, the fixed suffix and bduss.
	 */
	public String buildUpdateUrl(String bduss, String distance){
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		String strOs = VDeviceAPI.getOsVersion();
		String strMobile = VDeviceAPI.getPhoneType();
		String strCuid = SysOSAPI.getCuid();
		String strChannel = VDeviceAPI.getChannelID();
		String intAppvercode = Integer.toString(VDeviceAPI.getAppVersionCode());
		String strBduss = bduss;
		String strIncDistance = distance;
		String randomStr;
		String strSign;

		randomStr = generateRandomDigits();
		
		double randomNum = 0;
		
		try{
			// Six digits divided by 1e9 give at most 0.000999999. For example "004213" gives
			// 0.000004213, so an upload of "4.5" becomes about 4.500004213.
			randomNum = Double.valueOf(randomStr)/1000000000;
		}catch(Exception e){
			
		}
		
		double distanNum = 0;
		
		try{
			distanNum = Double.valueOf(strIncDistance);
		}catch(Exception e){
			
		}
		
		// The random fraction makes two uploads of the same distance produce different
		// inc_distance text and therefore different signs.
		strIncDistance = String.valueOf(randomNum + distanNum);
		// Signed after the sum is turned into text, so the sign matches the inc_distance parameter
		// character for character.
		strSign = Md5.md5s(strIncDistance
				+ "MILEAGE_SIGN_SECRET" + bduss);
		
		params.add(new BasicNameValuePair("os", strOs));
		params.add(new BasicNameValuePair("mobile", strMobile));
		params.add(new BasicNameValuePair("cuid", strCuid));
		params.add(new BasicNameValuePair("channel", strChannel));
		params.add(new BasicNameValuePair("appvercode", intAppvercode));
		params.add(new BasicNameValuePair("bduss", strBduss));
		params.add(new BasicNameValuePair("sign", strSign));
		params.add(new BasicNameValuePair("inc_distance", strIncDistance));

		String mStrParamsURL = HttpUtils
				.buildParamListInHttpRequestUrlEncode(params);
		String mUrl = "https://app.navi.example/distance/updatedistance?" + mStrParamsURL;
		// log without the query string, which carries the session token and sign
        LogUtil.e("debug3.2_UpMiTask", mUrl.substring(0, mUrl.indexOf('?')));
		return mUrl;
	}
}
