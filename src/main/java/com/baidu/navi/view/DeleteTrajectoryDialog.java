/*
 * Shows a cancel/confirm prompt for removing one trajectory; confirming runs an AsyncTask that
 * deletes it by UUID through the trajectory control. Progress and outcome go to the caller's
 * Handler as two messages: what 7 from onPreExecute on the UI thread before the delete, then what
 * 4 from onPostExecute with the delete's int return code in arg1. Both steps call sendMessage on
 * the handler, so it must be non-null.
 */
package com.baidu.navi.view;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.baidu.navi.hd.R;
import com.baidu.navisdk.comapi.trajectory.NaviTrajectory;
import com.baidu.navisdk.jni.control.TrajectoryControl;

public class DeleteTrajectoryDialog extends AlertDialogBuilder {
    /**
     * Receiver of the what 7 and what 4 messages; set once in the constructor.
     */
    private Handler handler = null;

    public DeleteTrajectoryDialog(Activity context,
            final NaviTrajectory naviTrajectory, Handler handler) {
        super(context);
        this.handler = handler;
        initButtons(naviTrajectory);
    }

    private void initButtons(final NaviTrajectory naviTrajectory) {
        this.setMessage(R.string.confirm_to_remove_poi);
        this.setFirstBtnText(R.string.alert_cancel);
        this.setSecondBtnText(R.string.alert_confirm);

        this.setOnSecondBtnClickListener(new NaviDialog.OnDialogButtonClickListener() {
            @Override
            public void onClick() {
                // Each confirm click starts a new task, so clicking twice runs the delete twice
                // with the same UUID.
                new DeleteTrajectoryTask().execute(naviTrajectory.mUUID);
            }
        });
    }

    private class DeleteTrajectoryTask extends
            AsyncTask<String, Void, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Message msg = Message.obtain();
            // 通知显示删除中状态
            msg.what = 7;
            handler.sendMessage(msg);
        }

        @Override
        protected Integer doInBackground(String... args) {
            // Runs off the UI thread, so the native delete does not block the dialog; the result
            // is boxed and handed to onPostExecute.
            return deleteTrajectory(args);
        }

        @Override
        protected void onPostExecute(Integer result) {
            sendResult(result);
        }

        protected Integer deleteTrajectory(String... args) {
            String uuid = args[0];
            int ret = TrajectoryControl.getInstance().delete(uuid);
            return ret;
        }

        protected void sendResult(Integer result) {
            Message msg = Message.obtain();
            // 通知删除结果
            msg.what = 4;
            // The int from TrajectoryControl.delete is passed through unchanged; the receiver
            // decides what each code means.
            msg.arg1 = result;
            handler.sendMessage(msg);
        }
    }
}
