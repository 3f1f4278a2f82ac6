/* Stand-in for the SDK's route guidance screen (outside code). Its page (layout nsdk_layout_rg_mapmode_main)
 * holds the map view, the next point of the route with the distance to it, and the SDK's control panel
 * (RGMMControlPanelView: remaining distance, arrival time, quit and menu buttons); BNRouteGuider moves the
 * car, and in real guidance the location fixes go to the host's listener too. Back, the quit button and
 * arrival show the SDK's quit dialog (RGMMNaviQuitDialog, counting down to quit after arrival); quitting
 * stops guidance and asks the host to leave (jump 1 with the locate mode, 1 real or 2 simulated). The menu
 * button (this page's one menu entry) and the dialog's "complain" open the host's route comment form
 * (other action 101, 4); its commit (action 1) is uploaded by RGCommentRouteModel. */
package com.baidu.navisdk.ui.routeguide;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.navi.hd.R;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.geolocate.ILocationChangeListener;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.comapi.routeguide.IRGInfoListener;
import com.baidu.navisdk.comapi.routeguide.IRGSubStatusListener;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.ui.routeguide.control.RGEngineControlProxy;
import com.baidu.navisdk.ui.routeguide.mapmode.subview.RGMMControlPanelView;
import com.baidu.navisdk.ui.routeguide.mapmode.subview.RGMMNaviQuitDialog;
import com.baidu.navisdk.ui.routeguide.model.RGCommentRouteModel;
import com.baidu.navisdk.ui.routeguide.model.RGNaviQuitModel;
import com.baidu.navisdk.ui.routeguide.subview.OnRGSubViewListener;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.StringUtils;

public class BNavigator implements OnRGSubViewListener, IRGInfoListener, IRGSubStatusListener {
    private static BNavigator sInstance;
    private IBNavigatorListener mListener;
    private boolean mNaviBegin = false;
    private Activity mActivity;
    private TextView mRoadName;
    private TextView mRemainDist;
    private RGMMControlPanelView mControlPanel;
    private RGMMNaviQuitDialog mQuitDialog;
    /** Real guidance hands the location fixes to the host too (it records the track from them). */
    private final ILocationChangeListener mFixListener = new ILocationChangeListener() {
        @Override
        public void onLocationChange(LocData fix) {
            if (mListener != null && fix != null) {
                mListener.notifyLoacteData(fix);
            }
        }
    };

    public static synchronized BNavigator getInstance() {
        if (sInstance == null) {
            sInstance = new BNavigator();
        }
        return sInstance;
    }

    public static synchronized void destory() {
        if (sInstance != null) {
            sInstance.quitNav();
        }
        sInstance = null;
    }

