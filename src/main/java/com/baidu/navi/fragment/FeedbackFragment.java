/*
 * Collects a feedback report (a category picked from a dialog, a free-text description and a
 * contact string that may be empty) and posts it as a form to a remote suggestion service. The
 * title bar's right button checks the input, enforces a 60-second gap between sent reports, shows
 * a blocking loading dialog and runs a FeedbackTask on a new thread. The task reports back through
 * submitCallback, which closes the dialog and posts a message to handler. handler shows the result
 * and, on success, clears the form. Text watchers cap both fields while typing and strip Chinese
 * ideographs from the contact field.
 */
package com.baidu.navi.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navi.style.ResourceUtils;
import com.baidu.navi.hd.R;
import com.baidu.navi.view.CommonTitleBar;
import com.baidu.navi.view.ListViewDialog;
import com.baidu.navi.view.LoadingDialog;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.StringUtils;
import com.baidu.navisdk.util.common.Utils;
import com.baidu.navisdk.vi.VDeviceAPI;
import com.baidu.sapi2.security.Md5;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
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

/**
 * 反馈界面
 */
public class FeedbackFragment extends ContentFragment {
    /**
     * Root of the inflated layout; initViews looks up every child view from it.
     */
    private ViewGroup contentView;
    private RelativeLayout typeLayout;
    private EditText contactEdit;
    private TextView typeText;
    private TextView contentEdit;
    private CommonTitleBar titleBar;
    /**
     * Created on the first submit and reused after that; it is shown before the task starts and
     * cancelled by submitCallback.
     */
    private LoadingDialog loadingDialog;
    /**
     * Category picker, built on the first tap of typeLayout and reused afterwards.
     */
    private ListViewDialog typeDialog;

    private TextView contentTitle;
    private TextView emailTitle;

    /**
     * Display strings for the categories in list order; a position in this array is the category
     * index held in selectedType.
     */
    private int[] typeNames = new int[]{
            R.string.feedback_type_location,
            R.string.feedback_type_mapshow,
            R.string.feedback_type_point,
            R.string.feedback_type_road,
            R.string.feedback_type_plan,
            R.string.feedback_type_other
    };

