/*
 * Feeds a recorded audio file to the navigation speech recognizer and returns the recognized
 * keywords to plugin callers as a protocol result. voiceRecognise queues the caller's callback,
 * points the shared recognizer controller at the in-memory VendorAudioRecord and starts its
 * thread. The controller then reports progress through mASRObserver. On event 2 the file is copied
 * into the ring buffer, which the recognizer drains as 16-bit samples through read. On the result
 * event the keywords are packed into a Bundle, and onCommandFinish hands it to every queued
 * callback, while teardown events detach the observer and the record source and kill the
 * recognizer thread.
 */
package com.baidu.navi.pluginframework.logic.cmddispatcher;

import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import com.baidu.navi.district.DistrictManager;
import com.baidu.navi.pluginframework.ICommandCallback;
import com.baidu.navi.pluginframework.IPluginAccessible;
import com.baidu.navi.protocol.model.DataStruct;
import com.baidu.navi.protocol.model.VoiceRecogniseDataStruct;
import com.baidu.navisdk.comapi.asr.BNASRController;
import com.baidu.navisdk.comapi.asr.BNASRObserver;
import com.baidu.navisdk.comapi.asr.IRecord;
import com.baidu.navisdk.comapi.asr.RecResultModel;
import com.baidu.navisdk.comapi.asr.RecognizeThread;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.model.datastruct.DistrictInfo;
import com.baidu.navisdk.util.common.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 语音识别调用类型
 *
 */
public class ASRExecutor {
    private BNASRController mAsrController;
    /**
     * Single ring buffer reused by every recognition; start clears it, and stop lets read report
     * the end of input.
     */
    private VendorAudioRecord mRecord;
    private static ASRExecutor instance;
    private boolean isRecording = false;
    private List<String> mResultList = new ArrayList<String>();

    /**
     * Byte ring buffer that serves as the recognizer's record source. put is the producer side and
     * read the consumer side; both synchronize on this object, so put can wait for space and read
     * can wake it.
     */
    public class VendorAudioRecord implements IRecord {

        /**
         * While false, put drops data, and read returns -1 once fewer than 2 bytes remain.
         */
        private boolean isStart = false;
        /**
         * Default capacity of 102400 bytes.
         */
        private static final int BUFFER_LE = 1024 * 100;
        private byte[] mBuffer;
        private int mCapacity;

        /**
         * Read index: position of the oldest stored byte.
         */
        private int mTail;
        /**
         * Write index: position where the next byte goes.
         */
        private int mHeader;
        /**
         * Number of stored bytes, between 0 and mCapacity; mHeader is ahead of mTail by mLength,
         * modulo the capacity.
         */
        private int mLength;

        public VendorAudioRecord() {
            mCapacity = BUFFER_LE;
            mBuffer = new byte[BUFFER_LE];
        }

        public VendorAudioRecord(int capacity) {
            mCapacity = capacity;
            mBuffer = new byte[capacity];
        }

        /**
         * Wakes a producer blocked in put, which then leaves its wait loop because isStart is
         * false.
         */
        public synchronized void release() {
            isStart = false;
            notifyAll();
        }

        @Override
        public synchronized boolean stop() {
            LogUtil.e("TTTT", "stop");
            isStart = false;
            notifyAll();
            return true;
        }

        private void clear() {
            mTail = 0;
            mHeader = 0;
            mLength = 0;
        }

        private int getRemain() {
            return mCapacity - mLength;
        }

