/*
 * Supplies the car-mode map screen to its map base class: it inflates its own container, creates a
 * POI detail panel inside it that getMapPanel hands back, and places the compass at fixed margins.
 */
package com.baidu.navi.fragment.carmode;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.baidu.navi.fragment.MapHomeBasicFragment;
import com.baidu.navi.hd.R;
import com.baidu.navi.view.ControlPanel;
import com.baidu.navi.view.PoiDetailPanel;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.util.common.ScreenUtil;

public class CarModeMapFragment extends MapHomeBasicFragment {
    
    protected ViewGroup mapContainer;
    private ControlPanel mapPanel;

    @Override
    protected void onInitView() {
        
    }
    
    @Override
    protected ViewGroup createMapContainer() {
        mapContainer = (ViewGroup) LayoutInflater.from(mActivity).inflate(R.layout.carmode_frag_map_home, null);
        // The panel is created together with the container, so getMapPanel returns null until
        // createMapContainer has run.
        mapPanel = new PoiDetailPanel(mActivity, mapContainer, mNaviFragmentManager);
        return mapContainer;
    }
    
    @Override
    protected ControlPanel getMapPanel(){
        return mapPanel;
    }
    
    @Override
    protected void onMapReady(){
        super.onMapReady();
    }

    @Override
    protected void updateCompassPosition(int nOrientaion) {
        // reset right
        final int marginRight = ScreenUtil.getInstance().getHeightPixels() - ScreenUtil.getInstance().dip2px(30);
        // reset top
        final int marginTop = ScreenUtil.getInstance().dip2px(30);
        BNMapController.getInstance().resetCompassPosition(marginRight,
                marginTop, -1);
    }
}
