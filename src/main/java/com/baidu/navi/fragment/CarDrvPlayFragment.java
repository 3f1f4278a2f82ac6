/*
 * Plays back recorded videos in landscape through a CarDrvPlayPanel. The list fragment hands over
 * a bundle holding the video list wrapped in a one-element list, plus a start index. onResume
 * unwraps it, installs it as the PlaybackController playlist and moves the panel to that index.
 * The bundle is cleared after use, so later resumes replay the current video instead, and stopping
 * releases the forced landscape orientation.
 */
package com.baidu.navi.fragment;

import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.navi.hd.R;
import com.baidu.navi.drvrecord.PlaybackController;
import com.baidu.navi.playback.model.VideoFile;
import com.baidu.navi.playback.ui.CarDrvPlayPanel;

import java.util.ArrayList;

public class CarDrvPlayFragment extends ContentFragment {

    private CarDrvPlayPanel cameraPreview;
    /**
     * Start index taken from the bundle; 0 when the key has no int value.
     */
    private int currentIndex = 0;

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        cameraPreview = new CarDrvPlayPanel(mActivity);
        View drivingView = cameraPreview.createView();
        RelativeLayout.LayoutParams cameraLP = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, pinning the panel to the top.
        cameraLP.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        RelativeLayout rgView = new RelativeLayout(mContext);
        if (drivingView != null) {
            rgView.addView(drivingView, cameraLP);
        } else {
            // Without a panel view, an empty layout is returned and a short toast is shown.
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
        if (cameraPreview != null) {
            cameraPreview.refreshResources();
        }
    }

    @Override
    public void onResume() {
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Both keys must be present; any resume after the first takes the replay branch, since
        // mShowBundle is cleared below.
        if (cameraPreview != null && mShowBundle != null
                && mShowBundle.containsKey("KEY_BUNDLE_VIDEO_LIST")
                && mShowBundle.containsKey("KEY_BUNDLE_VIDEO_INDEX")) {
            ArrayList parcelableArrayList = mShowBundle.getParcelableArrayList("KEY_BUNDLE_VIDEO_LIST");
            // Element 0 is the video list that the list fragment wrapped in a one-element list.
            ArrayList<VideoFile> videoList = (ArrayList<VideoFile>) parcelableArrayList.get(0);
            PlaybackController.getInstance().setPlaylist(videoList);
            currentIndex = mShowBundle.getInt("KEY_BUNDLE_VIDEO_INDEX", 0);
            cameraPreview.onIndexChanged(currentIndex);

            // Clearing the bundle stops the next resume from resetting the playlist and index.
            mShowBundle = null;

            cameraPreview.refreshResources();
        } else {

            cameraPreview.replayCurrent();
            cameraPreview.refreshResources();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (cameraPreview != null) {
            cameraPreview.pausePlayback();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        // Hands orientation back to the user's setting once the player stops.
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        super.onStop();
    }
}
