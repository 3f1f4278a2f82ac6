package com.baidu.navi.view;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;

import com.baidu.navi.NaviWidgetConf;
import com.baidu.navi.hd.R;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NaviWidget extends AppWidgetProvider {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("NaviWidget", "onReceive");
		String action = intent.getAction();
		if (action.equals("com.baidu.navi.WIDGET_TEST_CLICK")) {
			Log.i("NaviWidget", "refresh");

			LocationManager locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			// Only the last cached network fix is read and no new one is requested; with none,
			// each label ends after its colon with no value.
			Location loc = locationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			String latitude = "latitude:" + (loc != null ? loc.getLatitude() : "");
			String longtitude = "longtitude:" + (loc != null ? loc.getLongitude() : "");

			// The pattern gives the year, month and day with Chinese unit characters, then hours,
			// minutes and seconds in 24-hour form.
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy年MM月dd日    HH:mm:ss");
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			String datStr = formatter.format(curDate);

			AppWidgetManager appWidgetManager = AppWidgetManager
					.getInstance(context);
			// The id comes from the extra set in createBroadcast; 0 is used if it is missing.
			int appWidgetId = intent.getIntExtra(
					AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
			RemoteViews rv = new RemoteViews(context.getPackageName(),
					R.layout.navi_widget_normal);
			rv.setTextViewText(R.id.tv_widget_location, datStr + "\n"
					+ latitude + "\n" + longtitude);
			// partiallyUpdateAppWidget merges these views into the existing ones, so the click
			// intents set in onUpdate stay in place.
			appWidgetManager.partiallyUpdateAppWidget(appWidgetId, rv);
		}
		super.onReceive(context, intent);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		Log.i("NaviWidget", "onDeleted");
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		Log.i("NaviWidget", "onEnabled");
	}

	@Override
	public void onDisabled(Context context) {
		Log.i("NaviWidget", "onDisabled");
		super.onDisabled(context);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		super.onUpdate(context, appWidgetManager, appWidgetIds);
		Log.i("NaviWidget", "onUpdate");

		final int N = appWidgetIds.length;

		// The geolocation manager is set up on every update, before the loop over widgets.
		BNGeoLocateManager.getInstance().init(context);
		Log.i("NaviWidget", "BNGeoLocateManager init!");

		// Perform this loop procedure for each App Widget that belongs to this
		// provider
		for (int i = 0; i < N; i++) {
			int appWidgetId = appWidgetIds[i];

			// Get the layout for the App Widget and attach an on-click listener
			// to the button
			RemoteViews views = new RemoteViews(context.getPackageName(),
					R.layout.navi_widget_normal);

			// Create intent to navigate home
			Intent intentGoHome = new Intent(
					"com.baidu.navi.action.START");
			intentGoHome.setData(Uri.parse("bdnavi://gohome"));
			// Both activity PendingIntents use request code 0; their intents differ in action,
			// data and target, so they remain separate.
			PendingIntent pdGoHomeIntent = PendingIntent.getActivity(context,
					0, intentGoHome, 0);
			views.setOnClickPendingIntent(R.id.btn_widget, pdGoHomeIntent);
			// Each updateAppWidget call pushes the views built so far; the last one, made after
			// the refresh button is wired, carries all three click intents.
			appWidgetManager.updateAppWidget(appWidgetId, views);

			// Create intent to open the widget configuration
			Intent intentConfSer = new Intent(context, NaviWidgetConf.class);
			PendingIntent pdConfSrviceIntent = PendingIntent.getActivity(
					context, 0, intentConfSer, 0);
			views.setOnClickPendingIntent(R.id.btn_conf_service,
					pdConfSrviceIntent);
			appWidgetManager.updateAppWidget(appWidgetId, views);

			PendingIntent piRefresh = createBroadcast(context,
					"com.baidu.navi.WIDGET_TEST_CLICK", appWidgetId);
			views.setOnClickPendingIntent(R.id.btn_widget_refresh, piRefresh);
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
	}

	private PendingIntent createBroadcast(Context context, String type,
			int appWidgetId) {
		// Extras are not part of PendingIntent identity. The widget id serves as request code, so
		// each widget gets its own PendingIntent.
		Intent intent = new Intent(context, NaviWidget.class);
		intent.setAction(type);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		// FLAG_UPDATE_CURRENT overwrites the extras of a matching PendingIntent that already
		// exists, so the id extra stays current.
		return PendingIntent.getBroadcast(context, appWidgetId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

}
