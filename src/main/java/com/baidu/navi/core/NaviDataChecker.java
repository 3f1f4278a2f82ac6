/*
 * Decides whether navigation may start and, if not, keeps a blocking no-network dialog on screen.
 * Navigation starts when valid offline data exists or a network is available; otherwise a
 * retry/quit dialog is shown. Retry checks the network again and either starts navigation or shows
 * the dialog again, while quit leaves navigation. The dialog builder is created once and reused
 * across repeated showings.
 */
package com.baidu.navi.core;

import android.content.pm.ActivityInfo;
import android.os.Handler;

import com.baidu.navi.NaviActivity;
import com.baidu.navi.fragment.NaviFragmentManager;
import com.baidu.navi.hd.R;
import com.baidu.navi.view.AlertDialog;
import com.baidu.navi.view.AlertDialogBuilder;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.NetworkUtils;

public class NaviDataChecker {

    private NaviActivity activity;
    private NaviFragmentManager fragmentManager;
    private AlertDialogBuilder noDataDialog;
    private Handler handler = new Handler();

    public NaviDataChecker(NaviActivity activity, NaviFragmentManager fragManager) {
        this.activity = activity;
        this.fragmentManager = fragManager;
    }

    /**
     * Returns true once navigation has been started, and false only when there is no offline data
     * and no network, after showing the dialog.
     */
    public boolean ensureDataReady() {
        if (BNOfflineDataManager.getInstance().haveValidData()) {
            launchNavigation();
            return true;
        } else if (!NetworkUtils.isNetworkAvailable(activity)) {
            showNoNetDialog();
        } else {
            launchNavigation();
            return true;
        }
        return false;
    }

    /**
     * Returns early for an absent or finishing activity, since a dialog cannot be shown on it.
     */
    public void showNoNetDialog() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The builder is built only on the first call, so retries reuse the same dialog and its
        // listeners.
        if (noDataDialog == null) {
            noDataDialog = new AlertDialogBuilder(activity).setTitleText(R.string.alert_notification)
                    .setContentMessage(activity.getString(R.string.alert_no_net_data_info)).setOutsideCancelable(false)
                    .setFirstButtonText(R.string.alert_retry)
                    .highlightFirstButton().setOnFirstButtonClickListener(new AlertDialog.ClickListener() {

                        @Override
                        public void onClick() {
                            if (NetworkUtils.isNetworkAvailable(activity)) {
                                if (noDataDialog != null && noDataDialog.isShowing()) {
                                    noDataDialog.dismiss();
                                }
                                launchNavigation();
                            } else {
                                // Posting to the handler delays showing the dialog again until
                                // after this click callback has returned.
                                TipTool.onCreateToastDialog(activity, activity.getString(R.string.network_conn_failed));
                                // show the dialog again while there is still no network
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showNoNetDialog();
                                    }
                                });

                            }
                        }
                    }).setSecondButtonText(R.string.quit).highlightSecondButton()
                    .setOnSecondButtonClickListener(new AlertDialog.ClickListener() {

                        @Override
                        public void onClick() {
                            activity.exitNavi(true);
                        }
                    });

        }
        // The isShowing check keeps repeated calls from showing the same dialog twice.
        if (noDataDialog != null && !noDataDialog.isShowing()) {
            if (!activity.isFinishing()) {
                noDataDialog.show();
            }
        }
    }

    /**
     * Forces landscape orientation, then opens the fragment with id 258; the launch-mode getter is
     * called but its result is not used.
     */
    private void launchNavigation() {
        BNSettingManager.getDefaultLaunchMode();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        fragmentManager.showFragment(258, null);
    }

}
