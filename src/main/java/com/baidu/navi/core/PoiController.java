/*
 * Turns point-of-interest actions from the UI into calls on the map, search, route planning,
 * favorites and sharing services, through a single shared controller. Map and layer calls, screen
 * switches and route planning run directly on the caller's thread. Favorite operations and
 * reverse-geocoding queries are posted to one background looper thread and report back through
 * callbacks posted to the main looper. Several fields are state the UI sets before later calls
 * read it: the fragment manager is needed for every screen switch, and the search key, district id
 * and search net mode feed the index recording in calcRouteToPoi. Route planning results go to one
 * observer field, which calls deleteRouteResultObserver on every outcome except the start event.
 */
package com.baidu.navi.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.cloudsdk.b_2;
import com.baidu.cloudsdk.social.share.ShareContent;
import com.baidu.navi.BaiduNaviApplication;
import com.baidu.navi.fragment.NaviFragmentManager;
import com.baidu.navi.controller.NavigationStarter;
import com.baidu.navi.hd.R;
import com.baidu.navi.route.RoutePlanHelper;
import com.baidu.navi.theme.ThemeResources;
import com.baidu.navi.view.AlertDialog.ClickListener;
import com.baidu.navi.view.AlertDialogBuilder;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcherObserver;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.routeplan.IRouteResultObserver;
import com.baidu.navisdk.comapi.userdata.BNFavoriteManager;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.PoiSearchModel;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.ui.routeguide.control.NMapControlProxy;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.CoordinateTransformUtil;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.StringUtils;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.basestruct.MapStatus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PoiController {
	/**
	 * Application context taken in the constructor and used for toasts, network checks and
	 * starting the call activity, so it does not depend on any single screen.
	 */
	private Context context;
	/**
	 * Looper of the single background thread created in the constructor; since there is one
	 * thread, favorite tasks and reverse-geocoding queries run one after another in posting order.
	 */
	private Handler workHandler;
	/**
	 * Posts to the main looper; every FavoriteResultCallBack and AntiGeoCallBack call goes through
	 * here, so listeners run on the UI thread.
	 */
	private Handler mainHandler;
	/**
	 * Last POI passed to openStreetscape with a street id; it is stored before any network check,
	 * so getStreetPoi returns it even when the streetscape screen was not opened.
	 */
	private SearchPoi streetPoi;
	/**
	 * May stay null; every showFragment call in this class checks it first and silently does
	 * nothing when it is unset.
	 */
	private NaviFragmentManager fragmentManager;
	/**
	 * searchKey and districtId are read only by calcRouteToPoi, and only when searchNetMode is 0,
	 * so callers set them before planning a route from a search result.
	 */
	private String searchKey;
	private int districtId;
	/**
	 * Defaults to 1; only the value 0 makes calcRouteToPoi record the chosen POI through
	 * inputIndex.
	 */
	private int searchNetMode = 1;

	/**
	 * Starts the worker thread named PoiController once; every later post to workHandler shares
	 * that thread.
	 */
	private PoiController() {
		mainHandler = new Handler(Looper.getMainLooper());
		context = BaiduNaviApplication.getAppContext();
		HandlerThread ht = new HandlerThread("PoiController");
		ht.start();
		workHandler = new Handler(ht.getLooper());
	}

	/**
	 * The holder class is initialised on the first call here, and class initialisation runs once,
	 * so there is one controller and one worker thread per process.
	 */
	public static PoiController getInstance() {
		return InstanceHolder.instance;
	}

	static class InstanceHolder {
		static PoiController instance = new PoiController();
	}

	public void setFragmentManager(NaviFragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	public void setSearchKey(String searchKey) {
		this.searchKey = searchKey;
	}

	public SearchPoi getStreetPoi() {
		return streetPoi;
	}

	/**
	 * get distance text from current location
	 * 
	 * @param poi
	 *            SearchPoi
	 * @return distance text, or an empty-data text if poi is null
	 */
	public String getDistanceText(SearchPoi poi) {
		// A null POI gives the empty-data string, whereas a POI with an invalid point, or with no
		// valid current fix, gives an empty string from getDistanceFromLocation.
		if (poi == null)
			return ThemeResources.getString(R.string.search_empty_data);
		return getDistanceFromLocation(poi.mViewPoint);
	}

	/**
	 * get distance text from current location
	 * 
	 * @param point
	 *            GeoPoint
	 * @return distance text, empty if either point is invalid
	 */
	public String getDistanceFromLocation(GeoPoint point) {
		String text = "";
		if (point != null && point.isValid()) {
			// Uses the last valid fix rather than requesting a new one; if that fix is missing or
			// invalid the text stays empty.
			GeoPoint curGp = BNGeoLocateManager.getInstance().getLastValidLocation();
			if (curGp != null && curGp.isValid()) {
				// Differences are taken on the E6 values: a longitude of 116400000 against a
				// current 116390000 gives llx 10000. StringUtils.getDistance turns the pair into
				// the display text.
				long llx = point.getLongitudeE6() - curGp.getLongitudeE6();
				long lly = point.getLatitudeE6() - curGp.getLatitudeE6();
				text = StringUtils.getDistance((double)llx, (double)lly);
			}
		}
		return text;
	}

	/**
	 * Each favorite request wraps the POI and callback in a FavoriteTask tagged with its event and
	 * queues it on the worker thread, so requests run in the order they were posted.
	 */
	public void checkFavorite(SearchPoi poi, FavoriteResultCallBack callBack) {
		workHandler.post(new FavoriteTask(poi, callBack).withEvent(FavoriteTask.EVENT_CHECK));
	}

	public void removeFavorite(SearchPoi poi, FavoriteResultCallBack callBack) {
		workHandler.post(new FavoriteTask(poi, callBack).withEvent(FavoriteTask.EVENT_REMOVE));
	}

	public void addFavorite(SearchPoi poi, FavoriteResultCallBack callBack) {
		workHandler.post(new FavoriteTask(poi, callBack).withEvent(FavoriteTask.EVENT_ADD));
	}

	public void setSearchNetMode(int mode){
		searchNetMode = mode;
	}

	/**
	 * Replaces the background marker cache. It clears the cache, collects the view points of
	 * non-null POIs in list order, pushes them with -1, then refreshes layers 4 and 3. An empty
	 * list still clears the cache, while a null list changes nothing.
	 */
	public void updateSearchCache(List<SearchPoi> data) {
		if (data != null) {
			BNPoiSearcher.getInstance().clearBkgCache();
			ArrayList<GeoPoint> geoList = new ArrayList<GeoPoint>(data.size());
			for (int i = 0; i < data.size(); i++) {
				SearchPoi poi = data.get(i);
				if (poi != null)
					geoList.add(poi.mViewPoint);
			}
			BNPoiSearcher.getInstance().updateBkgCache(geoList, -1);
			BNMapController.getInstance().updateLayer(4);
			BNMapController.getInstance().updateLayer(3);
		}
	}

	public void showPoiLayer(SearchPoi poi) {
		if (poi != null) {
			showPoiLayerAt(poi.mViewPoint);
		}
	}

	/**
	 * Keeps exactly one point in the POI cache; clearing first means focusing item 0 always lands
	 * on the point just added.
	 */
	public void showPoiLayerAt(GeoPoint loc) {
		if (loc != null && loc.isValid()) {
			BNPoiSearcher.getInstance().clearPoiCache();
			BNPoiSearcher.getInstance().updatePoiCache(loc);
			BNMapController.getInstance().showLayer(3, true);
			BNMapController.getInstance().focusItem(3, 0, true);
			BNMapController.getInstance().updateLayer(3);
		}
	}

	/**
	 * Counterpart of showPoiLayerAt: it empties the cache and hides layer 3, then refreshes that
	 * layer.
	 */
	public void clearPoiLayer() {
		BNPoiSearcher.getInstance().clearPoiCache();
		BNMapController.getInstance().showLayer(3, false);
		BNMapController.getInstance().updateLayer(3);
	}

	/**
	 * set map offset
	 * 
	 * @param xoffset
	 *            x offset to center (mc)
	 * @param yoffset
	 *            y offset to center (mc)
	 */
	public void setMapOffset(long xoffset, long yoffset) {
		// Takes the status from NMapControlProxy rather than BNMapController and replaces only the
		// two offsets, without animation; a null status leaves the map unchanged.
		MapStatus ms = NMapControlProxy.getInstance().getMapStatus();
		if (ms != null) {
			ms._Xoffset = xoffset;
			ms._Yoffset = yoffset;
			NMapControlProxy.getInstance().setMapStatus(ms, com.baidu.nplatform.comapi.b.b.a_2.eAnimationNone);
		}
	}

	/**
	 * move map to center on geopoint
	 * 
	 * @param geopoint
	 *            GeoPoint
	 */
	public void centerMapOn(GeoPoint geopoint) {
		// centerMapOn and moveMapTo differ only in the animation passed to setMapStatus. The E6
		// longitude and latitude are converted to map coordinates, read back from the bundle keys
		// MCx and MCy and written as the new centre, while the level and offsets keep their
		// current values.
		if (geopoint != null && geopoint.isValid()) {
			MapStatus ms = BNMapController.getInstance().getMapStatus();
			Bundle bundle = CoordinateTransformUtil.LLE62MC(geopoint.getLongitudeE6(), geopoint.getLatitudeE6());
			ms._CenterPtX = bundle.getInt("MCx");
			ms._CenterPtY = bundle.getInt("MCy");
			BNMapController.getInstance().setMapStatus(ms, com.baidu.nplatform.comapi.b.b.a_2.eAnimationFrogleap);
		}
	}

	/**
	 * move map to center on poi
	 * 
	 * @param poi
	 *            SearchPoi
	 */
	public void centerMapOnPoi(SearchPoi poi) {
		if (poi != null) {
			centerMapOn(poi.mViewPoint);
		}
	}

	public void setDistrictId(int id) {
		districtId = id;
	}

	/**
	 * move map to center on geopoint
	 * 
	 * @param geopoint
	 *            GeoPoint
	 */
	public void moveMapTo(GeoPoint geopoint) {
		if (geopoint != null && geopoint.isValid()) {
			MapStatus ms = BNMapController.getInstance().getMapStatus();
			Bundle bundle = CoordinateTransformUtil.LLE62MC(geopoint.getLongitudeE6(), geopoint.getLatitudeE6());
			ms._CenterPtX = bundle.getInt("MCx");
			ms._CenterPtY = bundle.getInt("MCy");
			BNMapController.getInstance().setMapStatus(ms, com.baidu.nplatform.comapi.b.b.a_2.eAnimationPos);
		}
	}

	/**
	 * move map to geo point which is located at specified offset(in mc)
	 * 
	 * @param geopoint
	 *            GeoPoint
	 * @param xoffset
	 *            horizontal offset to center
	 * @param yoffset
	 *            vertical offset to center
	 */
	public void showMapAtWithLevel(GeoPoint geopoint, long xoffset, long yoffset, int level) {
		// Always animated; a level of 0 or less keeps the current zoom level.
		showMapAtWithAnimation(geopoint, xoffset, yoffset, level, true);
	}

	/**
	 * move map to geo point which is located at specified offset(in mc)
	 * 
	 * @param geopoint
	 *            GeoPoint
	 * @param xoffset
	 *            horizontal offset to center
	 * @param yoffset
	 *            vertical offset to center
	 */
	public void showMapAtWithAnimation(GeoPoint geopoint, long xoffset, long yoffset, int level, boolean hasAnimation) {
		// The centre and offsets are always replaced, but the level only when it is positive. The
		// wrappers below pass -1, so showMapAtOffset with offsets 0 and 200 recentres without
		// zooming, while showMapAtPoiLevel with level 15 also sets the level to 15.
		if (geopoint != null && geopoint.isValid()) {
			MapStatus ms = BNMapController.getInstance().getMapStatus();
			Bundle bundle = CoordinateTransformUtil.LLE62MC(geopoint.getLongitudeE6(), geopoint.getLatitudeE6());
			ms._CenterPtX = bundle.getInt("MCx");
			ms._CenterPtY = bundle.getInt("MCy");
			ms._Xoffset = xoffset;
			ms._Yoffset = yoffset;
			if (level > 0)
				ms._Level = level;
			BNMapController.getInstance().setMapStatus(ms, hasAnimation?com.baidu.nplatform.comapi.b.b.a_2.eAnimationPos:com.baidu.nplatform.comapi.b.b.a_2.eAnimationNone);
		}
	}

	public void showMapAtOffset(GeoPoint geopoint, long xoffset, long yoffset) {
		this.showMapAtWithLevel(geopoint, xoffset, yoffset, -1);
	}

	public void showMapAtPoiOffset(SearchPoi poi, long xoffset, long yoffset) {
		if (poi != null) {
			this.showMapAtWithLevel(poi.mViewPoint, xoffset, yoffset, -1);
		}
	}

	public void showMapAtPoiLevel(SearchPoi poi, long xoffset, long yoffset, int level) {
		if (poi != null) {
			this.showMapAtWithLevel(poi.mViewPoint, xoffset, yoffset, level);
		}
	}

	public void moveMapToPoi(SearchPoi poi) {
		if (poi != null) {
			moveMapTo(poi.mViewPoint);
		}
	}

	/**
	 * The POI goes into PoiSearchModel before fragment 38 is requested, and the model is updated
	 * even when no fragment manager is set.
	 */
	public void showSpaceSearchPoi(SearchPoi poi) {
		if (poi != null) {
			Bundle bundle = new Bundle();
			bundle.putInt("incoming_type", 1);
			bundle.putBoolean("poi_center_mode", true);

			PoiSearchModel model = (PoiSearchModel) NaviDataEngine .getInstance().getModel("PoiSearchModel");
			model.setSpaceSearchPoi(poi);

			if (fragmentManager != null)
				fragmentManager.showFragment(38, bundle);
		}
	}

	public void callPoi(SearchPoi poi) {
		if (poi != null) {
			// The phone number is appended to a tel: URI unchanged. ACTION_CALL dials directly,
			// which Android allows only with the CALL_PHONE permission. FLAG_ACTIVITY_NEW_TASK is
			// needed because the activity is started from the application context rather than from
			// an Activity.
			Uri data = Uri.parse("tel:" + poi.mPhone);
			Intent intent = new Intent(Intent.ACTION_CALL, data);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * 将指定poi设为途经点
	 * 
	 * @param poi
	 *            SearchPoi
	 */
	public void setPoiAsViaPoint(SearchPoi poi) {
		// The three setPoiAs methods share one flow. set_poi_type selects the role (0 start, 1
		// end, 2 via, matching the methods), the converted node is stored in RoutePlanModel as the
		// POI-detail point, and fragment 50 is then requested with from_poi_detail set.
		if (poi != null) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("from_poi_detail", true);
			bundle.putInt("set_poi_type", 2);

			RoutePlanNode node = toRoutePlanNode(poi);
			RoutePlanModel planModel = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
			planModel.setPointPoiDetail(node);
			if (fragmentManager != null)
				fragmentManager.showFragment(50, bundle);
		}
	}

	/**
	 * 将指定poi设为起点
	 * 
	 * @param poi
	 *            SearchPoi
	 */
	public void setPoiAsStartPoint(SearchPoi poi) {
		if (poi != null) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("from_poi_detail", true);
			bundle.putInt("set_poi_type", 0);

			RoutePlanNode node = toRoutePlanNode(poi);
			RoutePlanModel planModel = (RoutePlanModel) NaviDataEngine .getInstance().getModel("RoutePlanModel");
			planModel.setPointPoiDetail(node);
			if (fragmentManager != null)
				fragmentManager.showFragment(50, bundle);
		}
	}

	/**
	 * 将指定poi设为终点
	 * 
	 * @param poi
	 *            SearchPoi
	 */
	public void setPoiAsEndPoint(SearchPoi poi) {
		if (poi != null) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("from_poi_detail", true);
			bundle.putInt("set_poi_type", 1);

			RoutePlanNode node = toRoutePlanNode(poi);
			RoutePlanModel planModel = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
			planModel.setPointPoiDetail(node);
			if (fragmentManager != null)
				fragmentManager.showFragment(50, bundle);
		}
	}

	/**
	 * Needs a non-empty street id and an Activity, because the confirmation dialog is built on an
	 * Activity; any other input is ignored without feedback.
	 */
	public void openStreetscape(SearchPoi poi, Context activity) {
		if (poi != null && !TextUtils.isEmpty(poi.mStreetId) && activity != null && activity instanceof Activity) {
			streetPoi = poi;
			if (NetworkUtils.isNetworkAvailable(context)) {
				// The streetscape opens directly only when the current net mode string equals "2".
				// Any other connected mode goes through the confirmation dialog first, and having
				// no network at all shows a failure toast.
				if (NetworkUtils.getCurrentNetMode(context).equals(Integer.toString(2))) {
					Bundle bundle = new Bundle();
					bundle.putString("com.baidu.navi.fragment.Streetscape.UID", poi.mStreetId);
					bundle.putString("com.baidu.navi.fragment.Streetscape.FROM_SOURCE", "com.baidu.navi.fragment.Streetscape.POI");
					if (fragmentManager != null)
						fragmentManager.showFragment(20, bundle);
				} else {
					showStreetscapeWifiDialog(poi.mStreetId, (Activity) activity);
				}
			} else {
				TipTool.onCreateToastDialog(context, R.string.streetscape_network_connect_failture);
			}
		}
	}

	private void showStreetscapeWifiDialog(final String streetUid, final Activity activity) {
		// Skips finishing activities, since a dialog window attached to one may fail to show.
		if (!activity.isFinishing()){
            AlertDialogBuilder mStreetscapeLoadAlertDialog = new AlertDialogBuilder(activity)
            .setTitleText(R.string.streetscape_title)
            .setMessage(R.string.streetscape_no_wifi_dialog_msg)
            .setFirstButtonText(R.string.streetscape_no_wifi_dialog_enter)
            .applyDefaultStyle().setFirstButtonListener(new ClickListener() {
                @Override
                public void onClick() {
                    // Builds the same bundle as the direct path in openStreetscape, using the
                    // street id captured when the dialog was built.
                    Bundle bundle = new Bundle();
                    bundle.putString("com.baidu.navi.fragment.Streetscape.UID", streetUid);
                    bundle.putString("com.baidu.navi.fragment.Streetscape.FROM_SOURCE", "com.baidu.navi.fragment.Streetscape.POI");
                    if (fragmentManager != null)
                        fragmentManager.showFragment(20, bundle);
                }
            }).setSecondButtonText(R.string.streetscape_no_wifi_dialog_cancel).setSecondButtonListener(new ClickListener() {
                // The cancel button takes no action of its own.
                @Override
                public void onClick() {
                   
                }
            });
            mStreetscapeLoadAlertDialog.show();
		}
		
	}

	/**
	 * The connectivity check comes first, so no location lookup or route request happens offline.
	 * The start node is the current location and the end node is the POI, passed in that order to
	 * RouteDriveInfoManager.
	 */
	public void routeFromCurrentLocation(SearchPoi poi) {
		if (poi != null) {
			if (!NetworkUtils.getConnectStatus()) {
				TipTool.onCreateToastDialog(context, R.string.its_switch_to_history);
				return;
			}
			RoutePlanNode sNode = BNGeoLocateManager.getInstance().getCurLocationNode();
			// Both a node and a valid location are required; a non-null node with an invalid
			// location still shows only the wait toast.
			if (sNode != null && BNGeoLocateManager.getInstance().isLocationValid()) {
				RoutePlanNode eNode = toRoutePlanNode(poi);
				ArrayList<RoutePlanNode> datas = new ArrayList<RoutePlanNode>(2);
				datas.add(sNode);
				datas.add(eNode);
				RouteDriveInfoManager.getInstance().requestDriveInfo(datas, fragmentManager, null);
			} else {
				TipTool.onCreateToastDialog(context, R.string.wait_for_loacte);
			}
		}
	}

	/**
	 * Copies the guide point and view point in that order, then the fixed type 5, the name, the
	 * address and the origin uid. The POI must be non-null, and every caller checks this.
	 */
	private RoutePlanNode toRoutePlanNode(SearchPoi poi) {
		return new RoutePlanNode(poi.mGuidePoint,
				poi.mViewPoint, 5,
				poi.mName, poi.mAddress, poi.mOriginUID);
	}

	/**
	 * 计算到指定poi的路线
	 * 
	 * @param poi
	 *            SearchPoi to plan route to
	 */
	public void calcRouteToPoi(SearchPoi poi) {
		if (poi != null) {
			LogUtil.e("PoiController", "calc route");
			RoutePlanNode node = toRoutePlanNode(poi);

			// sub poi
			ArrayList<Integer> pidx = new ArrayList<Integer>();
			ArrayList<SearchPoi> pois = new ArrayList<SearchPoi>();
			// Sub-POIs are looked up within the district found for the guide point at level 0. If
			// none is found, the list stays empty and the node gets no sub positions; otherwise
			// each sub-POI contributes its guide point.
			DistrictInfo province = BNPoiSearcher.getInstance().getDistrictByPoint(poi.mGuidePoint, 0);
			if (province != null)
				BNPoiSearcher.getInstance().searchSubPoi(poi.mId, 21, province.mId, pidx, pois);
			int size = pois.size();
			if (size > 0) {
				ArrayList<GeoPoint> geos = new ArrayList<GeoPoint>();
				for (int i = 0; i < size; i++) {
					SearchPoi subPoi = pois.get(i);
					geos.add(subPoi.mGuidePoint);
				}
				node.setSubPosList(geos);
			}

			// With searchNetMode 0, the search key and district id set earlier are sent along with
			// the POI id, so values left from an earlier search are recorded unless the setters
			// are called again.
			if(searchNetMode == 0 && poi != null){
				BNPoiSearcher.getInstance().inputIndex(searchKey, districtId, poi.mId);
			}

			// Planning reports through routeResultObserver, which calls deleteRouteResultObserver
			// on every outcome except the start event.
			RoutePlanHelper.getInstance().planRoute(node, routeResultObserver);
		}
	}

	/**
	 * route plan result observer
	 */
	private IRouteResultObserver routeResultObserver = new IRouteResultObserver() {
		@Override
		public void onRoutePlanSuccess() {
			// Fragment 52 is requested before the observer is removed; the failure, yawing and
			// cancel outcomes remove it without switching screens.
			if (fragmentManager != null)
				fragmentManager.showFragment(52, null);
			BNRoutePlaner.getInstance().deleteRouteResultObserver();
		}

		@Override
		public void onRoutePlanFail() {
			LogUtil.e("PoiController", "onRoutePlanFail");

			BNRoutePlaner.getInstance().deleteRouteResultObserver();
		}

		@Override
		public void onRoutePlanYawingSuccess() {
			BNRoutePlaner.getInstance().deleteRouteResultObserver();
		}

		@Override
		public void onRoutePlanYawingFail() {
			BNRoutePlaner.getInstance().deleteRouteResultObserver();
		}

		@Override
		public void onRoutePlanCanceled() {
			LogUtil.e("RoutePlan", "onRoutePlanCanceled");
			BNRoutePlaner.getInstance().deleteRouteResultObserver();
		}

		@Override
		public void onRoutePlanStart() {
			// Start is not a final outcome, so the observer stays registered here and only
			// NavigationStarter.start is called.
			NavigationStarter.start();
		}
	};

	public void searchPoiByPoint(final SearchPoi poi, final AntiGeoCallBack callBack, final int netMode) {
		if (poi != null) {
			// On the worker thread, any pending query is cancelled and a new observer is
			// registered before the asynchronous lookup starts, so the observer is in place when
			// results arrive. The lookup uses the POI's view point and the given net mode.
			workHandler.post(new Runnable() {
				@Override
				public void run() {
					AntiGeoObserver antiObserver = new AntiGeoObserver(callBack);
					BNPoiSearcher.getInstance().cancelQuery();
					BNPoiSearcher.getInstance().addObserver(antiObserver);
					BNPoiSearcher.getInstance().asynGetPoiByPoint(poi.mViewPoint, netMode);
				}

			});
		}
	}

	/**
	 * Turns search events of type 5 into callback calls on the main thread; when a street callback
	 * is set it takes priority, and the general callback is then not called.
	 */
	class AntiGeoObserver implements BNPoiSearcherObserver {
		// 回调
		private AntiGeoCallBack antiGeoCallBack;
		private AntiGeoStreetCallBack streetCallBack;

		public AntiGeoObserver(AntiGeoCallBack callBack) {
			antiGeoCallBack = callBack;
		}

		@Override
		public void update(BNSubject subject, int Type, int event, Object arg) {
			// Events of any other type are ignored, and the observer stays registered for later
			// events.
			if (5 == Type) {
				switch (event) {
				case 257: {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (streetCallBack != null)
								streetCallBack.onError();
							else if(antiGeoCallBack != null)
								antiGeoCallBack.onError();
						}
					});
					break;
				}
				case 258: {
					LogUtil.e("PoiController", "AntiGeo Success");
					// Success reads its result from PoiSearchModel rather than from arg. A POI
					// without a name counts as empty, so callers get onEmpty instead of a blank
					// success.
					PoiSearchModel model = (PoiSearchModel) NaviDataEngine
							.getInstance().getModel("PoiSearchModel");
					// 获取到逆地址的poi
					final SearchPoi poi = model.getAntiGeoPoi();
					if (poi != null && !TextUtils.isEmpty(poi.mName)) {
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								if (streetCallBack != null)
									streetCallBack.onSuccess(poi.mStreetId);
								else if(antiGeoCallBack != null)
									antiGeoCallBack.onSuccess(poi);
							}
						});
					} else {
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								if (streetCallBack != null)
									streetCallBack.onEmpty();
								else if(antiGeoCallBack != null)
									antiGeoCallBack.onEmpty();
							}
						});
					}

					// The observer removes itself after a success or empty result, so each
					// searchPoiByPoint call yields at most one such report.
					BNPoiSearcher.getInstance().deleteObserver(this);
					break;
				}

				// Event 259 is reported as onEmpty, the same as a success whose POI has no name.
				case 259: {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (streetCallBack != null)
								streetCallBack.onEmpty();
							else if(antiGeoCallBack != null)
								antiGeoCallBack.onEmpty();
						}
					});
					BNPoiSearcher.getInstance().deleteObserver(this);
					break;
				}
				default:
					break;
				}
			}
		}
	}

	/**
	 * 逆地址回调
	 * 
	 */
	public interface AntiGeoCallBack {
		/**
		 * 逆地址搜索成功
		 * 
		 * @param poi
		 *            SearchPoi
		 */
		public void onSuccess(SearchPoi poi);

		/**
		 * 搜索错误
		 * 
		 */
		public void onError();

		/**
		 * 结果为空
		 * 
		 */
		public void onEmpty();
	}

	/**
	 * Same three outcomes as AntiGeoCallBack, but success carries only the street id of the found
	 * POI.
	 */
	public interface AntiGeoStreetCallBack {
		/**
		 * 逆地址搜索成功
		 * 
		 * @param poi
		 *            street id of the found poi
		 */
		public void onSuccess(String poi);

		/**
		 * 搜索错误
		 * 
		 */
		public void onError();

		/**
		 * 结果为空
		 * 
		 */
		public void onEmpty();
	}

	/**
	 * Runs one favorite operation on the worker thread and posts its outcome to the main thread.
	 * Without a callback the task does nothing at all, not even the favorite change. With a
	 * callback, onRequestStart is posted first, and since the main looper keeps posting order the
	 * listener sees it before the result.
	 */
	class FavoriteTask implements Runnable {
		private SearchPoi poi;
		private int event = -1;
		private FavoriteResultCallBack callBack;
		private GeoPoint gp;

		public FavoriteTask(SearchPoi poi, FavoriteResultCallBack callBack) {
			this.callBack = callBack;
			this.poi = poi;
		}

		/**
		 * Returns this so the event can be set in the posting expression; an unset event of -1
		 * matches no case, which leaves only onRequestStart.
		 */
		public FavoriteTask withEvent(int event) {
			this.event = event;
			return this;
		}

		@Override
		public void run() {
			if (callBack != null) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onRequestStart();
					}
				});
				switch (event) {
				case EVENT_ADD: {

					final boolean isAddSuccess;
					// add poi to favorite
					int addRet = BNFavoriteManager.getInstance().addFavorite(poi);
					// Each return code maps to a toast and a result flag: 1 succeeds, -2 shows
					// detail_fav_full, -1 shows detail_fav_add_duplicate_or_null and 0 shows
					// detail_fav_fail. Any other code fails without a toast. For example, a return
					// of -2 shows the full message and delivers onAddFavorite(false).
					switch (addRet) {
					case 1:
						isAddSuccess = true;
						TipTool.onCreateToastDialog(context, context.getString(R.string.detail_favorite));
						break;
					case -2:
						isAddSuccess = false;
						TipTool.onCreateToastDialog(context, context.getString(R.string.detail_fav_full));
						break;
					case -1:
						isAddSuccess = false;
						TipTool.onCreateToastDialog(context, context.getString(R.string.detail_fav_add_duplicate_or_null));
						break;
					case 0:
						isAddSuccess = false;
						TipTool.onCreateToastDialog(context, context.getString(R.string.detail_fav_fail));
						break;
					default:
						isAddSuccess = false;
						break;
					}
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onAddFavorite(isAddSuccess);
						}
					});
					break;
				}
				case EVENT_CHECK: {
					final boolean favoriteRet;
					// Checks by POI when gp is null, and by that point otherwise.
					if (gp == null)
						favoriteRet = BNFavoriteManager.getInstance().isPoiExistInFavorite(poi);
					else
						favoriteRet = BNFavoriteManager.getInstance().isPoiExistInFavorite(gp);

					// check favorite
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onCheckFavorite(favoriteRet);
						}
					});
					break;
				}
				case EVENT_REMOVE: {
					// remove favorite
					final boolean isSuccess;
					// The toast is chosen here on the worker thread, and the flag passed to
					// onRemoveFavorite mirrors the result of removeFavorite.
					boolean favSuccess = BNFavoriteManager.getInstance().removeFavorite(poi);
					if (favSuccess) {
						TipTool.onCreateToastDialog(context, context.getString(R.string.detail_fav_cancle));
						isSuccess = true;
					} else {
						TipTool.onCreateToastDialog(context, context.getString(R.string.detail_fav_cancle_fail));
						isSuccess = false;
					}
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onRemoveFavorite(isSuccess);
						}
					});
					break;
				}
				default:
					break;
				}
			}
		}

		/**
		 * Event codes passed to withEvent; run switches on them.
		 */
		public static final int EVENT_ADD = 0;
		public static final int EVENT_CHECK = 1;
		public static final int EVENT_REMOVE = 2;
	}

	/**
	 *  share poi
	 *  
	 * @param poi SearchPoi
	 * @param activity Activity to share
	 * @param shareEventCallBack ShareEventCallBack
	 */
	public void sharePoi(SearchPoi poi, Activity activity, ShareEventCallBack shareEventCallBack) {
		// Only a named POI with a live Activity can be shared; otherwise nothing happens and
		// onShareStart is not called.
		if (poi != null && !TextUtils.isEmpty(poi.mName) && activity != null && !activity.isFinishing()) {
			if (shareEventCallBack != null) {
				shareEventCallBack.onShareStart();
			}
			// The text is the name, a CRLF, then the address if there is one: name A with address
			// B gives "A\r\nB", and without an address it is just "A\r\n".
			String text = poi.mName + "\r\n";
			if (!TextUtils.isEmpty(poi.mAddress))
				text += poi.mAddress;
			String shareChannels = com.baidu.cloudsdk.social.a.d.a(activity).a(com.baidu.cloudsdk.social.a.b.BAIDU);
			ShareContent shareContent = new ShareContent("示例应用", "分享位置");

			shareContent.b(1);
			shareContent.a(text);
			shareContent.b("http://mobile.example/map/navi.html");
			com.baidu.cloudsdk.social.share.a_2 shareTencent = com.baidu.cloudsdk.social.share.a_2.b(activity);
			shareTencent.a(shareChannels);
			// The share panel is anchored to the Activity's decor view and reports through a
			// ShareCallback that wraps the listener.
			shareTencent.a(activity.getWindow().getDecorView(), shareContent, com.baidu.cloudsdk.social.share.a_2.a_3.LIGHT, new ShareCallback(shareEventCallBack));
		}
	}
	
	/**
	 * Each of the five callbacks calls onShareFinished when a listener is set. Three of them show
	 * the completion toast, the one receiving an error object shows the failure toast, and b shows
	 * none.
	 */
	private class ShareCallback implements com.baidu.cloudsdk.e {  
		private ShareEventCallBack callBack;
		public ShareCallback(ShareEventCallBack callBack){
			this.callBack = callBack;
		}

        @Override
        public void a(JSONObject jsonObject) {
            TipTool.onCreateToastDialog(context, R.string.share_complete);
            if(callBack != null)
        		callBack.onShareFinished();
        }

        @Override
        public void a(JSONArray jsonArray) {
            TipTool.onCreateToastDialog(context, R.string.share_complete);
            if(callBack != null)
        		callBack.onShareFinished();
        }

        @Override
        public void b() {
            if(callBack != null)
        		callBack.onShareFinished();
        }

        /***
         * 分享出错
         * @param shareError error
         */
        @Override
        public void a(b_2 shareError) {
            TipTool.onCreateToastDialog(context, R.string.share_fail);
            if(callBack != null)
        		callBack.onShareFinished();
        }

        /***
         * 分享完成
         */
        @Override
        public void a() {
            TipTool.onCreateToastDialog(context, R.string.share_complete);
            if(callBack != null)
        		callBack.onShareFinished();
        }
	  }  
	
	/**
	 * decided by offline data and network status 
	 * @param pt point to check
	 * @return 0 offline 1 online -1 none
	 */
	public int getNetMode(GeoPoint pt){
		// Returns -1 for a null or invalid point, and also when no local data covers the point and
		// there is no connection. Local data is checked only if isProvinceDataDownload(0) is true:
		// the district under the point is found, then its parent, and the parent's download flag
		// decides. For example, a point whose parent district is downloaded gives 0 even while
		// connected; without that data but connected, it gives 1.
		int mode = -1;
		boolean isProvinceDataDownload = false;
		if(pt != null && pt.isValid()){
			if(BNOfflineDataManager.getInstance().isProvinceDataDownload(0)){
				DistrictInfo district = BNPoiSearcher.getInstance().getDistrictByPoint(pt, 0);
				if(district != null){
					DistrictInfo parentDistrict = BNPoiSearcher.getInstance().getParentDistrict(district.mId);
					if(parentDistrict != null)
						isProvinceDataDownload = BNOfflineDataManager.getInstance().isProvinceDataDownload(parentDistrict.mId);
				}
			}
			
			if(isProvinceDataDownload){
				mode = 0;
			}else if(NetworkUtils.getConnectStatus())
				mode = 1;
			
		}
		return mode;
	}
	
	/**
	 * All four methods are called on the main thread; for events 0 to 2, onRequestStart comes
	 * before exactly one result method.
	 */
	public interface FavoriteResultCallBack {
		public void onRequestStart();

		public void onCheckFavorite(boolean isFavorite);

		public void onAddFavorite(boolean isSuccess);

		public void onRemoveFavorite(boolean isSuccess);
	}
	
	/**
	 * onShareStart is called synchronously from sharePoi before the share content is built;
	 * onShareFinished comes from ShareCallback.
	 */
	public interface ShareEventCallBack{
		public void onShareStart();
		public void onShareFinished();
	}
}