        /**
         * Copies up to length bytes from src, starting at offset, into the buffer and returns how
         * many were stored; it returns 0 for bad arguments or when not started.
         */
        public synchronized int put(byte[] src, int offset, int length) {
            if (src == null || offset < 0 || length <= 0) {
                return 0;
            }

            // Clamp to what src actually holds after offset.
            length = Math.min(src.length - offset, length);

            if (!isStart) {
                return 0;
            }

            // Blocks until there is room for the whole chunk, capped at the capacity, so a chunk
            // larger than the buffer waits only for an empty buffer; stop or release ends the wait
            // early.
            while (isStart && getRemain() < Math.min(length, mCapacity)) {
                try {
                    Log.d("vendorbuffer", "put wait begin!");
                    wait();
                    Log.d("vendorbuffer", "put wait end!");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // If stop ended the wait, only what fits is stored.
            int remain = getRemain();
            length = Math.min(remain, length);
            // The first part runs up to the end of the array. Example with capacity 10, mHeader 8
            // and 4 bytes: 2 bytes go to 8 and 9 and mHeader wraps to 0, then the second loop
            // writes the other 2 to 0 and 1, leaving mHeader at 2.
            int len1 = Math.min(length, mCapacity - mHeader);
            for (int i = 0; i < len1; i++) {
                mBuffer[mHeader + i] = src[i + offset];
            }
            mHeader = (mHeader + len1) % mCapacity;
            mLength += len1;

            int offset1 = offset + len1;
            int len2 = length - len1;
            if (len2 > 0) {
                for (int i = 0; i < len2; i++) {
                    mBuffer[mHeader + i] = src[i + offset1];
                }
                mHeader = (mHeader + len2) % mCapacity;
                mLength += len2;
            }

            LogUtil.e("AAA", "tail:" + mTail);
            LogUtil.e("AAA", "header:" + mHeader);
            return length;
        }

        @Override
        public synchronized int read(short[] dst, int offset, int length) {
            // End of input: the buffer is stopped and holds no whole sample, so the controller is
            // told the recording ended.
            if (!isStart && mLength < 2) {
                mAsrController.setRecordEnding();
                LogUtil.e("AAA", "stop record");
                return -1;
            }
            if (dst == null || offset < 0 || length <= 0)
                return 0;

            length = Math.min(dst.length - offset, length);

            // Limit to whole samples stored; an odd trailing byte stays in the buffer.
            length = Math.min(mLength / 2, length);
            // The first part reads byte pairs up to the end of the array. Example with capacity
            // 10, mTail 8 and 6 bytes stored: 3 samples are possible. One comes from bytes 8 and
            // 9, mTail wraps to 0, and the remaining 2 come from bytes 0 to 3.
            int len1 = Math.min(length, (mCapacity - mTail) / 2);
            for (int i = 0; i < len1; i++) {
                dst[i + offset] = (short) ((mBuffer[mTail + (i << 1)] & 0xff) | (mBuffer[mTail + (i << 1) + 1] & 0xff) << 8);
            }
            mTail = (mTail + len1 * 2) % mCapacity;
            mLength -= len1 * 2;

            int offset1 = offset + len1;
            int len2 = length - len1;
            if (len2 > 0) {
                // When the read index sits on the last byte, one sample straddles the wrap: its
                // low byte is the last array byte and its high byte is byte 0.
                if (mTail == mCapacity - 1) {
                    dst[offset1++] = (short) ((mBuffer[mTail] & 0xff) | (mBuffer[0] & 0xff) << 8);
                    mTail = 1;
                    mLength -= 2;
                    len2--;
                }
                for (int i = 0; i < len2; i++) {
                    dst[i + offset1] = (short) ((mBuffer[mTail + (i << 1)] & 0xff) | (mBuffer[mTail + (i << 1) + 1] & 0xff) << 8);
                }
                mTail = (mTail + len2 * 2) % mCapacity;
                mLength -= len2 * 2;
            }

            // Wakes a producer waiting in put for the space just freed.
            this.notify();
            LogUtil.e("AAA", "read:" + length);
            return length;
        }

        @Override
        public boolean init() {
            return true;
        }

        @Override
        public boolean kill() {
            stop();
            clear();
            return true;
        }

        @Override
        public boolean start() {
            isStart = true;
            clear();
            return true;
        }
    }

    /**
     * Reacts only to recognizer notifications of type 1; other types fall through untouched.
     */
    BNASRObserver mASRObserver = new BNASRObserver() {
        @Override
        public void update(BNSubject subject, int type, int event, Object object) {
            switch (type) {
                case 1: {
                    switch (event) {
                        case 2: {
                            // Event 2 triggers the file copy; if it fails, the recognizer is torn
                            // down and callers get a failure result.
                            if (!startGetInputStream()) {
                                mAsrController.setRecordType(null);
                                mAsrController.deleteObserver(mASRObserver);
                                mAsrController.killASRThread();
                                onCommandFinish(CmdDispatcherUtil.getParams("voiceRecognise", false,
                                        new Bundle()));
                            }
                            break;
                        }
                        case 4: {
                            // The payload is a pair whose first element is the list of recognition
                            // results; an empty or null list becomes a failure result.
                            if (object instanceof Pair) {
                                @SuppressWarnings("unchecked")
                                Pair<List<RecResultModel>, Integer> p =
                                        (Pair<List<RecResultModel>, Integer>) object;

                                List<RecResultModel> list = p.first;
                                if (null != list && list.size() > 0) {
                                    Bundle params = parseVoiceSearchResult(list);
                                    onCommandFinish(CmdDispatcherUtil.getParams("voiceRecognise", true,
                                            params));
                                } else {
                                    onCommandFinish(CmdDispatcherUtil.getParams("voiceRecognise", false,
                                            new Bundle()));
                                }
                            }
                            isRecording = false;
                            break;
                        }
                        // Events 6 and 7 only detach the record source and observer and kill the
                        // recognizer thread; they send no result.
                        case 6: {
                            mAsrController.setRecordType(null);
                            mAsrController.deleteObserver(mASRObserver);
                            mAsrController.killASRThread();
                            break;
                        }
                        // Reports failure to all queued callbacks.
                        case 5: {
                            onCommandFinish(CmdDispatcherUtil.getParams("voiceRecognise", false,
                                    new Bundle()));
                            isRecording = false;
                            break;
                        }
                        case 7: {
                            mAsrController.setRecordType(null);
                            mAsrController.deleteObserver(mASRObserver);
                            mAsrController.killASRThread();
                            break;
                        }
                    }
                    break;
                }
            }
        }
    };
    /**
     * Callbacks waiting for the next recognition result, served in the order they were added.
     */
    List<ICommandCallback> callbacks = new ArrayList<ICommandCallback>();

    private ASRExecutor() {
        init();
    }

    private void init() {
        mAsrController = BNASRController.getInstance();
        mRecord = new VendorAudioRecord();
    }

    /**
     * Lazily creates the single shared instance.
     */
    public static ASRExecutor getInstance() {
        if (instance == null) {
            synchronized (ASRExecutor.class) {
                if (instance == null) {
                    instance = new ASRExecutor();
                }
            }
        }
        return instance;
    }

    /**
     * 当前命令执行完毕时的回调，通过该方法 将命令结果发送出去
     */
    public void onCommandFinish(HashMap<String, IPluginAccessible> result) {
        // Each queued callback gets the same result once and is then removed, so the list is empty
        // afterwards.
        while (callbacks.size() > 0) {
            callbacks.get(0).callback(0, result);
            callbacks.remove(0);
        }
    }

    /**
     * Builds a Bundle with type 3 and a "list" entry, a JSON array of every result's key in order;
     * keys a and b give ["a","b"].
     */
    private Bundle parseVoiceSearchResult(List<RecResultModel> list) {
        Bundle b = new Bundle();
        int size = list.size();
        b.putInt("type", 3);
        List<String> keywordList = new ArrayList<String>();
        for (int i = 0; i < size; i++) {
            RecResultModel rrModel = list.get(i);
            if (i == 0) {
                switch (rrModel.type) {
                    default:
                        break;
                }
            }
            keywordList.add(rrModel.key);
        }
        b.putString("list", CmdDispatcherUtil.keywordListToJSON(keywordList));
        return b;
    }

    /**
     * Turns a result into display text. Types 1 and 3 give the key, 7 and 8 give the key plus a
     * fixed note, and 0, 2, 4, 5 and 6 give a fixed note. Any other type gives an empty string.
     */
    private String parseVoiceSearchType(RecResultModel rrModel) {
        String voiceTxt = "";
        switch (rrModel.type) {
            case 0:
                voiceTxt = "（用户只说了{导航}两个字，没说关键词）";
                break;
            case 1:
                voiceTxt = rrModel.key;
                break;
            case 2:
                voiceTxt = "（用户只说了{搜索}两个字！）";
                break;
            case 3:
                voiceTxt = rrModel.key;
                break;
            case 4:
                voiceTxt = "（用户说了{我要回家}或者{回家}）";
                break;
            case 5:
                voiceTxt = "（用户说了{我要回公司}或者{回公司}）";
                break;
            case 6:
                voiceTxt = "（用户只说了搜索周边，但没有关键词）";
                break;
            case 7:
                voiceTxt = rrModel.key + "（用户想要搜索周边的这个关键词,并且这个关键词属于我们常用的周边搜索类型）";
                break;
            case 8:
                voiceTxt = rrModel.key + "（用户想要搜索周边这个关键词，但这个关键词不属于我们常用的周边搜索类型）";
                break;
            default:
                voiceTxt = "";
                break;
        }
        return voiceTxt;
    }

    /**
     * Copies the whole audio file at mFilePath into the ring buffer in 1024-byte chunks. It blocks
     * in put whenever the recognizer has not yet drained enough space, and returns false if
     * opening or reading throws.
     */
    private boolean startGetInputStream() {
        InputStream inputStream = null;
        boolean isFinish = true;
        try {
            File f = new File(mFilePath);
            inputStream = new FileInputStream(f);
            byte[] b = new byte[1024];
            int len = -1;
            try {
                while ((len = inputStream.read(b)) != -1) {
                    mRecord.put(b, 0, len);
                    LogUtil.e("inputVoice", "read len=" + len);
                }
            } catch (IOException e) {
                e.printStackTrace();
                isFinish = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            isFinish = false;
        }

        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Exception e2) {
            }
        }
        // The file is deleted and the buffer stopped whether or not the copy succeeded, so read
        // can report the end of input once the buffer drains.
        File f = new File(mFilePath);
        if (f.exists()) {
            f.delete();
        }
        mRecord.stop();
        return isFinish;
    }

