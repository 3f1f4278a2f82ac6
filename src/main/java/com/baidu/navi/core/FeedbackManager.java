/*
 * Collects up to three feedback pictures and sends a feedback form to a remote service. A shared
 * instance holds the picked image paths, their decoded bitmaps and a temporary camera file.
 * Callers run initLists before filling the lists, set the temp file before a camera capture, and
 * then call submitFeedback. Submission runs on a new thread: SubmitTask gathers device details,
 * signs the text fields, compresses each bitmap to a JPEG in the cache directory, posts everything
 * as a multipart request and reports through FeedbackCallback. The remaining methods turn picker
 * results into paths, decode downsampled previews and open a picture in a viewer.
 */
package com.baidu.navi.core;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.baidu.navi.pluginframework.logic.drawable.PathDrawable;
import com.baidu.navi.util.AccountHelper;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.HttpUtils;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.MD5;
import com.baidu.navisdk.util.common.PackageUtil;
import com.baidu.navisdk.vi.VDeviceAPI;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public class FeedbackManager {
    /**
     * 解码图片时计算采样率的基准边长，单位像素
     */
    private int maxSize = 120;

    /**
     * Decoded previews kept at the same indexes as paths; SubmitTask reads bitmaps.get(i) for each
     * i below paths.size(), so this list must hold at least as many entries as paths.
     */
    private ArrayList<Bitmap> bitmaps;

    private ArrayList<String> paths;

    private static FeedbackManager instance = null;

    /**
     * Creates the shared instance on the first call and returns that same object afterwards; its
     * lists stay null until initLists runs.
     */
    public static FeedbackManager getInstance() {
        if (null == instance) {
            instance = new FeedbackManager();
        }
        return instance;
    }

    public ArrayList<Bitmap> getBitmaps() {
        return bitmaps;
    }

    public ArrayList<String> getPaths() {
        return paths;
    }

    /**
     * Replaces both lists with new empty ones, dropping any earlier selection; getPaths and
     * getBitmaps return null before the first call.
     */
    public void initLists() {
        bitmaps = new ArrayList<Bitmap>();
        paths = new ArrayList<String>();
    }

    /**
     * File a camera capture writes into; getPickedImagePath returns its path for request code 1,
     * so it must be set before that result is handled.
     */
    private File tempFile;

    public File getTempFile() {
        return tempFile;
    }

    public void setTempFile(File tempFile) {
        this.tempFile = tempFile;
    }

    /**
     * Returns at once while the request runs on a new thread, so onSuccess and onError are invoked
     * off the calling thread and any UI update from them needs a switch to the main thread.
     */
    public void submitFeedback(FeedbackCallback callback, String type, String content, String contact) {
        SubmitTask submitTask = new SubmitTask(callback, type, content, contact);
        Thread thread = new Thread(submitTask, getClass().getSimpleName() + "_" + "setupTitleBar");
        thread.start();
    }

    public interface FeedbackCallback {
        public void onSuccess();

        public void onError(Exception e);
    }

    /**
     * Builds one feedback request with its own HTTP client; the client's connection manager is
     * shut down in the finally block of run, so running the same task a second time would use a
     * closed client.
     */
    private class SubmitTask implements Runnable {
        private FeedbackCallback callback;

        private String type;

        private String content;

        private String contact;

        /**
         * Connect and socket read timeouts in milliseconds, written into params in the constructor
         * before the client is built from them.
         */
        private int connectTimeout = 3000;

        private int readTimeout = 5000;

        private JSONObject jsonResult = null;

        private HttpParams params = new BasicHttpParams();

        private DefaultHttpClient httpClient;

        public SubmitTask(FeedbackCallback callback, String type, String content, String contact) {
            HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
            HttpConnectionParams.setSoTimeout(params, readTimeout);
            httpClient = new DefaultHttpClient(params);

            this.callback = callback;
            this.type = type;
            this.content = content;
            this.contact = contact;

        }

        @Override
        public void run() {
            try {
                String strImei = VDeviceAPI.getImei();
                String strMacAddr = VDeviceAPI.getMacAddress();
                // The device id is the MD5 of the IMEI joined with the MAC address, so it stays
                // the same across submissions from one device while those two values do.
                String strDeviceUid = MD5.toMD5s(strImei + strMacAddr);
                String strDeviceName = VDeviceAPI.getPhoneType();
                // Spaces are stripped from the phone model before it is sent.
                strDeviceName = strDeviceName.replace(" ", "");
                String tokenstr = "suggest" + strDeviceUid + "YOUR_FEEDBACK_SALT";
                MD5.toMD5s(tokenstr);
                
                // paraList repeats the text fields of the multipart body and is used only to
                // compute the token; a field added to the body but not here would not be covered
                // by the signature.
                ArrayList<NameValuePair> paraList = new ArrayList<NameValuePair>();

                NameValuePair deviceidPair = new BasicNameValuePair("device_id", strDeviceUid);
                paraList.add(deviceidPair);

                NameValuePair suggestionPair = new BasicNameValuePair("suggestion", content);
                paraList.add(suggestionPair);

                NameValuePair contactPair = new BasicNameValuePair("contact", contact);
                paraList.add(contactPair);

                NameValuePair typePair = new BasicNameValuePair("suggestion_type", type);
                paraList.add(typePair);

                NameValuePair deviceNamePair = new BasicNameValuePair("device_name", strDeviceName);
                paraList.add(deviceNamePair);

                NameValuePair osVersionPair = new BasicNameValuePair("os_version", PackageUtil.getSystemVersion()
                        + "");
                paraList.add(osVersionPair);

                NameValuePair verNamePair = new BasicNameValuePair("app_version", PackageUtil.getVersionName());
                paraList.add(verNamePair);
                
                if (AccountHelper.getInstance().isLogin()) {
                    LogUtil.e("FeedbackFragment", "NaviAccountUtils.getInstance().getUid():  [hidden]");
                    NameValuePair uidPair = new BasicNameValuePair("bduss", AccountHelper.getInstance().getUid());
                    paraList.add(uidPair);
                }

                // Only suggestion and contact, the free-text fields, are given an explicit UTF-8
                // charset; the other parts use StringBody's default.
                MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                multipartEntity.addPart("device_id", new StringBody(strDeviceUid));
                multipartEntity.addPart("suggestion", new StringBody(content, Charset.forName("utf-8")));
                multipartEntity.addPart("contact", new StringBody(contact, Charset.forName("utf-8")));
                multipartEntity.addPart("suggestion_type", new StringBody(type));
                multipartEntity.addPart("device_name", new StringBody(strDeviceName));
                multipartEntity.addPart("os_version", new StringBody(PackageUtil.getSystemVersion() + ""));
                multipartEntity.addPart("app_version", new StringBody(PackageUtil.getVersionName()));
                if (AccountHelper.getInstance().isLogin()) {
                    LogUtil.e("FeedbackFragment", "NaviAccountUtils.getInstance().getUid():  [hidden]");
                    multipartEntity.addPart("bduss", new StringBody(AccountHelper.getInstance().getUid()));
                }

                // The token is computed after all text fields are listed and before pictures are
                // attached, so the pictures are not part of what is signed.
                String tmpToken = HttpUtils.calcUrlSign(paraList);
                LogUtil.e("FeedbackFragment", "tmpToken:  " + tmpToken);
                multipartEntity.addPart("token", new StringBody(tmpToken));

                // The count comes from paths but the files come from bitmaps at the same index;
                // one to three pictures become pic1 to pic3, and any other count attaches none.
                // Each bitmap is written to a new cache file by compressToFile.
                int picSize = paths.size();
                if (picSize == 1) {
                    multipartEntity.addPart("pic1", new FileBody(compressToFile(bitmaps.get(0))));
                } else if (picSize == 2) {
                    multipartEntity.addPart("pic1", new FileBody(compressToFile(bitmaps.get(0))));
                    multipartEntity.addPart("pic2", new FileBody(compressToFile(bitmaps.get(1))));
                } else if (picSize == 3) {
                    multipartEntity.addPart("pic1", new FileBody(compressToFile(bitmaps.get(0))));
                    multipartEntity.addPart("pic2", new FileBody(compressToFile(bitmaps.get(1))));
                    multipartEntity.addPart("pic3", new FileBody(compressToFile(bitmaps.get(2))));
                }

                HttpPost httpPost = new HttpPost("https://feedback-service.example/feedback/v2/post");
                httpPost.setEntity(multipartEntity);
                // Allows up to two retries, including for requests that were already sent.
                httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(2, true));
                HttpResponse httpResponse = httpClient.execute(httpPost);

                // Success needs a non-empty JSON body whose errno is 0; an empty body or a
                // non-zero errno gives onError(null), and a body without a numeric errno gives
                // onError with the JSONException.
                String result = EntityUtils.toString(httpResponse.getEntity());
                LogUtil.e("FeedbackFragment", "result:  " + result);
                if (TextUtils.isEmpty(result)) {
                    callback.onError(null);
                } else {
                    try {
                        JSONObject rootJson = new JSONObject(result);

                        int errno = rootJson.getInt("errno");

                        if (0 == errno) {
                            callback.onSuccess();
                        } else {
                            callback.onError(null);
                        }
                    } catch (JSONException e) {
                        callback.onError(e);
                        e.printStackTrace();
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                callback.onError(e);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                callback.onError(e);
            } catch (IOException e) {
                e.printStackTrace();
                callback.onError(e);
            } finally {
                // Runs on every exit from run, releasing this task's connections.
                httpClient.getConnectionManager().shutdown();
            }
        }
    }

    public boolean isSdcardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Opens the picture at index in an external viewer with an image MIME type; it does nothing if
     * the lists are not initialised or index is out of range, for example index 3 with three
     * paths.
     */
    public void viewImage(Activity mActivity, int index) {
        if (FeedbackManager.getInstance().getPaths() == null) {
            return;
        }

        if (index < 0 || index >= FeedbackManager.getInstance().getPaths().size()) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(FeedbackManager.getInstance().getPaths().get(index))), "image/*");
        mActivity.startActivity(intent);
    }

    /**
     * Reads only the image bounds first, then decodes again with a sample size taken from the
     * side-to-maxSize ratios; an OutOfMemoryError is caught and yields null.
     */
    public Bitmap decodeSampledBitmap(String picturePath) {
        LogUtil.e("FeedbackFragment", "getBitmapByOpt===picturePath:  " + picturePath);
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(picturePath, opt);
            int imgH = opt.outHeight;
            int imgW = opt.outWidth;
            int scaleH = imgH / maxSize;
            int scaleW = imgW / maxSize;

            // Example: 1000 wide by 600 high gives scaleW 8 and scaleH 5, the first branch picks
            // 8, and the result is about 125x75. If either side is under 120 its ratio is 0, both
            // branches fail and the image decodes at full size.
            int scale = 1;
            if (scaleH >= 1 & scaleW >= scaleH) {
                scale = scaleW;
            }
            if (scaleW >= 1 & scaleH > scaleW) {
                scale = scaleH;
            }
            opt.inJustDecodeBounds = false;
            opt.inSampleSize = scale;
            bitmap = BitmapFactory.decodeFile(picturePath, opt);
        } catch (OutOfMemoryError e) {

        }
        return bitmap;
    }

    /**
     * Writes the bitmap as a JPEG at quality 50 into a new file named by a random UUID in the
     * cache path, so repeated calls do not share a name. The file is returned even when creating,
     * opening or compressing fails, in which case it may be missing or empty.
     */
    public File compressToFile(Bitmap b) {
        FileOutputStream fOut = null;
        File file = new File(PathDrawable.getCachePath(), UUID.randomUUID().toString() + ".jpg");
        try {
            file.createNewFile();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        if (file != null) {
            try {
                fOut = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return file;
            }
            try {
                b.compress(Bitmap.CompressFormat.JPEG, 50, fOut);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                fOut.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * Maps a picker result to a file path: request code 2 reads the DATA column of the returned
     * content Uri, and request code 1 returns the camera temp file. Null comes back for other
     * codes, a null Intent, a failed query or unmounted storage.
     */
    public String getPickedImagePath(Activity mActivity, int requestCode, int resultCode, Intent data) {
        if (requestCode == 2) {
            if (data != null) {
                Uri selectedImage = data.getData();
                String[] filePathColumn = {
                        MediaStore.Images.Media.DATA
                };
                try {
                    Cursor cursor = mActivity.getApplicationContext().getContentResolver()
                            .query(selectedImage, filePathColumn, null, null, null);
                    String picturePath = null;
                    if (cursor != null) {
                        try {
                            // Only the first row is read; on an empty cursor or a missing column
                            // getString throws, the cursor is still closed, and the outer catch
                            // returns null.
                            cursor.moveToFirst();
                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            picturePath = cursor.getString(columnIndex);
                        } finally {
                            cursor.close();
                        }
                    }
                    return picturePath;
                } catch (Exception e) {
                    return null;
                }
            }
        } else if (requestCode == 1) {
            // The camera path needs mounted external storage; otherwise a toast is shown and null
            // is returned.
            if (!isSdcardMounted()) {
                TipTool.onCreateToastDialog(mActivity.getApplicationContext(), "未找到存储卡，无法存储照片！");
                return null;
            } else {
                return tempFile.getAbsolutePath();
            }
        }
        return null;
    }
}
