/*
 * Builds a route-guidance screen. onCreate measures the default display and passes its size to the
 * map controller to create a map view. It then hands that view to the navigator, and the view the
 * navigator returns becomes the activity's whole content.
 */
package com.baidu.navi;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.View;

import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.ui.routeguide.BNavigator;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.nplatform.comapi.touch.c;

public class RouteGuideActivity extends Activity {
    /**
     * Created together with the activity, so init can be called on it from onCreate.
     */
    private BNavigator navigator = new BNavigator();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Display display = this.getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();

        Bundle bdMapBundle = new Bundle();
        bdMapBundle.putInt("screen_width", screenWidth);
        bdMapBundle.putInt("screen_height", screenHeight);
        // The map view has to exist first, because navigator.init takes it as its third argument.
        c mapView = BNMapController.getInstance().initMapView(this,
                bdMapBundle);

        LogUtil.e("Map", "mapView = " + mapView);

        Bundle bdBnvBundle = new Bundle();
        bdBnvBundle.putInt("routeguide_view_mode", 0);
        View bnView = navigator.init(this, bdBnvBundle, mapView);

        setContentView(bnView);
    }

}
