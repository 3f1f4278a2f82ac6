/*
 * Handles the start-navigation command. It acts only when the current screen is a
 * RouteDetailFragment. There it either asks the user to turn on GPS, or builds a Bundle from the
 * shared route plan model and opens the guidance fragment. The caller's callback is then answered
 * with a startNavi success result whatever happened. The executor environment is stored on each
 * command, so the dialog listeners and startNavi can reach the current activity.
 */
package com.baidu.navi.pluginframework.logic.cmddispatcher;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import com.baidu.navi.NaviActivity;
import com.baidu.navi.fragment.ContentFragment;
import com.baidu.navi.fragment.NaviFragmentManager;
import com.baidu.navi.fragment.RouteDetailFragment;
import com.baidu.navi.hd.R;
import com.baidu.navi.pluginframework.ICommandCallback;
import com.baidu.navi.protocol.model.DataStruct;
import com.baidu.navi.view.AlertDialogBuilder;
import com.baidu.navi.view.NaviDialog;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;

/**
 * 功能：开始导航
 */
public class StartNaviCmdDispatcher implements ICommandExecutor {

    /**
     * Replaced on every exeCommand call; showGPSSettingDialog, startNavi and the dialog's settings
     * listener all read the activity through it, so they must run after it is set.
     */
    private CommandExecutor mEnvironment;
    /**
     * Built lazily on first need and reused for later commands, so its cancel listener keeps the
     * activity captured when the dialog was first built.
     */
    AlertDialogBuilder mGpsSettingAlertDialog = null;

    @Override
    public void exeCommand(DataStruct ds, ICommandCallback cb,
            CommandExecutor enviroment) {
        this.mEnvironment = enviroment;
        NaviFragmentManager fm = enviroment.getActivity().getNaviFragmentManager();
        ContentFragment fragment = fm.getCurrentFragment();
        // From any other fragment the command does nothing except answer the callback.
        if (fragment != null && fragment instanceof RouteDetailFragment) {
            // Without GPS only the dialog is shown; nothing here starts navigation after the user
            // enables GPS, so a new command is needed.
            if (!BNGeoLocateManager.getInstance().isGpsEnabled()) {
                showGPSSettingDialog();
            } else {
                startNavi(false);
            }
        }
        // Reports code 0 and true even when navigation did not start, for example when GPS is off,
        // a route endpoint is missing or no route screen was showing.
        if (cb != null) {
            cb.callback(0, CmdDispatcherUtil.getParams("startNavi",
                    true, null));
        }
    }

    private void showGPSSettingDialog() {
        final NaviActivity mActivity = mEnvironment.getActivity();
        if (mGpsSettingAlertDialog == null) {
            mGpsSettingAlertDialog = new AlertDialogBuilder(
                    mEnvironment.getActivity()).setTitleText(R.string.alert_notification)
                    .setContentText(R.string.gps_not_open_and_set)
                    .setFirstButtonText(R.string.alert_setting).highlightFirstButton()
                    .setOnFirstButtonClickListener(new NaviDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onClick() {
                            // Re-reads the activity through the environment at click time rather
                            // than using the captured one, so a later command's activity opens the
                            // settings screen.
                            if (mEnvironment.getActivity() != null) {
                                try {
                                    Intent intent = new Intent(
                                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    mEnvironment.getActivity().startActivity(
                                            intent);
                                    // Dismissed only after startActivity returns; if opening the
                                    // location settings throws, the dialog stays up and the
                                    // navi_status_no_gps toast is shown instead.
                                    mGpsSettingAlertDialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(
                                            mActivity.getApplicationContext(),
                                            R.string.navi_status_no_gps,
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }).setSecondButtonText(R.string.alert_cancel)
                    .setOnSecondButtonClickListener(new NaviDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onClick() {
                            // Skips dismissing and toasting when the captured activity is
                            // finishing.
                            if (mActivity != null && !mActivity.isFinishing()) {
                                mGpsSettingAlertDialog.dismiss();
                                Toast.makeText(
                                        mActivity.getApplicationContext(),
                                        R.string.navi_status_open_gps,
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    });
        }
        // Prevents a second show when the command arrives while the dialog is already open.
        if (!mGpsSettingAlertDialog.isShowing()) {
            mGpsSettingAlertDialog.show();
        }
    }

    private void startNavi(boolean isAnologNavi) {
        NaviActivity activity = mEnvironment.getActivity();
        if (activity != null) {
            RoutePlanModel mRoutePlanModel = (RoutePlanModel) NaviDataEngine
                    .getInstance().getModel("RoutePlanModel");
            RoutePlanNode mStartNode = mRoutePlanModel.getStartNode();
            RoutePlanNode mEndNode = mRoutePlanModel.getEndNode();
            // Without both start and end nodes it returns silently, yet exeCommand still reports
            // success to the caller.
            if (mStartNode == null || mEndNode == null) {
                return;
            }
            // The planner's current calculation mode is passed on unchanged as calcroute_mode.
            int mStrategyConventional = BNRoutePlaner.getInstance()
                    .getCalcMode();

            Bundle b = new Bundle();
            b.putInt("routeguide_view_mode", 1);
            b.putInt("calroute_done", 0);
            // The x keys take longitude and the y keys take latitude, copied as the int values the
            // nodes hold.
            b.putInt("start_x", mStartNode.getLongitudeE6());
            b.putInt("start_y", mStartNode.getLatitudeE6());
            b.putInt("end_x", mEndNode.getLongitudeE6());
            b.putInt("end_y", mEndNode.getLatitudeE6());
            // Names are resolved against the activity for display in the guidance screen.
            b.putString("start_name", mRoutePlanModel.getStartName(activity, false));
            b.putString("end_name", mRoutePlanModel.getEndName(activity, false));
            b.putInt("calcroute_mode", mStrategyConventional);
            b.putInt("menu_type", 0);
            // 定位模式：2为模拟导航，1为真实导航
            if (isAnologNavi) {
                b.putInt("locate_mode", 2);
            } else {
                b.putInt("locate_mode", 1);
            }
            NaviFragmentManager fragmentManager = activity.getNaviFragmentManager();
            // Simulated navigation keeps fragment 258; real navigation removes it before fragment
            // 113 is shown with the bundle.
            if (!isAnologNavi) {
                fragmentManager.removeFragment(258);
            }
            if (activity != null && !activity.isFinishing()
                    && fragmentManager != null) {
                fragmentManager.showFragment(113, b);
            }
        }
    }
}
