/*
 * Hosts the RecordView camera view in landscape. onCreateContentView builds the view and places it
 * at the top of a RelativeLayout, or shows a toast when no view is produced. Each resume calls
 * release and then reapplies the theme, each pause calls stopAndReset, and stopping hands
 * orientation back to the user setting.
 */
package com.baidu.navi.fragment;

import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.navi.hd.R;
import com.baidu.navi.playback.ui.RecordView;

public class CarDrvRecordFragment extends ContentFragment {
    private RecordView cameraRecorder;

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        // Landscape is requested both here and on every resume, and undone only in onStop.
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        cameraRecorder = new RecordView(mActivity);
        View drivingView = cameraRecorder.createView();
        RelativeLayout.LayoutParams cameraLP = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, pinning the view to the top.
        cameraLP.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        RelativeLayout rgView = new RelativeLayout(mContext);
        if (drivingView != null) {
            rgView.addView(drivingView, cameraLP);
        } else {
            Toast.makeText(mActivity.getApplicationContext(), R.string.car_drv_no_camera,
                    Toast.LENGTH_SHORT).show();
        }

        return rgView;
    }

    @Override
    protected void onInitView() {

    }

    @Override
    protected void onUpdateOrientation(int orientation) {

    }

    @Override
    protected void onUpdateStyle(boolean isDay) {
        if (cameraRecorder != null) {
            // Theme changes are passed to the record view; nothing happens before it is created.
            cameraRecorder.applyTheme();
        }
    }

    @Override
    public void onResume() {
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        if (cameraRecorder != null) {
            cameraRecorder.release();
            cameraRecorder.applyTheme();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (cameraRecorder != null) {
            cameraRecorder.stopAndReset();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        super.onStop();
    }

}
