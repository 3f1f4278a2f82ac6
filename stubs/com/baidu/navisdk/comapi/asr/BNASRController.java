/* Stand-in for the navigation SDK's BNASRController (outside code: the speech recogniser's Java face).
 * There is no recogniser here: a round goes prompt (1, when the client plays it) -> recording (2) ->
 * recognizing (3) once the recording ends -> failed with no result (5). Events are type 1, posted
 * to the main thread. */
package com.baidu.navisdk.comapi.asr;

import android.os.Handler;
import android.os.Looper;

import com.baidu.navisdk.comapi.base.BNSubject;

public class BNASRController extends BNSubject {
    private static BNASRController sInstance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private RecognizeThread.NetType mNetType = RecognizeThread.NetType.NORMAL;
    private IRecord mRecord;
    private boolean mWaitClient;
    private boolean mRecording;
    private boolean mRecognizing;
    private int mProvinceId = -1;
    private int mCityId = -1;
    private String mCityName;

    public static synchronized BNASRController getInstance() {
        if (sInstance == null) {
            sInstance = new BNASRController();
        }
        return sInstance;
    }

    private void post(final int what) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyObservers(1, what, null);
            }
        });
    }

    public int startASRThreadNew(int provinceId, int cityId) {
        startASRThread(provinceId, cityId);
        return 0;
    }

    public void startASRThread(int provinceId, int cityId) {
        mProvinceId = provinceId;
        mCityId = cityId;
        mRecognizing = false;
        if (mWaitClient) {
            post(1);
        } else {
            notifyRecording();
        }
    }

    public void notifyRecording() {
        mRecording = true;
        post(2);
    }

    public void setRecordEnding() {
        if (mRecording) {
            mRecording = false;
            mRecognizing = true;
            post(3);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mRecognizing) {
                        mRecognizing = false;
                        notifyObservers(1, 5, null);
                    }
                }
            });
        }
    }

    public void cancleRecognizeThread() {
        stopASRThread();
        post(6);
    }

    public void stopASRThread() {
        mRecording = false;
        mRecognizing = false;
    }

    public void killASRThread() {
        stopASRThread();
    }

    public boolean isRecognizing() { return mRecognizing; }
    public boolean isRecoring() { return mRecording; }
    public void setWaitingClientNotifyRecordingFlag() { mWaitClient = true; }
    public void setRecordType(IRecord record) { mRecord = record; }
    public RecognizeThread.NetType getNetType() { return mNetType; }
    public void setNetType(RecognizeThread.NetType netType) { mNetType = netType; }

    public void setCityInfo(int provinceId, int cityId, String cityName) {
        mProvinceId = provinceId;
        mCityId = cityId;
        mCityName = cityName;
    }

    public int getProvinceId() { return mProvinceId; }
    public int getCityId() { return mCityId; }
    public String getCityName() { return mCityName; }
}
