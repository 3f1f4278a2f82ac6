package com.baidu.navi.view;

import android.content.Context;
import android.hardware.SensorEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.navi.hd.R;
import com.baidu.navi.util.ResourceUtils;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.model.MainMapModel;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.nplatform.comapi.basestruct.MapStatus;

/**
 * Runs the map buttons found in a page's view: the zoom panel (through ZoomController), the
 * traffic button and the location button, plus the bar that holds them. Buttons missing from the
 * view are skipped. Location modes (MainMapModel): 0 free, 1 follow, 2 compass (the map turns with
 * the heading).
 */
public class MapControlHelper {

    public interface OnItsClickListener {
        void onItsClick();
    }

    /** Whether the traffic layer is on; the map pages read and set it with NAVI_ITS_ON_OFF. */
    public static boolean itsOn = false;

    private Context context;
    private ZoomController zoomController;
    private ImageView itsButton;
    private ImageView locationButton;
    private View bottomBar;
    private OnItsClickListener itsClickListener;

    public MapControlHelper(Context context, View view, boolean twoButtons) {
        this.context = context;
        if (view.findViewById(R.id.nav_zoom_panel) != null) {
            zoomController = new ZoomController();
            zoomController.bind(context, view, twoButtons);
        }
        bottomBar = view.findViewById(R.id.layout_map_bottom_bar);
        itsButton = (ImageView) view.findViewById(R.id.btn_map_its);
        if (itsButton != null) {
            itsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itsClickListener != null) {
                        itsClickListener.onItsClick();
                    }
                    refresh();
                }
            });
        }
        locationButton = (ImageView) view.findViewById(R.id.btn_map_location);
        if (locationButton != null) {
            locationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchLocationMode();
                }
            });
        }
        itsOn = PreferenceHelper.getInstance(context).getBoolean("NAVI_ITS_ON_OFF", false);
    }

    public void setItsClickListener(OnItsClickListener listener) {
        itsClickListener = listener;
    }

    public View getBottomBar() {
        return bottomBar;
    }

    public void setDayStyle(boolean dayStyle) {
        if (zoomController != null) {
            zoomController.setDayStyle(dayStyle);
        }
        refresh();
    }

    /** Redraws the buttons from the map's level, the traffic flag and the location mode. */
    public void refresh() {
        if (zoomController != null) {
            int level = BNMapController.getInstance().getZoomLevel();
            zoomController.setZoomEnabled(level < 20, level > 3);
        }
        if (itsButton != null) {
            itsButton.setImageResource(ResourceUtils.getDrawableId(context,
                    itsOn ? "bnav_common_ic_map_its_on" : "bnav_common_ic_map_its_off"));
        }
        if (locationButton != null) {
            int mode = MainMapModel.getInstance().getCurLocMode();
            locationButton.setImageResource(ResourceUtils.getDrawableId(context,
                    mode == 2 ? "bnav_common_ic_locate_car" : "bnav_common_ic_locate_car_point"));
        }
    }

    public void onResume() {
        refresh();
    }

    /** Nothing runs in the background, so there is nothing to stop. */
    public void onPause() {
    }

    public void onConfigurationChanged(Context context) {
        this.context = context;
        refresh();
    }

    public void resumeMap() {
        BNMapController.getInstance().onResume();
    }

    public void pauseMap() {
        BNMapController.getInstance().onPause();
    }

    public void onTrafficLayerChanged() {
        itsOn = PreferenceHelper.getInstance(context).getBoolean("NAVI_ITS_ON_OFF", false);
        refresh();
    }

    public void onHotLayerChanged() {
        refresh();
    }

    /** In compass mode the map turns to the heading, once it differs by 5 degrees or more. */
    public void onSensorChange(SensorEvent event) {
        if (MainMapModel.getInstance().getCurLocMode() != 2 || event == null) {
            return;
        }
        MapStatus status = BNMapController.getInstance().getMapStatus();
        int heading = (int) event.values[0];
        if (status != null && Math.abs(status._Rotation - heading) >= 5) {
            status._Rotation = heading;
            BNMapController.getInstance().setMapStatus(status);
        }
    }

    /** Free or compass -> follow (centred on the car, north up); follow -> compass. */
    private void switchLocationMode() {
        MainMapModel model = MainMapModel.getInstance();
        if (model.mCurLongitude <= 0 || model.mCurLatitude <= 0) {
            Toast.makeText(context, R.string.wait_for_loacte, Toast.LENGTH_SHORT).show();
            return;
        }
        int mode = model.getCurLocMode() == 1 ? 2 : 1;
        model.setCurLocMode(mode);
        if (mode == 1) {
            MapStatus status = BNMapController.getInstance().getMapStatus();
            if (status != null) {
                status._Rotation = 0;
                BNMapController.getInstance().setMapStatus(status);
            }
        }
        BNMapController.getInstance().locate(model.mCurLongitude, model.mCurLatitude);
        refresh();
    }
}