    /**
     * Path of the audio file for the current request; voiceRecognise sets it and
     * startGetInputStream reads it.
     */
    String mFilePath = "";

    /**
     * Starts recognition of the audio file named in ds, which must be a VoiceRecogniseDataStruct;
     * the result reaches callback later through onCommandFinish.
     */
    public void voiceRecognise(DataStruct ds, ICommandCallback callback) {
        int mCurrentPovinceId = 0;
        int mCurrentCityId = 0;
        String mCurrentCityName = "";

        DistrictInfo di = DistrictManager.getInstance().getCurrentDistrict();

        // Only a district of type 3 supplies the city and its parent province; any other type
        // leaves the ids at 0 and the name empty.
        if (di != null) {
            if (di.mType == 3) {
                mCurrentCityId = di.mId;
                BNPoiSearcher ps = BNPoiSearcher.getInstance();
                mCurrentPovinceId = ps.getParentDistrict(mCurrentCityId).mId;
                mCurrentCityName = di.mName;
            }
        } else {
            // Fixed fallback ids and city name, used when there is no current district.
            mCurrentPovinceId = 19;
            mCurrentCityId = 340;
            mCurrentCityName = "深圳";
        }

        if (callback != null) {
            callbacks.add(callback);
        }

        VoiceRecogniseDataStruct voiceDS = (VoiceRecogniseDataStruct) ds;
        mFilePath = voiceDS.filePath;
        // The observer is detached before being attached again. The record source is set before
        // the thread starts, so the thread reads from mRecord.
        mAsrController.deleteObserver(mASRObserver);
        mAsrController.setNetType(RecognizeThread.NetType.NORMAL);
        mAsrController.setRecordType(mRecord);
        mAsrController.addObserver(mASRObserver);
        mAsrController.setCityInfo(mCurrentPovinceId, mCurrentCityId, mCurrentCityName);
        mAsrController.startASRThread(mCurrentPovinceId, mCurrentCityId);
    }

}
