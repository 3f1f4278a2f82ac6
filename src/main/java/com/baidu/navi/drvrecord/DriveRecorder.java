/*
 * A process-wide singleton that runs one recording session: it creates a save folder under the SD
 * card path, starts two one-second timers, and registers a location callback that feeds speed into
 * a shared status object. startRecorder must run before recording, because it creates the
 * VideoRecorder, the SubtitleStore, the broadcast receivers and the main-thread Handler;
 * startRecord and stopRecord then bracket one segment. Each tick, RecordTickTask posts elapsed
 * time to the listener, appends a speed sample, and raises storage or segment-length events from
 * flags that FolderCheckTask refreshes on a background thread. scanRecordFiles rebuilds the sorted
 * file list that deleteOldestRecord trims.
 */
package com.baidu.navi.drvrecord;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.SurfaceView;

import com.baidu.navi.playback.model.PlaybackInfo;
import com.baidu.navi.playback.model.VideoFile;
import com.baidu.navi.playback.util.FileUtils;
import com.baidu.navi.playback.util.RecordTimeComparator;
import com.baidu.navi.misc.StatHelper;
import com.baidu.navisdk.comapi.geolocate.BNGeoLocateManager;
import com.baidu.navisdk.comapi.geolocate.ILocationChangeListener;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.util.SysOSAPI;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.PhoneStatusReceiver;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.navisdk.util.common.SDCardListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class DriveRecorder {

    private Context context = null;
    private boolean recording = false;
    /**
     * Wall-clock milliseconds at which the current segment began; the tick task and stopRecord
     * subtract it from the current time to get the elapsed time.
     */
    private long recordStartTime = 0;
    private long recordDuration = 0;
    /**
     * Segment length limit in seconds: the minutes preference times 60, so the default of 1 gives
     * 60.
     */
    private static int maxSegmentSeconds;
    /**
     * Folder size cap in bytes; the default preference of 200 gives 200 × 1024 × 1024 = 209715200.
     */
    private static long maxStorageBytes;
    private static boolean recycleEnabled = true;
    private String saveDir = null;
    private VideoRecorder videoCapture;
    private SubtitleStore subtitleStore;
    /**
     * The one status object that the location callback, the tick task and the handler all read or
     * write; each subtitle sample is built from it.
     */
    private PlaybackInfo currentStatus = new PlaybackInfo();

    /**
     * Sorted cache that scanRecordFiles fills; callers get a copy from getRecordList.
     */
    private ArrayList<VideoFile> recordList = new ArrayList<VideoFile>();

    // 小于5M不录制
    private static final int STORAGE_MIN = 5;
    /**
     * Written by the folder-check thread, cleared by startRecord, and read by the tick task.
     */
    private boolean folderFull = false;
    
    /**
     * Stays null until startRecorder runs, and the tick task sends nothing while it is null.
     */
    private Handler handler;

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built object.
     */
    private static volatile DriveRecorder instance;

    private Timer tickTimer;
    private Timer folderTimer;
    
    /**
     * Free bytes on the card, refreshed once per second by the folder-check thread.
     */
    private long sdcardFreeSize;
    
    // 录制监听
    private DriveRecordListener listener;

    /**
     * 回调接口
     */
    private ILocationChangeListener locationListener = new ILocationChangeListener() {

        @Override
        public void onLocationChange(LocData locData) {
            if (recording && subtitleStore != null) {
                // Multiplies by 3.6 and truncates, so 12.5 becomes 45; updates happen only while a
                // segment is recording.
                currentStatus.speed = (int) (locData.speed * 3.6);
            }
        }
    };

    private VideoRecorder.RecorderListener storageListener = new VideoRecorder.RecorderListener() {

        @Override
        public void onFailure() {
        	if (null != listener) {
        		listener.onStartFailed();
        	}
        }
    };

    /**
     * Double-checked locking, so the constructor's side effects (folder creation, timers, location
     * registration) happen once per process.
     */
    public static DriveRecorder getInstance() {
        if (instance == null) {
            synchronized (DriveRecorder.class) {
                if (instance == null) {
                    instance = new DriveRecorder();
                }
            }
        }

        return instance;
    }

    private DriveRecorder() {
        // context is still null here, so loadPreferences below changes nothing until startRecorder
        // sets it.
        saveDir = SysOSAPI.GetSDCardPath() + "/cardrv/";
        File fout = new File(saveDir);

        if (!fout.exists()) {
            fout.mkdirs();
        }

        // Timers start before any handler exists; their ticks stay silent until initHandler runs.
        startTimers();
        loadPreferences();

        // 增加坐标回调使用录制记录仪需要注册此回调
        BNGeoLocateManager.getInstance().addLocationChangeLister(locationListener);
    }

    public boolean startRecorder(SurfaceView surfaceView, Activity activity) {
        // context must be set before loadPreferences and initHandler, which both skip their work
        // while it is null.
        context = activity.getApplicationContext();
        loadPreferences();
        // Each call builds a new recorder, subtitle store and pair of receivers, replacing the
        // earlier ones.
        videoCapture = new VideoRecorder(saveDir, context, storageListener);
        subtitleStore = new SubtitleStore(saveDir);
        // 来电注册广播
        registerPhoneReceiver(activity);
        // SDCard挂载卸载广播
        registerSdcardReceiver(activity);

        initHandler(context);
        // The boolean result is whatever attaching the preview surface reports.
        return videoCapture.attachSurfaceView(surfaceView);
    }

    /** Stops a running recording and lets the camera go. */
    public void release() {
        // stopRecord comes first so that a short clip is deleted or the subtitles are saved before
        // the camera is released.
        stopRecord();
        if (videoCapture != null) {
            videoCapture.stopRecording();
        }
    }

    public void setRecordListener(DriveRecordListener listener) {
        this.listener = listener;
    }
    
    public void registerPhoneReceiver(Activity activity) {
        PhoneStatusReceiver phoneReceiver = new PhoneStatusReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intentFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        // Highest priority so this receiver is among the first to see call-state broadcasts.
        intentFilter.setPriority(Integer.MAX_VALUE);
        activity.registerReceiver(phoneReceiver, intentFilter);
    }

    public void registerSdcardReceiver(Activity activity) {
        SDCardListener sdcardListener = new SDCardListener();
        IntentFilter sdcardfilter = new IntentFilter();
        sdcardfilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        sdcardfilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        sdcardfilter.addAction(Intent.ACTION_MEDIA_EJECT);
        sdcardfilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        // Media broadcasts carry a file URI, and without this scheme the filter would not match
        // them.
        sdcardfilter.addDataScheme("file");
        activity.registerReceiver(sdcardListener, sdcardfilter);
    }

    /**
     * The parameter only gates creation; the Handler is bound to the main looper of the stored
     * application context, so every listener callback runs on the UI thread.
     */
    private void initHandler(Context context) {

    	if (context != null) {
    		handler = new Handler(this.context.getMainLooper()) {
    			
    			@Override
    			public void handleMessage(Message msg) {
    				switch (msg.what) {
    				// Codes 1 to 5 come from RecordTickTask; each code is forwarded only if a
    				// listener is set.
    				case 1: // 刷新录制状态
    					if (listener != null) {
    						listener.onRecordInfoUpdate(currentStatus);
    					}
    					break;
    				case 2: // 文件夹已满
    					if (listener != null) {
    						LogUtil.e("VideoRecorder", "*****:storageFull -handler");
    						listener.onStorageFull();
    					}
    					break;
    				case 3: // 文件夹已满，循环录制
    					if (listener != null) {
    						LogUtil.e("VideoRecorder", "*****:storageFullDoRecycleRecord -handler");
    						listener.onRecycleNeeded();
    					}
    					break;
    				case 4: // 单段录制时长已到
    					if (listener != null) {
    						LogUtil.e("VideoRecorder", "*****:recordLengthFinish -handler");
    						listener.onRecordLengthFinish();
    					}
    					break;
    				case 5556: // 电话状态变化
    					LogUtil.e("Handler", "MSG_TYPE_PHONE_CHANGE");
    					int phoneState = msg.arg1;
    					switch (phoneState) {
    					// Only phone states 1 and 3 interrupt recording; other states in arg1 are
    					// ignored.
    					case 1:
    					case 3:
    						if (listener != null) {
    							LogUtil.e("VideoRecorder", "*****:handleTelephone -handler");
    							listener.onRecordInterrupted();
    						}
    						break;
    					default:
    						break;
    					}
    					break;
    				case 5: // SD卡空间不足
    					if (listener != null) {
    						LogUtil.e("VideoRecorder", "*****:handleSDcardFull -handler");
    						listener.onSdcardFull();
    					}
    					break;
    				case 5565: // SD卡状态变化
    					LogUtil.e("Handler", " sdcard msg=" + msg.arg1);
    					int sdcardStatus = msg.arg1;
    					// Card status values 2, 3 and 4 in arg1 raise onSdcardChange; other values
    					// are only logged.
    					if (sdcardStatus == 2
    							|| sdcardStatus == 3
    							|| sdcardStatus == 4) {
    						if (listener != null) {
    							listener.onSdcardChange();
    						}
    					}
    					break;
    				default:
    					break;
    				}
    			}
    		};
    	}
    };

    public void startRecord() {
        // Clears a stale full flag so the first tick does not fire at once; the next folder check
        // may set it again within a second.
        folderFull = false;

        if (!recording) {
            long currentTime = System.currentTimeMillis();
            Date currentDate = new Date(currentTime);

            // recording becomes true only when a recorder exists, so calling this before
            // startRecorder does nothing.
            if (videoCapture != null) {
                recording = true;
                recordStartTime = currentTime;
                // duration briefly holds the start time; the tick task overwrites it each second.
                currentStatus.duration = currentTime;
                videoCapture.startRecording(currentDate);
                LogUtil.e("test", "==========mStartRecordTime:" + recordStartTime);
            }

            if (subtitleStore != null) {
                // The video and the subtitles share this Date, so their file names carry the same
                // timestamp and scanRecordFiles can pair them.
                subtitleStore.startRecording(currentDate);
            }
        }
    }

    public void stopRecord() {

        if (recording) {
            currentStatus.duration = 0;
            currentStatus.time = 0;
            currentStatus.speed = 0;
            currentStatus.filePath = "";
            recording = false;

            // Whole seconds, truncated: 2900 ms gives 2, which counts as too short.
            int duration = (int) ((System.currentTimeMillis() - recordStartTime) / 1000);

            // 小于3秒的视频删除
            if (duration < 3) {
                if (videoCapture != null) {
                    videoCapture.stopRecording();
                    // A clip this short is removed and its subtitles are not written.
                    videoCapture.deleteOutputFile();
                    
                    if (null != listener) { // 录制视频太短，重新录制提示
                    	listener.onRecordTooShort();
                    }
                }
            } else {
                if (videoCapture != null) {
                    videoCapture.stopRecording();
                }

                if (subtitleStore != null) {
                    subtitleStore.finishRecording(duration);
                }
            }

            if (context != null) {
                StatHelper.logEvent(context, "10350", "10350");

                // Segments shorter than 180 seconds and longer ones log different events.
                if (duration < 180) {
                    StatHelper.logEvent(context, "10354", "10354");
                } else {
                    StatHelper.logEvent(context, "10355", "10355");
                }
            }
        }
    }

    public ArrayList<VideoFile> getRecordList() {
    	ArrayList<VideoFile> result = new ArrayList<VideoFile>();
    	result.clear();
    	result.addAll(recordList);
        return result;
    }

    public boolean isStorageFull() {
    	long size = FileUtils.getFolderSize(saveDir);

        return size >= maxStorageBytes;
    }

    public boolean isRecycleEnabled() {
        return recycleEnabled;
    }

    /**
     * Rescans first, then deletes the first entry of the sorted list and both its files, because
     * name holds the paired subtitle path; delete errors are ignored and the entry is removed
     * anyway.
     */
    public void deleteOldestRecord() {
        scanRecordFiles(null);

        synchronized (this) {
            if (recordList != null && recordList.size() > 0) {
            	VideoFile info = recordList.get(0);

                try {
                	File vfile = new File(info.path);

                    if (vfile.exists()) {
                        vfile.delete();
                    }

                    File sfile = new File(info.name);

                    if (sfile.exists()) {
                        sfile.delete();
                    }
                } catch (Exception e) {
                }

                recordList.remove(0);
            }
        }
    }
    
    public void loadPreferences() {
        if (context != null && saveDir != null) {
            // Preference minutes become seconds: a stored 3 gives 180.
            maxSegmentSeconds = PreferenceHelper.getInstance(context).getInt("CAR_DRV_RECORD_ONCE_MAX_LENGTH",
                    1) * 60;
            // 最大存储大小，默认200M
            maxStorageBytes = 1024L * 1024L * PreferenceHelper.getInstance(context).getInt("CAR_DRV_RECORD_MAX_STORAGE",
                    200);
            recycleEnabled = PreferenceHelper.getInstance(context).getBoolean("CAR_DRV_RECYCLE_RECORD", true);
        }
    }

    // 由于涉及到解析文件获取时长，建议放到线程中调用
    public void scanRecordFiles(ArrayList<VideoFile> recordList) {
        if (saveDir != null && videoCapture != null && subtitleStore != null) {
            LogUtil.e("BNCarDrvManager", "========before get files");
            File fout = new File(saveDir);

            if (!fout.exists() && !fout.isDirectory()) {
                return;
            }

            if (recordList == null) {
                recordList = new ArrayList<VideoFile>();
            }

            recordList.clear();

            String[] files = fout.list();
            String videoSuffix = videoCapture.getVideoFileSufix();
            String subtitleSuffix = subtitleStore.getSubtitleSuffix();
            for (int i = 0; i < files.length; i++) {
                try {
                    String name = files[i];

                    if (name.contains(videoSuffix)) {
                    	VideoFile vinfo = new VideoFile();
                        vinfo.path = saveDir + name;
                        // The text before the video suffix must match yyyy-MM-dd-HH-mm-ss; names
                        // that fail to parse throw and are skipped by the catch below.
                        String timeStr = name.substring(0, name.indexOf(videoSuffix));
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
                        vinfo.createTime = sdf.parse(timeStr);

                        // 获取对应的字幕文件,并获取fileDuration值
                        for (int j = 0; j < files.length; j++) {
                            String subname = files[j];

                            // A subtitle file pairs with this video when its name holds the same
                            // timestamp and the subtitle suffix; the first match wins.
                            if (subname.contains(timeStr) && subname.contains(subtitleSuffix)) {
                                vinfo.name = saveDir + subname;
                                // status takes the duration in seconds from the subtitle's first
                                // line; a video without a subtitle keeps the defaults.
                                vinfo.status = subtitleStore.readDurationSeconds(vinfo.name);
                                break;
                            }
                        }

                        recordList.add(vinfo);
                    }
                } catch (Exception e) {
                }
            }

            if (recordList != null && recordList.size() > 0) {
                Collections.sort(recordList, new RecordTimeComparator());
                this.recordList.clear();
                this.recordList.addAll(recordList);
            }

            LogUtil.e("BNCarDrvManager", "========after get files");
        }
    }

    /**
     * Each Timer has its own thread firing every 1000 ms from time zero, for as long as the
     * singleton lives.
     */
    private void startTimers() {
        // 启动刷新TimerTask
        tickTimer = new Timer();
        tickTimer.schedule(new RecordTickTask(), 0, 1000);
        // 启动查看文件夹容量情况的TimerTask
        folderTimer = new Timer();
        folderTimer.schedule(new FolderCheckTask(), 0, 1000);
    }

    /**
     * Once per second while a handler exists it posts code 1; while recording it also stores a
     * sample and checks limits in a fixed order, with low card space before a full folder before
     * segment length, so at most one limit event fires per tick and it repeats each tick while it
     * holds.
     */
    public class RecordTickTask extends TimerTask {

        @Override
        public void run() {
            if (currentStatus != null) {
                currentStatus.duration = System.currentTimeMillis();
                currentStatus.time = recording ? (currentStatus.duration - recordStartTime) : 0;
                // Elapsed whole seconds: 61500 ms gives 61, which reaches the default 60-second
                // limit and sends code 4.
                long progress = currentStatus.time / 1000;
                if (handler != null) {
                    Message msg = Message.obtain(handler, 1, 0, 0, null);
                    msg.sendToTarget();

                    if (recording) {
                        // handler is set only by startRecorder, which also creates subtitleStore,
                        // so it is non-null here.
                        subtitleStore.addSubtitle(currentStatus);

                        // The threshold is 5 × 1024 × 1024 = 5242880 bytes.
                        if (sdcardFreeSize < (STORAGE_MIN * 1024 * 1024)) {
                        	LogUtil.e("VideoRecorder", "*****:sdcard full mSdcardFreeSize= " + sdcardFreeSize +
                        			";mIsFolderFull=" + folderFull + ";5MB=5242880");
                            // stopRecord runs on its own thread so the timer thread is not held up
                            // by stopping the recorder.
                            new Thread() {
                                public void run() {
                                    stopRecord();
                                }
                            }.start();

                            Message msg2 = Message.obtain(handler, 5, 0, 0, null);
                            msg2.sendToTarget();
                        } else if (folderFull) {
                            if (isRecycleEnabled()) {
                            	LogUtil.e("VideoRecorder", "*****:folder full recycle set mSdcardFreeSize= " + sdcardFreeSize +
                            			";mIsFolderFull=" + folderFull);
                                Message msg2 = Message.obtain(handler, 3, 0, 0,
                                        null);
                                msg2.sendToTarget();
                            } else {
                            	LogUtil.e("VideoRecorder", "*****:folder full recycle set mSdcardFreeSize= " + sdcardFreeSize +
                            			";mIsFolderFull=" + folderFull);
                                Message msg2 = Message.obtain(handler, 2, 0, 0, null);
                                msg2.sendToTarget();
                            }
                        } else if (progress >= maxSegmentSeconds) {
                            LogUtil.e("VideoRecorder", "*****:record one finish");
                            Message msg2 = Message.obtain(handler, 4, 0, 0, null);
                            msg2.sendToTarget();
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts a new thread on each tick because measuring the folder walks every file; both fields
     * are written without locking.
     */
    public class FolderCheckTask extends TimerTask {

        @Override
        public void run() {
            new Thread() {
                public void run() {
                    sdcardFreeSize = FileUtils.getSdcardFreeSize();
                    folderFull = isStorageFull();
                }
            }.start();
        }
    }
}