    /**
     * Index into typeNames of the chosen category, or -1 while none is chosen; submit refuses to
     * send at -1 and resetForm sets it back to -1.
     */
    private int selectedType = -1;
    /**
     * Message what codes that submitCallback posts and handler.handleMessage matches.
     */
    private static final int FEEDBACK_SUCCESS = -1;
    private static final int FEEDBACK_FAIL = -2;

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        // Inflated without a parent and returned as the fragment content.
        contentView = (ViewGroup) inflater.inflate(
                R.layout.frag_feedback, null);
        initViews(contentView);
        return contentView;
    }

    private void initViews(ViewGroup view) {
        titleBar = (CommonTitleBar) view.findViewById(R.id.title_bar);
        typeLayout = (RelativeLayout) view.findViewById(R.id.feedback_type_layout);
        typeText = (TextView) typeLayout.findViewById(R.id.textview_type);
        contentEdit = (EditText) view.findViewById(R.id.edittext_content);
        contentTitle = (TextView) view.findViewById(R.id.edittext_content_title);
        emailTitle = (TextView) view.findViewById(R.id.feedback_email_title);
        contactEdit = (EditText) view.findViewById(R.id.edittext_email);

        //初始化焦点
        typeLayout.requestFocus();
        contactEdit.clearFocus();
        contentEdit.clearFocus();

        // Styling runs here at creation and again from onUpdateStyle.
        applyTheme();
    }

    private void applyTheme() {
        // The activity style is refreshed before the named colours and drawables below are looked
        // up.
        mActivity.refreshStyle();
        // 类型
        typeText.setTextColor(ResourceUtils.getColor(mContext, "bnav_rp_point_text_color"));
        typeLayout.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "bnav_common_card_selector"));
        // 内容
        contentEdit.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "bnav_common_bg_edittext_normal"));
        contentTitle.setTextColor(ResourceUtils.getColor(mContext, "bnav_rp_point_text_color"));
        // 邮箱
        emailTitle.setTextColor(ResourceUtils.getColor(mContext, "bnav_rp_point_text_color"));
        contactEdit.setBackgroundResource(ResourceUtils.getDrawableId(mContext, "bnav_common_bg_edittext_normal"));
    }

    @Override
    protected void onInitView() {
        // These listeners go onto the view fields that initViews assigned, so they rely on that
        // having run first.
        initTitleBar();
        initTypeLayout();
        initTextWatchers();
    }

    private void initTitleBar() {
        View.OnClickListener mTitleRightBtnListener = new View.OnClickListener() {
            // Time in seconds of the last request actually sent; it starts at 0, so the first tap
            // is never throttled.
            private long lastClickTime;

            @Override
            public void onClick(View v) {
                long curentTime = System.currentTimeMillis() / 1000;
                // A tap within 60 seconds of the last sent report only shows the remaining wait.
                // For example, a send at second 1000 and a tap at second 1045 give a gap of 45 and
                // a message with 15 seconds.
                if (Math.abs(curentTime - lastClickTime) < 60) {
                    long nWaitingTime = Math.abs(60
                            - Math.abs(curentTime - lastClickTime));
                    String title = mActivity.getString(
                            R.string.feedback_too_frequet_error, nWaitingTime);
                    Toast.makeText(mActivity, title,
                            Toast.LENGTH_SHORT).show();
                } else {
                    String contentStr = contentEdit.getText().toString().trim();
                    String contactStr = contactEdit.getText().toString().trim();
                    // Checks run in order (category, non-blank content, then network state); the
                    // first failure shows its toast and nothing is sent. The contact is not
                    // checked.
                    if (selectedType == -1) {
                        Toast.makeText(mActivity, R.string.feedback_type_error,
                                Toast.LENGTH_SHORT).show();
                    } else if (StringUtils.isEmpty(contentStr)) {
                        // Clears the field so any whitespace left in it is removed.
                        contentEdit.setText("");
                        Toast.makeText(mActivity, R.string.feedback_content_error,
                                Toast.LENGTH_SHORT).show();
                    } else if (NetworkUtils.mConnectState == 0) {
                        Toast.makeText(mActivity,
                                mActivity.getString(R.string.network_unconnected),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // The cooldown starts only here, once a request will be sent, so failed
                        // checks do not start the 60-second wait.
                        lastClickTime = curentTime;
                        //选择“其他”时，上报的类型编号为 6
                        if (selectedType == typeNames.length - 1) {
                            selectedType++;
                        }
                        // The values are captured as strings at construction, so later edits to
                        // the form do not change this request.
                        FeedbackTask task = new FeedbackTask(
                                submitCallback,
                                String.valueOf(selectedType),
                                contentStr,
                                contactStr
                        );
                        // The dialog is not cancelable, so the user cannot close it while the
                        // request runs; submitCallback cancels it when the task ends.
                        if (loadingDialog == null) {
                            loadingDialog = mActivity.createLoadingDialog();
                            loadingDialog.setTipText(getString(R.string.feedback_waiting)).setCancelable(false);
                        }
                        if (!loadingDialog.isShowing()) {
                            loadingDialog.show();
                        }

                        // The network call runs on a new plain thread for each submission, away
                        // from the UI thread that handles the click.
                        Thread thread = new Thread(task);
                        thread.start();
                    }
                }
            }
        };

        View.OnClickListener mTitleLeftBtnListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back without a result bundle.
                mNaviFragmentManager.back((Bundle) null);
            }
        };

        titleBar.setLeftOnClickedListener(mTitleLeftBtnListener);
        titleBar.setRightOnClickedListener(mTitleRightBtnListener);
    }


    private void initTypeLayout() {
        View.OnClickListener mFeedBackLayoutClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is filled only once. Its initial icons mark whichever category was
                // selected when the dialog was first built; later selections update the icons
                // through the item click listener.
                if (typeDialog == null) {
                    typeDialog = new ListViewDialog(mActivity)
                            .withTitleTextRes(R.string.feedback_type)
                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // The bounds check ignores positions outside typeNames, but
                                    // the dialog is still dismissed below.
                                    if (position >= 0 && position < typeNames.length) {
                                        selectedType = position;
                                        typeText.setText(getString(typeNames[position]));
                                        // Every visible row is reset to the unselected icon and
                                        // then the tapped row is marked, so only one row shows as
                                        // selected.
                                        for (int i = 0; i < parent.getChildCount(); i++) {
                                            ImageView rowIcon = (ImageView) parent.getChildAt(i).findViewById(R.id.image_view);
                                            rowIcon.setBackgroundResource(R.drawable.bnav_setting_icon_unselected);
                                        }
                                        ImageView imageView = (ImageView) view.findViewById(R.id.image_view);
                                        imageView.setBackgroundResource(R.drawable.bnav_setting_icon_selected);
                                    }
                                    if (typeDialog != null && typeDialog.isShowing()) {
                                        typeDialog.dismiss();
                                    }
                                }
                            });
                    // IconTextItems is an inner class of ListViewDialog, so it is created through
                    // the typeDialog instance.
                    ListViewDialog.IconTextItems simpleHelper = typeDialog.new IconTextItems();
                    for (int i = 0; i < typeNames.length; ++i) {
                        if (selectedType != i) {
                            simpleHelper.addItem(
                                    getString(typeNames[i]),
                                    R.drawable.bnav_setting_icon_unselected);
                        } else {
                            simpleHelper.addItem(
                                    getString(typeNames[i]),
                                    R.drawable.bnav_setting_icon_selected);
                        }
                    }
                }
                typeDialog.show();
            }
        };
        typeLayout.setOnClickListener(mFeedBackLayoutClickListener);
    }

    //初始化输入框内容监听
    private void initTextWatchers() {
        TextWatcher mContentTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                contentEdit.getSelectionStart();
                // Content is capped at 300 characters. Deleting the overflow just before the caret
                // drops it at the caret. For example, 298 characters plus a 5-character paste at
                // the end gives length 303 and caret 303, so 3 characters are removed. An invalid
                // range throws and is only logged.
                int nSelEnd = contentEdit.getSelectionEnd();
                boolean nOverMaxLength = s.length() > 300;
                if (nOverMaxLength) {
                    Toast.makeText(mActivity, R.string.feedback_content_max_length,
                            Toast.LENGTH_SHORT).show();
                    try {
                        int nExcess = s.length() - 300;
                        // If the caret is before position nExcess, the overflow is cut from the
                        // end of the text instead. For example, with 303 characters and the caret
                        // at 2, 2 is less than 3, so nEnd is 303 and characters 300 to 302 are
                        // removed.
                        int nEnd = nSelEnd >= nExcess ? nSelEnd : s.length();
                        s.delete(nEnd - nExcess, nEnd);
                        // Writing the shortened text back fires this watcher again, which then
                        // finds at most 300 characters and does nothing.
                        contentEdit.setTextKeepState(s);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        TextWatcher mContactTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                contactEdit.getSelectionStart();
                int nSelEnd = contactEdit.getSelectionEnd();
                // The contact field uses the same caret-based trimming with a cap of 70
                // characters.
                boolean nOverMaxLength = s.length() > 70;
                if (nOverMaxLength) {
                    Toast.makeText(mActivity, R.string.feedback_contact_max_length,
                            Toast.LENGTH_SHORT).show();
                    try {
                        int nExcess = s.length() - 70;
                        int nEnd = nSelEnd >= nExcess ? nSelEnd : s.length();
                        s.delete(nEnd - nExcess, nEnd);
                        contactEdit.setTextKeepState(s);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                boolean haveChinese = false;
                // Walks from the last character to the first, so each deletion only shifts
                // characters already checked. Each character in U+4E00 to U+9FA5, the common CJK
                // ideographs, is removed, and one toast is shown after the loop.
                for (int i = s.length() - 1; i >= 0; i--) {
                    // If the text has become shorter than i+1, the empty string is used; it never
                    // matches, so nothing is deleted.
                    String substring = i < s.length() ? s.subSequence(i, i + 1).toString() : "";
                    if (substring.matches("[\u4E00-\u9FA5]+")) {
                        haveChinese = true;
                        try {
                            s.delete(i, i + 1);
                            contactEdit.setTextKeepState(s);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (haveChinese) {
                    Toast.makeText(mActivity, R.string.feedback_contact_error,
                            Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Each field gets its own watcher with its own cap.
        contentEdit.addTextChangedListener(mContentTextWatcher);
        contactEdit.addTextChangedListener(mContactTextWatcher);
    }

    @Override
    protected void onUpdateOrientation(int orientation) {
    }

    @Override
    protected void onUpdateStyle(boolean dayStyle) {
        // A theme change reapplies the same colours and backgrounds as at creation.
        applyTheme();
    }

    private void resetForm() {
        // Runs after a successful send; typeText goes back to the prompt string and both fields
        // are emptied.
        selectedType = -1;
        typeText.setText(R.string.feedback_type);
        contentEdit.setText("");
        contactEdit.setText("");
    }

    /**
     * Carries the outcome of one FeedbackTask; its methods are called on the task's worker thread.
     */
    public interface FeedbackSubmitCallback {
        void onSuccess();

        void onFailure(Exception e);
    }

    /**
     * Cancels the loading dialog and passes the outcome to handler as a message, so the toast and
     * the form reset run on the handler's thread, not on the worker.
     */
    final FeedbackSubmitCallback submitCallback
            = new FeedbackSubmitCallback() {
        @Override
        public void onSuccess() {
            if (loadingDialog.isShowing()) {
                loadingDialog.cancel();
            }
            handler.sendMessage(handler.obtainMessage(FEEDBACK_SUCCESS));
        }

        @Override
        public void onFailure(Exception e) {
            if (loadingDialog.isShowing()) {
                loadingDialog.cancel();
            }
            handler.sendMessage(handler.obtainMessage(FEEDBACK_FAIL));
        }
    };

    /**
     * Built with the no-argument constructor while the fragment is constructed, so it delivers on
     * the looper of that thread. Success shows a toast and clears the form; failure only shows a
     * toast and keeps the input.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FEEDBACK_SUCCESS:
                    Toast.makeText(mContext, mContext.getString(
                            R.string.feedback_success), Toast.LENGTH_SHORT).show();
                    resetForm();
                    break;
                case FEEDBACK_FAIL:
                    Toast.makeText(mContext, mContext.getString(
                            R.string.feedback_failure), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Sends one report and passes the outcome to its callback. Each task builds its own HTTP
     * client with a 3-second connect timeout and a 5-second read timeout.
     */
    private class FeedbackTask implements Runnable {
        private int connectTimeout = 3000;
        private int socketTimeout = 5000;
        private JSONObject jobj = null;
        private HttpParams httpParams = new BasicHttpParams();
        private DefaultHttpClient httpClient;
        private FeedbackSubmitCallback callback;
        private String type;
        private String content;
        private String contact;

        public FeedbackTask(FeedbackSubmitCallback callback,
                            String type, String content, String contact) {
            super();
            HttpConnectionParams.setConnectionTimeout(httpParams, connectTimeout);
            HttpConnectionParams.setSoTimeout(httpParams, socketTimeout);
            httpClient = new DefaultHttpClient(httpParams);
            this.callback = callback;
            this.type = type;
            this.content = content;
            this.contact = contact;
        }

        @Override
        public void run() {
            try {
                String strImei = VDeviceAPI.getImei();        //1.imei
                String strMacAddr = VDeviceAPI.getMacAddress();    //2.macaddr

                // The device id is the MD5 of the IMEI and MAC address joined together; the token
                // is the MD5 of "suggest", that id and a fixed key string, so it differs from
                // device to device.
                String strDeviceUid = Md5.md5s(strImei + strMacAddr);        //1.  md5(imei + macaddr)
                // Spaces are removed from the phone model name before it is sent.
                String strDeviceName = VDeviceAPI.getPhoneType().replace(" ", "");        //2.  phone name
                String token = Md5.md5s("suggest" + strDeviceUid + "YOUR_FEEDBACK_SECRET");
                // Form fields for the request; suggestion_type carries the adjusted category index
                // as text.
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                //上传数据
                params.add(new BasicNameValuePair("device_uid", strDeviceUid));
                params.add(new BasicNameValuePair("device_name", strDeviceName));
                params.add(new BasicNameValuePair("token", token));
                params.add(new BasicNameValuePair("suggestion", content));
                params.add(new BasicNameValuePair("contact", contact));
                params.add(new BasicNameValuePair("suggestion_type", type));
                params.add(new BasicNameValuePair("os_version", Utils.getSystemVersion(mContext)));
                params.add(new BasicNameValuePair("app_version", Utils.getVersionName(mContext)));

                String str_url = "http://suggest.example/mis/reactor/suggest?";

                HttpPost httpPost = new HttpPost(str_url);
                // Fields are form-encoded as UTF-8, so Chinese text in the content is kept intact.
                httpPost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
                // Allows up to two retries, even for requests already sent, so the server may
                // receive the same report more than once.
                httpClient.setHttpRequestRetryHandler(
                        new DefaultHttpRequestRetryHandler(2, true)
                );
                HttpResponse httpResponse = httpClient.execute(httpPost);
                String result = EntityUtils.toString(httpResponse.getEntity());
                // An empty body, a non-zero errno, or a body without an integer errno all count as
                // failure; only errno 0 is success.
                if (TextUtils.isEmpty(result)) {
                    callback.onFailure(null);
                } else {
                    try {
                        int errno = new JSONObject(result).getInt("errno");
                        if (errno != 0) {
                            callback.onFailure(null);
                        } else {
                            callback.onSuccess();
                        }
                    } catch (JSONException e) {
                        callback.onFailure(e);
                        e.printStackTrace();
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                callback.onFailure(e);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                callback.onFailure(e);
            } catch (IOException e) {
                e.printStackTrace();
                callback.onFailure(e);
            } finally {
                // Runs on every exit path and releases this task's connections; the client is not
                // used again after this.
                httpClient.getConnectionManager().shutdown();
            }
        }
    }
}
