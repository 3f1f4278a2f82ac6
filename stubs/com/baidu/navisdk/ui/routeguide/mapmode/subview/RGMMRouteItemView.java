/* Stand-in for the SDK's route node browser of the guidance page (outside code): it shows nothing;
 * the engine that would move the map to a node is not here. */
package com.baidu.navisdk.ui.routeguide.mapmode.subview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.navisdk.ui.routeguide.subview.OnRGSubViewListener;
import com.baidu.navisdk.ui.routeguide.subview.RGBaseView;

public class RGMMRouteItemView extends RGBaseView {
    public RGMMRouteItemView(Activity activity, ViewGroup parent, OnRGSubViewListener listener, int orientation) {
        mSubViewListener = listener;
    }

    public void requestToShowItem(int index) {
    }

    /** The browser's back button; this stand-in has none. */
    public View getBackView() {
        return null;
    }
}