    /** The guidance page with the map view under it. Bundle key "locate_mode" sets BNavConfig. */
    public View init(Activity activity, Bundle bundle, View mapView) {
        if (bundle != null) {
            BNavConfig.pRGLocateMode = bundle.getInt("locate_mode", BNavConfig.pRGLocateMode);
        }
        mActivity = activity;
        ViewGroup page = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.nsdk_layout_rg_mapmode_main, null);
        if (mapView != null) {
            if (mapView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mapView.getParent()).removeView(mapView);
            }
            page.addView(mapView, 0);
        }
        mRoadName = (TextView) page.findViewById(R.id.bnav_rg_sg_road_name);
        mRemainDist = (TextView) page.findViewById(R.id.bnav_rg_sg_remain_dist);
        mControlPanel = new RGMMControlPanelView(activity, page, this);
        return page;
    }

    public void setListener(IBNavigatorListener listener) {
        mListener = listener;
    }

    public void startNav() {
        mNaviBegin = true;
        RGCommentRouteModel.getInstance().setIs_arrived(false);
        BNRouteGuider guider = BNRouteGuider.getInstance();
        guider.setLocateMode(BNavConfig.pRGLocateMode);
        RGEngineControlProxy.getInstance().setVoiceMode(BNSettingManager.getVoiceMode());
        guider.addRGInfoListeners(this);
        guider.addRGSubStatusListener(this);
        guider.startRouteGuide();
        if (BNavConfig.pRGLocateMode != 2) {
            BNGeoLocateManager.getInstance().addLocationChangeLister(mFixListener);
        }
        if (mListener != null) {
            mListener.notifyStartNav();
        }
    }

    public boolean isNaviBegin() {
        return mNaviBegin;
    }

    public void quitNav() {
        mNaviBegin = false;
        BNRouteGuider guider = BNRouteGuider.getInstance();
        guider.removeRGInfoListeners(this);
        guider.removeRGSubStatusListener(this);
        guider.stopRouteGuide();
        BNGeoLocateManager.getInstance().removeLocationChangeLister(mFixListener);
        RGNaviQuitModel.getInstance().setCountDown(false);
        if (mQuitDialog != null) {
            mQuitDialog.dismiss();
            mQuitDialog = null;
        }
    }

    public void onBackPressed() {
        onShowQuitNaviView();
    }

    public void resume() {
    }

    public void pause() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onUpdateStyle(boolean dayStyle) {
    }

    public boolean onVoiceCommand(int type, int subtype, int percent, Object obj, boolean isEnd) {
        return false;
    }

    // ---- the engine's guidance information ----

    @Override
    public void onSimpleGuideInfoUpdate(Message msg) {
        Bundle guide = (Bundle) msg.obj;
        StringBuffer dist = new StringBuffer();
        StringUtils.formatDistance(guide.getInt("remain_dist"), StringUtils.UnitLangEnum.ZH, dist);
        mRemainDist.setText(dist);
        mRoadName.setText(guide.getString("road_name"));
        mControlPanel.updateTotalRemainInfo();
    }

    @Override
    public void onArriveDest(Message msg) {
        RGCommentRouteModel.getInstance().setIs_arrived(true);
        RGNaviQuitModel.getInstance().setCountDown(true);
        onShowQuitNaviView();
    }

    @Override public void onSimpleGuideInfoShow(Message msg) {}
    @Override public void onSimpleGuideInfoHide(Message msg) {}
    @Override public void onRemainDistTimeUpdate(Message msg) {}
    @Override public void onAssistInfoShow(Message msg) {}
    @Override public void onAssistInfoHide(Message msg) {}
    @Override public void onCurRoadNameUpdate(Message msg) {}
    @Override public void onRasterExpandMapShow(Message msg) {}
    @Override public void onRasterExpandMapHide(Message msg) {}
    @Override public void onRasterExpandMapUpdate(Message msg) {}
    @Override public void onVectorExpandMapShow(Message msg) {}
    @Override public void onVectorExpandMapHide(Message msg) {}
    @Override public void onVectorExpandMapUpdate(Message msg) {}
    @Override public void onAssistInfoUpdate(Message msg) {}
    @Override public void onHUDUpdate(Message msg) {}
    @Override public void onDirectBoardShow(Message msg) {}
    @Override public void onDirectBoardHide(Message msg) {}
    @Override public void onDirectBoardUpdate(Message msg) {}
    @Override public void onReRouteComplete(Message msg) {}
    @Override public void onArriveDestNear(Message msg) {}
    @Override public void onRoutePlanYawing(Message msg) {}

    // ---- the page's panels and dialogs ----

    @Override
    public void onShowQuitNaviView() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (mQuitDialog != null) {
            mQuitDialog.dismiss();
        }
        mQuitDialog = new RGMMNaviQuitDialog(mActivity, this);
        mQuitDialog.show();
    }

    @Override
    public void onQuitNaviGuide() {
        int mode = BNavConfig.pRGLocateMode == 2 ? 2 : 1;
        quitNav();
        if (mListener != null) {
            mListener.onPageJump(1, Integer.valueOf(mode));
        }
    }

    @Override
    public void onMoreMenuAction() {
        showCommentRoute();
    }

    private void showCommentRoute() {
        if (mListener != null && mActivity != null) {
            boolean portrait = mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            mListener.notifyOtherAction(101, 4, portrait ? 1 : 2, this);
        }
    }

    /** 1 upload the comment; 2 close the comment form (arg1 1: open it, from the quit dialog); 8 upload done (arg1 0) or failed. */
    @Override
    public void onOtherAction(int type, int arg1, int arg2, Object obj) {
        if (type == 1) {
            RGCommentRouteModel.getInstance().uploadCommentRoute();
        } else if (type == 2 && arg1 == 1) {
            showCommentRoute();
        } else if (type == 2 && mListener != null) {
            mListener.notifyOtherAction(101, 5, 0, this);
        } else if (type == 8 && mActivity != null) {
            TipTool.onCreateToastDialog(mActivity, arg1 == 0 ? R.string.feedback_success : R.string.feedback_failure);
        }
    }

    @Override public void onAnologControlAction(boolean playing) {}
    @Override public void onFullviewAction() {}
    @Override public void onLocationAction() {}
    @Override public void onZoominAction() {}
    @Override public void onZoomoutAction() {}
}
