/*
 * Asks the user to confirm removing a trajectory and, on confirm, sends message 12294 carrying the
 * trajectory's mUUID to the given Handler; cancel only closes the dialog.
 */
package com.baidu.navi.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.baidu.navi.hd.R;
import com.baidu.navisdk.comapi.trajectory.NaviTrajectory;

public class PoiRemoveDialog extends AlertDialogBuilder {
    private Handler handler = null;

    public PoiRemoveDialog(Activity activity, final NaviTrajectory mTrajectory, Handler handler) {
        super(activity);

        this.handler = handler;
        setupButtons(mTrajectory);
    }

    private void setupButtons(final NaviTrajectory mTrajectory) {
        setMessage(R.string.confirm_to_remove_poi);

        setFirstButtonText(R.string.alert_cancel);
        setSecondButtonText(R.string.alert_confirm);
        setOnSecondButtonClickListener(new AlertDialog.ClickListener() {
            @Override
            public void onClick() {
                // The UUID is read at click time from the trajectory captured at construction, so
                // both the trajectory and the handler must be non-null by then.
                Message msg = handler.obtainMessage();
                msg.what = 12294;
                msg.obj = mTrajectory.mUUID;
                handler.sendMessage(msg);
            }
        });
    }

}
