/*
 * Builds and drives the dash-camera recording screen. createView inflates the layout, starts the
 * camera preview through the DriveRecorder singleton and wires up the record, back and menu
 * buttons. The recording flag mirrors the record button icon and changes through startRecord and
 * stopRecord, which do nothing until createView has found the views. Recorder events arrive
 * through recordCallback, which stops recording and shows dialogs on storage or card problems and
 * restarts recording at each segment end. Problems found during setup or on a record tap become
 * messages for a main-looper handler, which shows the matching dialog and runs the
 * recycle-then-restart flow.
 */
package com.baidu.navi.playback.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navi.NaviActivity;
import com.baidu.navi.hd.R;
import com.baidu.navi.drvrecord.DriveRecordListener;
import com.baidu.navi.drvrecord.DriveRecorder;
import com.baidu.navi.playback.model.PlaybackInfo;
import com.baidu.navi.playback.util.FileUtils;
import com.baidu.navi.theme.ResourceUtils;
import com.baidu.navi.view.LoadingDialog;
import com.baidu.navi.view.NaviDialog;
import com.baidu.navi.view.NaviDialog.OnDialogButtonClickListener;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.util.common.ForbidDaulClickUtils;
import com.baidu.navisdk.util.common.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 行车记录仪视图
 */
public class RecordView {

    /**
     * Bound to the activity's main looper by createHandler, so messages sent from worker threads
     * are handled on the UI thread.
     */
    private Handler handler = null;

    private Activity activity = null;

    /**
     * True while a recording runs; it decides whether a record tap starts or stops recording.
     */
    private boolean recording = false;

    private ViewGroup rootView = null;
    private RelativeLayout subtitleLayout = null;
    private ImageView recordImageView = null;
    private ImageView backImageView = null;
    private ImageView listMoreImageView = null;
    private SurfaceView surfaceView = null;
    private TextView timeTextView = null;
    private TextView timeLengthTextView = null;
    private TextView speedTextView = null;

    /**
     * Created on first use in the recycle flow and reused afterwards. It is shown while old
     * recordings are deleted and dismissed when the delete-finish message arrives.
     */
    private LoadingDialog recycleDialog = null;

    /**
     * Created on the first start failure and reused, so repeated failures show the same dialog
     * instead of stacking new ones.
     */
    private NaviDialog startFailedDialog = null;

    public RecordView(Activity activity) {
        this.activity = activity;
        // The handler is created in the constructor so it already exists when createView posts a
        // camera failure.
        handler = createHandler(activity);
    }

    public View createView() {
        // Without the camera feature no view is built and the view fields stay null, which turns
        // startRecord, stopRecord and applyTheme into no-ops.
        if (!hasCamera(activity.getApplicationContext())) {
            return null;
        }
        rootView = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.car_drv_record_view, null);

        subtitleLayout = (RelativeLayout) rootView.findViewById(R.id.subtitle_layout);
        recordImageView = (ImageView) rootView.findViewById(R.id.record_imageview);

        backImageView = (ImageView) rootView.findViewById(R.id.back_imageview);
        listMoreImageView = (ImageView) rootView.findViewById(R.id.list_more_imageview);

        surfaceView = (SurfaceView) rootView.findViewById(R.id.surfaceview);
        timeTextView = (TextView) rootView.findViewById(R.id.time_textview);
        timeLengthTextView = (TextView) rootView.findViewById(R.id.time_legth_textview);
        speedTextView = (TextView) rootView.findViewById(R.id.speed_textview);

        // The SurfaceView is passed to the recorder here, so it must be looked up before this
        // call.
        boolean getCamera = DriveRecorder.getInstance().startRecorder(surfaceView, activity);
        // A failure is posted as a message rather than handled inline. The handler then shows a
        // non-cancelable dialog whose confirm button navigates back.
        if (!getCamera) {
            Message msg = Message.obtain(handler, RecordView.MSG_RECORD_INIT_GET_CAMERA_FAILED, 0, 0, null);
            msg.sendToTarget();
        }

        // From here on, recorder events reach recordCallback, which writes into the view fields
        // found above.
        DriveRecorder.getInstance().setRecordListener(recordCallback);

        // Listeners are bound only after every view is found, since bindClickListeners uses them
        // without null checks.
        bindClickListeners();

