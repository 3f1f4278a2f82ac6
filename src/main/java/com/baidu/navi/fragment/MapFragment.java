/*
 * Hosts the shared map view. onCreateView inflates the layout, and setupMapView has the controller
 * create or return the map view, moves it out of any previous parent into this layout, registers
 * it with the view factory and tells the activity. mViewCreated is true between view creation and
 * view destruction.
 */
package com.baidu.navi.fragment;

import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.navi.hd.R;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.mapcontrol.BNMapViewFactory;

public class MapFragment extends BaseFragment {
	
	public MapFragment() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup fragView = null;
		fragView = (ViewGroup) inflater.inflate(R.layout.frag_map, null);
		setupMapView(fragView);
		mViewCreated = true;
		return fragView;
	}

	@SuppressWarnings("deprecation")
	public void setupMapView(ViewGroup fragView) {
		// The display size is passed as "screen_width" and "screen_height" init parameters.
		Display display = mActivity.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		Bundle initParams = new Bundle();
		initParams.putInt("screen_width", width);
		initParams.putInt("screen_height", height);
		com.baidu.nplatform.comapi.b.c mapView = BNMapController.getInstance().initMapView(
				mContext, initParams);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		if (mapView != null) {
			// The map view may still sit in an earlier layout, and Android refuses to add a view
			// that has a parent, so every child of that old parent is removed first.
			ViewGroup parentView = (ViewGroup) mapView.getParent();
			if (parentView != null) {
				parentView.removeAllViewsInLayout();
			}
		}
		fragView.addView(mapView, llp);

		BNMapViewFactory.getInstance().attachMapView(mapView);

		mActivity.onMapViewAttached();
		
		BNMapController.getInstance().showLayer(
				9, false);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onUpdateOrientation(int orientation) {

	}

	@Override
	protected void onUpdateStyle(boolean dayStyle) {

	}
	
	@Override
	public void onDestroyView() {
		mViewCreated = false;
		super.onDestroyView();
	}
}
