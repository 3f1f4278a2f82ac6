/*
 * Hosts the car-mode data-sync screen and picks which step the CarModeDataUpdateView shows, based
 * on the shared CarModeSyncManager flags. Back presses and sliding-menu clicks both go through
 * onBackPressed. While updates are pending or a client is connected, it posts a message to
 * messageHandler, which opens a confirm dialog instead of leaving. The dialog's buttons set
 * keepConnection and navigate back, and onDestroy reads that flag. The sliding-menu observer is
 * registered only between onResume and onPause.
 */
package com.baidu.navi.fragment.carmode;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.navi.fragment.ContentFragment;
import com.baidu.navi.fragment.NaviFragmentManager;
import com.baidu.navi.dataupdate.DataUpdateManager;
import com.baidu.navi.view.AlertDialogBuilder;
import com.baidu.navi.view.AlertDialog;
import com.baidu.navi.view.SlidingMenu;

public class DataUpdateStartFragment extends ContentFragment {

    private CarModeDataUpdateView controller;
    private NaviFragmentManager previousFragment;
    private CarModeSyncManager stateManager;
    /**
     * Defaults to true; onDestroy calls controller.onDestroy only while this is true.
     */
    private boolean keepConnection = true;

    @Override
    protected void onInitView() {
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        logLifecycle("onCreateContentView");

        // Stores the navigation manager; restorePreviousFragment navigates back only when this was
        // set.
        savePreviousFragment();

        stateManager = CarModeSyncManager.getInstance();
        RelativeLayout layout = new RelativeLayout(mContext);

        controller = new CarModeDataUpdateView(mContext, mActivity);
        layout.addView(controller.createView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Pending updates take priority over a connected client; with neither, the hotspot is
        // started.
        if (stateManager.hasUpdates) {
            controller.showProcessList();
        } else {
            if (stateManager.clientConnected) {
                controller.showConnectionRequest();
            } else {
                controller.startHotspot();
            }
        }
        DataUpdateManager.getInstance().setActivity(getActivity());
        
        return layout;
    }

    @Override
    protected void onUpdateOrientation(int orientation) {
    }

    @Override
    protected void onUpdateStyle(boolean dayStyle) {
    }

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes other than 64 and 65 leave the message empty.
            String message = "";
            switch (msg.what) {
                // connected to the phone
                case 64:
                    message = "目前与手机处于连接状态，是否退出连接";
                    break;
                // synchronizing data with the phone
                case 65:
                    message = "正在与手机进行数据同步，是否退出连接";
                    break;
                default:
                    break;
            }
            // Showing the dialog only when it is not already visible keeps repeated back presses
            // from stacking dialogs.
            if (!dialog.isShowing()) {
                dialog.setMessage(message).show();
            }
        }
    };

    /**
     * The first button clears keepConnection and shows a toast; the second sets it. Both then
     * navigate back.
     */
    AlertDialogBuilder dialog = new AlertDialogBuilder(mActivity).setFirstButtonText("保持连接")
            .setFirstButtonListener(new AlertDialog.ClickListener() {

                @Override
                public void onClick() {
                    keepConnection = false;
                    Toast.makeText(mContext, "与手机的连接已经放到后台", Toast.LENGTH_SHORT).show();
                    restorePreviousFragment();
                }
            }).setSecondButtonText("下次再连").setSecondButtonListener(new AlertDialog.ClickListener() {

                @Override
                public void onClick() {
                    keepConnection = true;
                    restorePreviousFragment();
                }
            });

    @Override
    public boolean onBackPressed() {
        if (stateManager.hasUpdates) {
            // Returning true consumes the back press, so the screen stays until the dialog is
            // answered.
            messageHandler.obtainMessage(65).sendToTarget();
            return true;
        } else if (stateManager.clientConnected) {
            messageHandler.obtainMessage(64).sendToTarget();
            return true;
        }

        // Nothing is pending, so the shared flags are reset and the press is not consumed, letting
        // navigation go ahead.
        keepConnection = true;
        stateManager.clientConnected = false;
        stateManager.hasUpdates = false;

        return false;
    }

    private void restorePreviousFragment() {
        if (previousFragment != null) {
            mActivity.getNaviFragmentManager().back((Bundle) null);
        }
    }

    private void savePreviousFragment() {
        previousFragment = mActivity.getNaviFragmentManager();
    }

    @Override
    public void onResume() {
        super.onResume();
        logLifecycle("onResume");
        controller.onResume();
        if (mActivity != null) {
            mActivity.setSlidingMenuClickObserver(slidingMenuListener);
        }
    }

    View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The result is ignored; the button only triggers the same check and dialog as a back
            // press.
            onBackPressed();
        }
    };

    private SlidingMenu.ClickObserver slidingMenuListener = new SlidingMenu.ClickObserver() {

        @Override
        public boolean shouldHandleClick() {
            // A sliding menu click proceeds only when onBackPressed did not consume the press.
            // When a dialog prompt was triggered, the click is dropped.
            return !DataUpdateStartFragment.this.onBackPressed();
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        controller.onPause();
        if (mActivity != null) {
            // The observer is removed so that sliding-menu clicks don't call onBackPressed on a
            // paused fragment.
            mActivity.setSlidingMenuClickObserver((SlidingMenu.ClickObserver) null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (keepConnection)
            controller.onDestroy();

        // Detaches the shared sync manager from this screen's handler and adapter.
        stateManager.clearHandler();
        stateManager.setAdapter((DownloadTaskAdapter) null);
    }

    void logLifecycle(String string) {
    }
}