        return rootView;
    }

    /**
     * 开始记录
     */
    public void startRecord() {

        // The null check ties recording to a built view: before createView, or on a device without
        // a camera, nothing is started.
        if (recordImageView != null) {
            // Missing GPS only shows a toast; recording still starts.
            if (!BNGeoLocateManager.getInstance().isGpsEnabled()) {
                Toast.makeText(activity, R.string.car_drv_play_gps_not_set, Toast.LENGTH_SHORT).show();
            }
            DriveRecorder.getInstance().startRecord();
            // The icon switches to the suspend image, so the same button now stops recording.
            recordImageView.setImageResource(R.drawable.bnav_car_drv_suspend);
            recording = true;
        }
    }

    /**
     * 停止记录
     */
    public void stopRecord() {
        if (recordImageView != null) {
            LogUtil.e("test", "==============stopRecord");
            recordImageView.setImageResource(R.drawable.bnav_car_drv_record);
            recording = false;
            DriveRecorder.getInstance().stopRecord();
        }
    }

    public void applyTheme() {
        // Theme resources are looked up by name through ResourceUtils, and nothing is applied
        // unless all three buttons exist.
        if (recordImageView != null && backImageView != null && listMoreImageView != null) {
            recordImageView.setBackgroundResource(ResourceUtils.getResourceId(activity, "bnav_common_bg_prj_card_selector"));
            backImageView.setBackgroundResource(ResourceUtils.getResourceId(activity, "bnav_common_bg_prj_card_selector"));
            listMoreImageView.setBackgroundResource(ResourceUtils.getResourceId(activity, "bnav_common_bg_prj_card_selector"));
            backImageView.setImageResource(ResourceUtils.getResourceId(activity, "bnav_car_drv_back"));
            listMoreImageView.setImageResource(ResourceUtils.getResourceId(activity, "bnav_car_drv_menu"));
        }
    }

    /**
     * 绑定点击监听
     */
    private void bindClickListeners() {
        recordImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fast repeat taps are ignored, so a quick double tap cannot both start and stop
                // recording.
                if (ForbidDaulClickUtils.isFastDoubleClick()) {
                    return;
                }

                if (null != activity) {
                    if (!recording) {
                        // Before starting, free card space is checked first and recorder storage
                        // second. Either problem posts a dialog message and returns without
                        // recording.
                        long leftSpace = FileUtils.getSdcardFreeSize();
                        // 5MB
                        if (null != activity && leftSpace < 5242880L) {
                            // 可用空间小于最小可用空间，弹出提示对话框
                            Message msg = Message.obtain(handler, MSG_RECORD_SDCARD_STORAGE_DEFICIENT, 0, 0, null);
                            msg.sendToTarget();
                            return;
                        } else if (DriveRecorder.getInstance().isStorageFull()) {
                            // When storage is full, the recycle setting decides which dialog
                            // appears. With recycle enabled the user can confirm deleting the
                            // oldest file, after which recording restarts. Otherwise only a notice
                            // is shown.
                            if (DriveRecorder.getInstance().isRecycleEnabled()) {
                                Message msg = Message.obtain(handler, MSG_RECORD_IS_RECYCLE_SET, 0, 0, null);
                                msg.sendToTarget();
                            } else {
                                Message msg = Message.obtain(handler, MSG_RECORD_IS_RECYCLE_UNSET, 0, 0, null);
                                msg.sendToTarget();
                            }
                            return;
                        }
                        LogUtil.e("test", "==============startRecord");
                        startRecord();
                    } else {
                        stopRecord();
                    }
                }
            }
        });

        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recording is stopped before navigating back so the recorder does not keep
                // running after the screen is left.
                stopRecord();
                ((NaviActivity) activity).getNaviFragmentManager().back((Bundle) null);
            }
        });

        listMoreImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recording is stopped before switching to fragment 131.
                stopRecord();
                ((NaviActivity) activity).getNaviFragmentManager().showFragment(131,
                        null);
            }
        });
    }


    /**
     * 检测当前设备是否支持摄像机功能
     */
    private boolean hasCamera(Context context) {
        // A null context is treated as having no camera.
        if(null != context && context.getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA)){
            return true;
        }
        return false;
    }


    /**
     * Receives DriveRecorder events. Several handlers stop recording first so the icon and flag
     * match the recorder before a dialog appears.
     */
    private DriveRecordListener recordCallback = new DriveRecordListener() {

        @Override
        public void onRecordStarted() {
        }

        @Override
        public void onSdcardFull() {
            // onSdcardFull, onSdcardChange and onStorageFull follow the same pattern: stop
            // recording, then show a one-button notice built around a new TextView.
            stopRecord();
            TextView content = new TextView(activity);
            content.setText(R.string.car_drv_sdcard_full);
            content.setTextColor(0xff3f484b);
            content.setTextSize(18);
            NaviDialog dialog = new NaviDialog(activity).setTitleText(R.string.alert_notification).setContent(content)
                    .setFirstBtnText(R.string.alert_confirm);
            dialog.show();
            LogUtil.e("RecordView", "handleSDcardFull");
        }

        @Override
        public void onSdcardChange() {
            stopRecord();
            TextView content = new TextView(activity);
            content.setText(R.string.car_drv_sdcard_error);
            content.setTextColor(0xff3f484b);
            content.setTextSize(18);
            new NaviDialog(activity).setTitleText(R.string.alert_notification).setContent(content)
                    .setFirstBtnText(R.string.alert_confirm).show();
            LogUtil.e("RecordView", "handleSDcardChange");
        }

        @Override
        public void onRecordInterrupted() {
            // An interruption only resets the button state and flag, with no dialog.
            stopRecord();
        }

        @Override
        public void onRecordLengthFinish() {
            LogUtil.e("test", "==============recordLengthFinish");
            // At the end of a segment, stopping and then starting begins a new recording, with the
            // flag and icon set again.
            stopRecord();
            startRecord();
        }

        @Override
        public void onRecycleNeeded() {
            // Deletion runs on a new thread so the callback returns at once. Recording is not
            // stopped, and no completion message is sent.
            new Thread() {
                @Override
                public void run() {
                    DriveRecorder.getInstance().deleteOldestRecord();
                };
            }.start();
        }

        @Override
        public void onStorageFull() {
            // A full store during recording only stops and informs; deleting old files is offered
            // from the record tap instead.
            stopRecord();
            TextView content = new TextView(activity);
            content.setText(R.string.car_drv_storage_full);
            content.setTextColor(0xff3f484b);
            content.setTextSize(18);
            new NaviDialog(activity).setTitleText(R.string.alert_notification).setContent(content)
                    .setFirstBtnText(R.string.alert_confirm).show();
        }

        @Override
        public void onRecordInfoUpdate(PlaybackInfo info) {
            if (null == info || timeTextView == null || speedTextView == null) {
                return;
            }
            // info.duration is formatted as a date and time, so it is read as milliseconds since
            // the epoch. A new formatter is built on every update.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
            String sysTime = formatter.format(new Date(info.duration));
            timeTextView.setText(sysTime);
            // Speed is shown as the raw value followed by a km/h suffix.
            speedTextView.setText(info.speed + "km/h");
            // info.time is divided by 1000 before formatting; for example, 65000 becomes 65, which
            // is passed to FileUtils.formatDuration.
            timeLengthTextView.setText(FileUtils.formatDuration(info.time / 1000));
        }

        @Override
        public void onStartFailed() {
            LogUtil.e("test", "==============++++++++++++");
            stopRecord();
            TextView content = new TextView(activity);
            content.setText(R.string.car_drv_start_failed);
            content.setTextColor(0xff3f484b);
            content.setTextSize(18);
            // The dialog is built only on the first failure; later failures reuse it.
            if (startFailedDialog == null) {
                startFailedDialog = new NaviDialog(activity).setTitleText(R.string.alert_notification)
                        .setContent(content).setFirstBtnText(R.string.alert_confirm);
            }
            // Showing is skipped while the activity is finishing or when the dialog is already on
            // screen.
            if (null != activity && !activity.isFinishing()) {
                if (startFailedDialog != null && !startFailedDialog.isShowing()) {
                    startFailedDialog.show();
                }
            }
        }

    };

    public void release() {
        // Releases the recorder without touching the button icon. The flag is cleared so the next
        // record tap takes the start path.
        DriveRecorder.getInstance().release();
        recording = false;
    }

    public void stopAndReset() {
        // Clears the flag even when no view exists. stopRecord then resets the icon and stops the
        // recorder only if the view was built.
        recording = false;
        stopRecord();
    }

    /**
     * Message codes for the handler below. Each code selects a dialog, except the delete-finish
     * code, which restarts recording.
     */
    private static final int MSG_RECORD_INIT_GET_CAMERA_FAILED = 0x1;
    private static final int MSG_RECORD_SDCARD_STORAGE_DEFICIENT = 0x2;
    private static final int MSG_RECORD_IS_RECYCLE_SET = 0x3;
    private static final int MSG_RECORD_IS_RECYCLE_UNSET = 0x4;
    private static final int MSG_RECORD_IS_RECYCLE_SET_DELETE_FINISH = 0x5;
    
    private Handler createHandler(Activity activity) {
        return new Handler(activity.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A content view is made for every message, and each case sets its own text.
                TextView content = new TextView(activity);
                content.setTextColor(0xff3f484b);
                content.setTextSize(18);
                switch (msg.what) {
                // The camera-failure dialog is not cancelable, and its confirm button navigates
                // back, leaving the screen that cannot record.
                case MSG_RECORD_INIT_GET_CAMERA_FAILED:
                    content.setText(R.string.car_drv_init_get_camera_failed);
                    final NaviDialog dialog = new NaviDialog(activity).setTitleText(R.string.alert_notification)
                            .setContent(content).setFirstBtnText(R.string.alert_confirm)
                            .setOnFirstBtnClickListener(new OnDialogButtonClickListener() {

                                @Override
                                public void onClick() {
                                    ((NaviActivity) activity).getNaviFragmentManager().back((Bundle) null);
                                }
                            });
                    if (null != dialog && !dialog.isShowing()) {
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                    break;
                case MSG_RECORD_SDCARD_STORAGE_DEFICIENT:
                    content.setText(R.string.car_drv_sdcard_storage_deficient);
                    new NaviDialog(activity).setTitleText(R.string.alert_notification).setContent(content)
                            .setFirstBtnText(R.string.alert_confirm)
                            .setOnFirstBtnClickListener(new OnDialogButtonClickListener() {

                                @Override
                                public void onClick() {
                                }
                            }).show();
                    break;
                case MSG_RECORD_IS_RECYCLE_SET:
                    content.setText(R.string.car_drv_record_check_is_recycle_set);
                    new NaviDialog(activity).setTitleText(R.string.alert_notification).setContent(content)
                            .setFirstBtnText(R.string.alert_confirm)
                            .setOnFirstBtnClickListener(new OnDialogButtonClickListener() {

                                @Override
                                public void onClick() {
                                    // The loading dialog is created once and reused. If it is
                                    // already showing, the tap does nothing, so a second deletion
                                    // thread is not started while it shows.
                                    if (null == recycleDialog) {
                                        recycleDialog = new LoadingDialog(activity);
                                        recycleDialog.setTipText(activity.getResources().getString(
                                                R.string.car_drv_delete_file));
                                    }
                                    if (recycleDialog != null && !recycleDialog.isShowing()) {
                                        recycleDialog.show();
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                // Files are rescanned before the oldest is deleted,
                                                // and only then is the finish message sent, so the
                                                // UI-thread handler restarts recording after
                                                // deletion.
                                                DriveRecorder.getInstance().scanRecordFiles(null);
                                                DriveRecorder.getInstance().deleteOldestRecord();
                                                Message msg = Message.obtain(handler,
                                                        MSG_RECORD_IS_RECYCLE_SET_DELETE_FINISH, 0, 0, null);
                                                msg.sendToTarget();
                                            };
                                        }.start();
                                    }
                                }
                            }).setSecondBtnText(R.string.alert_cancel).show();
                    break;
                case MSG_RECORD_IS_RECYCLE_UNSET:
                    // With recycle disabled only a notice is shown; its confirm button does
                    // nothing and recording stays stopped.
                    content.setText(R.string.car_drv_record_check_is_recycle_unset);
                    new NaviDialog(activity).setTitleText(R.string.alert_notification).setContent(content)
                            .setFirstBtnText(R.string.alert_confirm)
                            .setOnFirstBtnClickListener(new OnDialogButtonClickListener() {
                                @Override
                                public void onClick() {
                                }
                            }).show();
                    break;
                case MSG_RECORD_IS_RECYCLE_SET_DELETE_FINISH:
                    LogUtil.e("test", "==============MSG_RECORD_RECYCLE_SET_DELETE_FINISH");
                    // Recording restarts before the loading dialog is dismissed. This message
                    // comes from the deletion thread started in the recycle-set case.
                    startRecord();
                    if (recycleDialog != null && recycleDialog.isShowing()) {
                        recycleDialog.dismiss();
                    }
                    break;
                default:
                    break;
                }
            }
        };
    }
}
