package com.baidu.navi.view;

import android.view.View;

import com.baidu.navi.NaviActivity;
import com.baidu.navi.fragment.NaviFragmentManager;
import com.baidu.navi.hd.R;

/**
 * The strip of map buttons on the map-mode home page (layout_map_control_panel). Its buttons are
 * run by the page's MapControlHelper; this panel only shows the strip while the page is active.
 * It is part of the page, so back never closes it.
 */
public class MapControlPanel extends ControlPanel {
    private View panelView;

    public MapControlPanel(NaviActivity activity, View contentView, NaviFragmentManager fragmentManager) {
        panelView = contentView.findViewById(R.id.layout_map_control_panel);
    }

    @Override
    public void onActivate() {
        if (panelView != null) {
            panelView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDeactivate() {
    }

    @Override
    public void onOrientationChanged(int orientation) {
    }

    @Override
    public boolean isPanelShown() {
        return false;
    }

    @Override
    public void hidePanel() {
        if (panelView != null) {
            panelView.setVisibility(View.GONE);
        }
    }
}
