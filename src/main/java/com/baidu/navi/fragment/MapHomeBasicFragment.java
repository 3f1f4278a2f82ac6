package com.baidu.navi.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.navi.core.NaviIntentHandler;
import com.baidu.navi.view.ControlPanel;

/**
 * A home page over the map: the subclass builds the layout (createMapContainer) and the panel
 * shown on the map (getMapPanel); this class runs the panel with the page and lets back close it.
 */
public abstract class MapHomeBasicFragment extends MapContentFragment {

    protected ViewGroup contentView;
    protected NaviIntentHandler naviIntentHandler;
    private ControlPanel mapPanel;

    /** Messages from observers the page registers are handled on the main thread. */
    protected Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            MapHomeBasicFragment.this.handleMessage(msg);
        }
    };

    protected abstract ViewGroup createMapContainer();

    protected abstract ControlPanel getMapPanel();

    @Override
    protected void initMapView() {
        enableMap(true);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        naviIntentHandler = mActivity.getIntentHandler();
        contentView = createMapContainer();
        mapPanel = getMapPanel();
        initData();
        onMapReady();
        return contentView;
    }

    protected void initData() {
    }

    protected void onMapReady() {
        updateCompassPosition(mOrientation);
    }

    protected void updateCompassPosition(int orientation) {
    }

    protected void handleMessage(Message msg) {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapPanel != null) {
            mapPanel.onActivate();
        }
    }

    @Override
    public void onPause() {
        if (mapPanel != null) {
            mapPanel.onDeactivate();
        }
        super.onPause();
    }

    @Override
    protected void onUpdateOrientation(int orientation) {
        if (mapPanel != null) {
            mapPanel.onOrientationChanged(orientation);
        }
        updateCompassPosition(orientation);
    }

    /** Back first closes the panel when it is shown. */
    @Override
    public boolean onBackPressed() {
        if (mapPanel != null && mapPanel.isPanelShown()) {
            mapPanel.hidePanel();
            return true;
        }
        return false;
    }
}
