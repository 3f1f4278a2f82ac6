/*
 * Shows a detail panel for one point of interest on the map, reached by a map tap (showGeoPoint),
 * a search result (showSearchPoi) or a pick from a search list (showPoiFromList). Each entry sets
 * the mode flags, marks the point on the map through PoiController, centres the map with a fixed
 * offset and fills the title, address and button views through setPoi and showPoiInfo. Map taps,
 * and search results when getNetMode is not -1, also start a reverse-geocode lookup whose
 * callback, antiGeoListener, rewrites the views later. The shared searchPoi and the three mode
 * flags decide what the detail click sends to fragment 33 and whether the second button routes or
 * toggles a favourite.
 */
package com.baidu.navi.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.navi.NaviActivity;
import com.baidu.navi.core.PoiController;
import com.baidu.navi.fragment.NaviFragmentManager;
import com.baidu.navi.hd.R;
import com.baidu.navi.theme.ThemeResources;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.userdata.BNFavoriteManager;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.PoiSearchModel;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class PoiDetailPanel extends ControlPanel {
	private View panelView, illegalDetailLayout;
	private NaviActivity activity;
	private Context context;
	private LinearLayout favButton;
	private TextView titleView, addressView, detailView, favView;
	private ProgressBar progressBar;
	private PoiController antiGeoController;
	private NaviFragmentManager fragmentManager;
	/**
	 * The point the panel currently shows; the entry points and the reverse-geocode callback
	 * replace it, and refreshMap and both click listeners read it.
	 */
	private SearchPoi searchPoi;
	private boolean hasPoiResult = false;
	private boolean isSearchMode = false;
	/**
	 * When true, no marker layer is drawn and the second button adds or removes a favourite
	 * instead of starting route calculation.
	 */
	private boolean isMyPositionMode;
	private boolean isFromSearchList = false;

	public PoiDetailPanel(NaviActivity mainActivity, View mapView,
			NaviFragmentManager mFragmentMgr) {
		activity = mainActivity;
		context = mainActivity;
		fragmentManager = mFragmentMgr;
		antiGeoController = PoiController.getInstance();
		panelView = mapView.findViewById(R.id.layout_poi_panel);
		bindViews(panelView);
		// Calling hidePanel here means the panel starts hidden and any old marker layer is cleared
		// before the first point is shown.
		hidePanel();
	}

	@Override
	public void onOrientationChanged(int orientation) {

	}

	@Override
	public void onActivate() {

	}

	@Override
	public void onDeactivate() {

	}

	private void showPanel() {
		if (panelView != null)
			panelView.setVisibility(View.VISIBLE);
	}

	@Override
	public void hidePanel() {
		if (panelView != null)
			panelView.setVisibility(View.GONE);
		// Hiding the panel also removes the marker, so no point stays drawn on the map without its
		// panel.
		antiGeoController.clearPoiLayer();
	}

	@Override
	public boolean isPanelShown() {
		return panelView != null && panelView.getVisibility() == View.VISIBLE;
	}

	/**
	 * 地图单击显示反编码后poi点
	 */
	@Override
	public void showGeoPoint(GeoPoint point, boolean isMyPosition) {
		isSearchMode = false;
		isFromSearchList = false;
		isMyPositionMode = isMyPosition;
		// The flags must be set before setGeoPoint, because it reads isMyPositionMode to choose
		// between drawing and clearing the marker.
		setGeoPoint(point);
	}

	/**
	 * 搜索结果显示poi点
	 */
	@Override
	public void showSearchPoi() {
		isFromSearchList = false;
		isSearchMode = true;
		isMyPositionMode = false;
		PoiSearchModel poiSearchModel = (PoiSearchModel) NaviDataEngine
				.getInstance().getModel("PoiSearchModel");
		searchPoi = poiSearchModel.getMapSearchPoi();
		antiGeoController.showPoiLayer(searchPoi);
		BNMapController.getInstance().getMapStatus();
		// Half of 80 dp horizontally, and half of 80 dp less the status bar vertically; for
		// example, if 80 dp is 240 px and the status bar is 72 px, the offsets are 120 and 84.
		long offsetx = ScreenUtil.getInstance().dip2px(80) / 2;
		long offsety = (ScreenUtil.getInstance().dip2px(80) - ScreenUtil
				.getInstance().getStatusBarHeight()) / 2;

		antiGeoController.showMapAtPoiOffset(searchPoi, offsetx, offsety);
		progressBar.setVisibility(View.GONE);
		// The panel shows the search result's own name and address right away; a reverse-geocode
		// result may refine it later through onSuccess.
		setPoi(searchPoi);

		int netMode = antiGeoController.getNetMode(searchPoi.mViewPoint);
		// A net mode of -1 skips the lookup, so the panel keeps only the search data.
		if (netMode != -1) {
			antiGeoController.searchPoiByPoint(searchPoi, antiGeoListener,
					netMode);
		}
	}

	/**
	 * 搜索列表点击显示单个poi点
	 */
	@Override
	public void showPoiFromList() {
		isFromSearchList = true;
		isSearchMode = true;
		isMyPositionMode = false;
		PoiSearchModel poiSearchModel = (PoiSearchModel) NaviDataEngine
				.getInstance().getModel("PoiSearchModel");
		searchPoi = poiSearchModel.getMapSearchPoi();
		antiGeoController.showPoiLayer(searchPoi);
		long offsetx = ScreenUtil.getInstance().dip2px(80) / 2;
		long offsety = (ScreenUtil.getInstance().dip2px(80) - ScreenUtil
				.getInstance().getStatusBarHeight()) / 2;

		antiGeoController.showMapAtPoiOffset(searchPoi, offsetx, offsety);
		progressBar.setVisibility(View.GONE);
		// Unlike showSearchPoi, no reverse-geocode lookup is started, so the list entry's data is
		// shown as it is.
		setPoi(searchPoi);
	}

	@Override
	public void refreshMap() {
		// In my-position mode no marker is drawn; the map is still re-centred on searchPoi with
		// the same offset as the entry points.
		if (!isMyPositionMode) {
			antiGeoController.showPoiLayer(searchPoi);
		} else {
			antiGeoController.clearPoiLayer();
		}
		BNMapController.getInstance().getMapStatus();
		long offsetx = ScreenUtil.getInstance().dip2px(80) / 2;
		long offsety = (ScreenUtil.getInstance().dip2px(80) - ScreenUtil
				.getInstance().getStatusBarHeight()) / 2;
		antiGeoController.showMapAtPoiOffset(searchPoi, offsetx, offsety);
	}

	private View.OnClickListener navButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			PoiSearchModel poiSearchModel = (PoiSearchModel) NaviDataEngine
					.getInstance().getModel("PoiSearchModel");

			// The model's list is replaced with a one-element list holding only this point, so
			// index 0 in the bundle refers to it.
			ArrayList<SearchPoi> poiList = new ArrayList<SearchPoi>(1);
			poiList.add(searchPoi);
			poiSearchModel.setPoiList(poiList);

			Bundle mBundle = new Bundle();
			mBundle.putInt("current_poi", 0);
			if (isSearchMode) {
				mBundle.putInt("incoming_type", 82);
			} else {
				mBundle.putInt("incoming_type", 81);
			}
			// This check comes after the 82/81 choice, so a list pick always sends type 86
			// whatever isSearchMode holds.
			if (isFromSearchList) {
				mBundle.putInt("incoming_type", 86);
			}
			mBundle.putBoolean("ISMYPOSITION", isMyPositionMode);

			fragmentManager.showFragment(33, mBundle);
		}
	};

	/**
	 * 反编码回调
	 */
	private PoiController.AntiGeoCallBack antiGeoListener = new PoiController.AntiGeoCallBack() {
		@Override
		public void onError() {
			// In search mode the search data already on screen is kept; for a map tap, the spinner
			// replaces the text and the favourite button is disabled.
			if (!isSearchMode) {
				progressBar.setVisibility(View.VISIBLE);
				titleView.setVisibility(View.GONE);
				addressView.setVisibility(View.GONE);
				detailView.setVisibility(View.GONE);
				favButton.setEnabled(false);
				updateFavState(null);
			}
			// The panel is shown even on error, so the spinner is visible to the user.
			showPanel();
		}

		@Override
		public void onSuccess(SearchPoi antiPoi) {
			if (!isSearchMode) {
				progressBar.setVisibility(View.GONE);
				titleView.setVisibility(View.VISIBLE);
				addressView.setVisibility(View.VISIBLE);
				detailView.setVisibility(View.VISIBLE);
				favButton.setEnabled(true);
				setPoi(antiPoi);
			} else {
				// In search mode the search result's name is kept as the title and the looked-up
				// name becomes the address line.
				String name = searchPoi.mName;
				String address = antiPoi.mName;
				antiPoi.mName = name;
				antiPoi.mAddress = address;
				setPoi(antiPoi);
			}
		}

		@Override
		public void onEmpty() {
			showPoiNotFound();
		}

	};

	private void setPoi(SearchPoi antiPoi) {
		// The incoming point is applied only if a point is already held; otherwise the call does
		// nothing and the panel stays as it is.
		if (searchPoi != null) {
			searchPoi = antiPoi;
			hasPoiResult = true;
			showPoiInfo(searchPoi);
			showPanel();
		}
	}

	private void bindViews(View mapView) {
		if (mapView != null) {
			illegalDetailLayout = mapView
					.findViewById(R.id.layout_illegal_detail);
			progressBar = (ProgressBar) mapView
					.findViewById(R.id.progress_antigeo);
			titleView = (TextView) mapView.findViewById(R.id.tv_poi_title);
			addressView = (TextView) mapView.findViewById(R.id.tv_poi_addr);
			favView = (TextView) mapView.findViewById(R.id.tv_poi_fav);

			detailView = (TextView) mapView.findViewById(R.id.tv_poi_detail);
			// Clearing the background drawable removes any background the layout gives the detail
			// view.
			detailView.setBackgroundDrawable(null);
			favButton = (LinearLayout) mapView.findViewById(R.id.btn_fav);
		}
	}

	private void showPoiInfo(SearchPoi poi) {
		if (poi != null) {
			panelView.setBackgroundColor(ThemeResources
					.getColor(R.color.bnav_common_bg));
			titleView.setText(poi.mName);
			// INVISIBLE rather than GONE keeps the address line's space, so the layout does not
			// shift between points with and without an address.
			if (poi.mAddress == null) {
				addressView.setVisibility(View.INVISIBLE);
			} else {
				addressView.setVisibility(View.VISIBLE);
				addressView.setText(poi.mAddress);
			}
			updateFavState(poi);

			// A new listener is bound for each shown point, so a favourite toggle acts on the
			// point that was current when the panel was filled.
			favButton.setOnClickListener(new FavoriteClickListener(poi, favView));
			illegalDetailLayout.setOnClickListener(navButtonListener);
			detailView.setOnClickListener(navButtonListener);
		}
	}

	private void updateFavState(SearchPoi poi) {
		if (isMyPositionMode) {
			// A null point, as passed from onError, always shows the add-favourite label.
			if (poi == null || !BNFavoriteManager.getInstance().isPoiExistInFavorite(poi)) {
				favView.setText(R.string.detail_add_favorite);
			} else {
				favView.setText(R.string.detail_favorite);
			}
		} else {
			// Outside my-position mode the button text reads as navigation, matching the route
			// calculation in FavoriteClickListener.
			favView.setText(R.string.detail_navi);
		}
	}

	private class FavoriteClickListener implements View.OnClickListener {

		private SearchPoi poi;
		private TextView favText;

		public FavoriteClickListener(SearchPoi poi, TextView tv) {
			this.poi = poi;
			this.favText = tv;
		}

		@Override
		public void onClick(View v) {
			if (!isMyPositionMode) {
				// Routing uses the field searchPoi, which holds the latest point, while the
				// favourite branch uses the point captured when this listener was made.
				antiGeoController.calcRouteToPoi(searchPoi);
			} else {
				boolean isPoiExistFav = BNFavoriteManager.getInstance()
						.isPoiExistInFavorite(poi);
				if (!isPoiExistFav) {
					int status = BNFavoriteManager.getInstance().addFavorite(poi);
					// Each known status gets its own message and only 1 updates the label; any
					// other status value shows nothing.
					switch (status) {
					case -2:
						TipTool.onCreateToastDialog(context,
								context.getString(R.string.detail_fav_full));
						break;
					case -1:
						TipTool.onCreateToastDialog(context, context
								.getString(R.string.detail_fav_add_duplicate_or_null));
						break;
					case 0:
						TipTool.onCreateToastDialog(context,
								context.getString(R.string.detail_fav_fail));
						break;
					case 1:
						favText.setText(R.string.detail_favorite);
						TipTool.onCreateToastDialog(context,
								context.getString(R.string.detail_favorite));
						break;
					}
				} else {
					boolean removed = BNFavoriteManager.getInstance()
							.removeFavorite(poi);
					// The label returns to add-favourite only when removal succeeds, so a failed
					// removal leaves the label and the stored favourites in step.
					if (removed) {
						favText.setText(R.string.detail_add_favorite);
						TipTool.onCreateToastDialog(context,
								context.getString(R.string.detail_fav_cancle));
					} else {
						TipTool.onCreateToastDialog(context, context
								.getString(R.string.detail_fav_cancle_fail));
					}
				}
			}
		}
	}

	public void setGeoPoint(GeoPoint poiPoint) {
		// A null or invalid point is ignored, and the panel and previous point are left unchanged.
		if (poiPoint != null && poiPoint.isValid()) {
			SearchPoi poi = new SearchPoi();
			poi.mViewPoint = poiPoint;
			// The tapped location serves as both the view point and the guide point, since a bare
			// map tap gives no separate entry point.
			poi.mGuidePoint = poiPoint;
			searchPoi = poi;

			if (!isMyPositionMode) {
				antiGeoController.showPoiLayer(poi);
			} else {
				antiGeoController.clearPoiLayer();
			}
			BNMapController.getInstance().getMapStatus();
			long offsetx = ScreenUtil.getInstance().dip2px(80) / 2;
			long offsety = (ScreenUtil.getInstance().dip2px(80) - ScreenUtil
					.getInstance().getStatusBarHeight()) / 2;

			antiGeoController.showMapAtOffset(poiPoint, offsetx, offsety);

			int netMode = antiGeoController.getNetMode(poiPoint);
			// With no usable net mode, the point is labelled with the generic on-map string and
			// shown at once without a lookup.
			if (netMode == -1) {
				searchPoi.mName = ThemeResources
						.getString(R.string.poi_on_map);
				showPanel();
				showPoiInfo(searchPoi);
			} else {
				antiGeoController.searchPoiByPoint(searchPoi, antiGeoListener,
						netMode);
			}
		}
	}

	private void showPoiNotFound() {
		progressBar.setVisibility(View.GONE);
		// Search mode keeps its data when the lookup finds nothing; a map tap instead falls back
		// to the generic title and stores it in searchPoi so the detail screen receives the same
		// name.
		if (!isSearchMode) {
			titleView.setVisibility(View.VISIBLE);
			addressView.setVisibility(View.GONE);
			titleView.setText(R.string.poi_on_map);
			searchPoi.mName = ThemeResources.getString(R.string.poi_on_map);
			detailView.setVisibility(View.GONE);
			favButton.setEnabled(false);
		}
	}
}
