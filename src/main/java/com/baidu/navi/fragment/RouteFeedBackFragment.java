/*
 * Lets the user report navigation problems by ticking options in up to three tabbed checklists
 * (route, location, voice), typing a suggestion of at most 300 characters and a contact of at most
 * 70, and posting the combined text as a form to a feedback endpoint. onCreateContentView finds
 * the views and wires the title bar and text watchers. onInitView then reads the trajectory from
 * the show bundle, builds the tabs and calls initLists, which creates the adapters and the per-tab
 * selection lists that the item listeners fill. Submitting runs a FeedbackTask on a new thread.
 * Its callback posts a message to the handler, which closes the progress dialog and, on success,
 * clears all inputs. Accepted submissions are throttled to one per 60 seconds through a static
 * timestamp.
 */
package com.baidu.navi.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navi.hd.R;
import com.baidu.navi.misc.StatHelper;
import com.baidu.navi.util.ResourceUtils;
import com.baidu.navi.view.CardListAdapter;
import com.baidu.navi.view.CommonTitleBar;
import com.baidu.navi.view.LoadingDialog;
import com.baidu.navisdk.comapi.trajectory.NaviTrajectory;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.vi.VDeviceAPI;
import com.baidu.sapi2.security.Md5;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

public class RouteFeedBackFragment extends ContentFragment {

    /**
     * Time of the last accepted submission, in seconds since the epoch. It is static, so the
     * 60-second throttle holds across instances of this fragment. It starts at 0, so the first
     * submission passes.
     */
    private static long lastSubmitTime = 0;
    private LoadingDialog progressDialog = null;
    private ViewGroup rootView;
    private CommonTitleBar titleBar;
    private EditText suggestionEdit, contactEdit;
    private LinearLayout tabLayout;

    /**
     * Copied from the trajectory in the show bundle. It stays null when there is none, and Java
     * string concatenation then appends it as "null" to the feedback text.
     */
    private String trackUuid;
    /**
     * Trajectory origin type. A value of 1 leaves out the route tab. Only 0, which is also the
     * default when no trajectory is passed, attaches an adapter to the route list.
     */
    private int trackFromType;

    private TextView routeTabTitle, locationTabTitle, ttsTabTitle;
    private View routeTab, locationTab, ttsTab;

    private FeedbackListAdapter routeAdapter, locationAdapter, ttsAdapter;
    private List<Map<String, Object>> routeItems, locationItems, ttsItems;
    /**
     * Ticked rows per tab, stored as decimal position strings in click order. buildFeedbackText
     * parses them back to index the option arrays.
     */
    private ArrayList<String> routeSelected, locationSelected, ttsSelected;
    private ListView routeListView, locationListView, ttsListView;

    /**
     * Row labels for the three lists. Array order must match list positions, because selections
     * are stored as row indexes into these arrays.
     */
    String[] routeOptions = {"路线不好走", "规划的路线有误", "目的地位置有误", "有收费路段"};
    String[] locationOptions = {"定位不准", "GPS信号易丢失", "定位时间长"};
    String[] ttsOptions = {"播报内容有误", "播报时机不好", "听不懂播报内容", "播报太频繁"};

    private TabHost tabHost;

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        rootView = (ViewGroup) inflater.inflate(R.layout.frag_route_feedback,
                null);
        titleBar = (CommonTitleBar) rootView.findViewById(R.id.title_bar);
        tabLayout = (LinearLayout) rootView
                .findViewById(R.id.layout_feedbakc_tab);
        suggestionEdit = (EditText) rootView
                .findViewById(R.id.et_route_feedback_suggestion);
        contactEdit = (EditText) rootView
                .findViewById(R.id.et_route_feedback_contact);
        // Each tab indicator is a separate inflation of the same item layout. Only the route title
        // is looked up here; the other two titles are found in onInitView.
        routeTab = inflater.inflate(R.layout.mileage_tab_item, null);
        locationTab = inflater.inflate(R.layout.mileage_tab_item, null);
        ttsTab = inflater.inflate(R.layout.mileage_tab_item, null);
        routeTabTitle = (TextView) routeTab.findViewById(R.id.tv_tab_title);
        tabHost = (TabHost) rootView.findViewById(R.id.tabhost_route_feedback);

        titleBar.setLeftOnClickedListener(createBackListener());
        titleBar.setRightOnClickedListener(createSubmitListener());

        suggestionEdit.addTextChangedListener(suggestionWatcher);
        contactEdit.addTextChangedListener(contactWatcher);

        return rootView;
    }

    @Override
    protected void onInitView() {
        // readTrackArguments must run before the branch below, because trackFromType chooses the
        // tab set. TabHost.setup is required before addTab when the host is found by id.
        readTrackArguments();
        tabHost.setup();

        final int selectedTextColor = 0xff959595;
        final int dayTextColor = 0xff333333;

        // from type 1: no route tab, only location and tts
        if (trackFromType == 1) {
            // In this branch the route tab and route list are never added, so routeListView keeps
            // its null default. The location tab comes first and gets the selected look: a
            // transparent background and selectedTextColor.
            routeTabTitle.setText("路线问题");

            final boolean isDayStyle = mActivity.isDayStyle();
            routeTabTitle
                    .setTextColor(isDayStyle ? selectedTextColor : 0xff7d8487);

            locationTabTitle = (TextView) locationTab
                    .findViewById(R.id.tv_tab_title);
            locationTab.setBackgroundColor(Color.TRANSPARENT);
            locationTabTitle.setText("定位问题");
            locationTabTitle
                    .setTextColor(isDayStyle ? selectedTextColor : 0xff7d8487);

            ttsTabTitle = (TextView) ttsTab.findViewById(R.id.tv_tab_title);
            ttsTab.setBackgroundResource(ResourceUtils.getDrawableId(mContext,
                    "bnav_feedback_tab_right"));
            ttsTabTitle.setText("语音问题");
            ttsTabTitle
                    .setTextColor(isDayStyle ? dayTextColor : 0xffb2bdc1);

            tabHost.addTab(tabHost.newTabSpec("location").setIndicator(locationTab)
                    .setContent(R.id.tab_location));
            tabHost.addTab(tabHost.newTabSpec("tts").setIndicator(ttsTab)
                    .setContent(R.id.tab_tts));

            locationListView = (ListView) tabHost
                    .findViewById(R.id.lv_route_feedback_location);
            ttsListView = (ListView) tabHost.findViewById(R.id.lv_route_feedback_tts);

            tabHost.setOnTabChangedListener(createTabChangeListener());

            locationListView.setOnItemClickListener(createLocationItemListener());
            ttsListView.setOnItemClickListener(createTtsItemListener());
        } else {
            // Three tabs are added in route, location, tts order. Route is shown first, so it gets
            // the selected text color, while the other two get the middle and right backgrounds
            // and the normal color.
            routeTabTitle.setText("路线问题");
            final boolean isDayStyle = mActivity.isDayStyle();
            routeTabTitle
                    .setTextColor(isDayStyle ? selectedTextColor : 0xff7d8487);

            locationTabTitle = (TextView) locationTab
                    .findViewById(R.id.tv_tab_title);
            locationTab.setBackgroundResource(ResourceUtils.getDrawableId(mContext,
                    "bnav_feedback_tab_middle"));
            locationTabTitle.setText("定位问题");
            locationTabTitle
                    .setTextColor(isDayStyle ? dayTextColor : 0xffb2bdc1);

            ttsTabTitle = (TextView) ttsTab.findViewById(R.id.tv_tab_title);
            ttsTab.setBackgroundResource(ResourceUtils.getDrawableId(mContext,
                    "bnav_feedback_tab_right"));
            ttsTabTitle.setText("语音问题");
            ttsTabTitle
                    .setTextColor(isDayStyle ? dayTextColor : 0xffb2bdc1);

            tabHost.addTab(tabHost.newTabSpec("route").setIndicator(routeTab)
                    .setContent(R.id.tab_route));
            tabHost.addTab(tabHost.newTabSpec("location").setIndicator(locationTab)
                    .setContent(R.id.tab_location));
            tabHost.addTab(tabHost.newTabSpec("tts").setIndicator(ttsTab)
                    .setContent(R.id.tab_tts));

            routeListView = (ListView) tabHost
                    .findViewById(R.id.lv_route_feedback_route);
            locationListView = (ListView) tabHost
                    .findViewById(R.id.lv_route_feedback_location);
            ttsListView = (ListView) tabHost.findViewById(R.id.lv_route_feedback_tts);

            tabHost.setOnTabChangedListener(createTabChangeListener());

            routeListView.setOnItemClickListener(createRouteItemListener());
            locationListView.setOnItemClickListener(createLocationItemListener());
            ttsListView.setOnItemClickListener(createTtsItemListener());
        }

        // Runs last because it needs the list views found above. It also reads trackFromType to
        // decide whether the route list gets an adapter.
        initLists();
    }

    /**
     * Empty, so colors chosen in onInitView and initLists are not refreshed on a style switch
     * until the lists are rebuilt.
     */
    @Override
    protected void onUpdateStyle(boolean isDayStyle) {
    }


    @Override
    protected void onUpdateOrientation(int orientation) {

    }

    @Override
    public void onStart() {
        super.onStart();

        // Sets a soft-input mode for the window while this screen is shown; onDestroyView puts a
        // different mode back.
        mActivity.getWindow().setSoftInputMode(20);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Restores the window's soft-input mode, then drops focus from both fields and hides the
        // keyboard so it does not stay open over the next screen.
        mActivity.getWindow().setSoftInputMode(32);

        suggestionEdit.clearFocus();
        contactEdit.clearFocus();

        InputMethodManager imm = (InputMethodManager) mActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(rootView.getApplicationWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Looks for a trajectory under "KEY_TRACK". If the bundle or the entry is missing, trackUuid
     * and trackFromType keep their current values (null and 0 on first use).
     */
    private void readTrackArguments() {
        if (mShowBundle != null) {
            NaviTrajectory mNaviTrajectory = null;
            if (mShowBundle.containsKey("KEY_TRACK")) {
                mNaviTrajectory = (NaviTrajectory) mShowBundle
                        .getSerializable("KEY_TRACK");
            }
            if (mNaviTrajectory != null) {
                trackUuid = mNaviTrajectory.mUUID;
                trackFromType = mNaviTrajectory.mFromType;
            }
        }
    }

    private OnClickListener createBackListener() {
        OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaves this screen without passing a result bundle.
                mNaviFragmentManager.back((Bundle) null);
            }
        };
        return listener;
    }

    private OnClickListener createSubmitListener() {
        OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(View v) {

                StatHelper.logEvent(mContext, "10491", "10491");

                // Measured in seconds to match lastSubmitTime. The abs also turns a clock that
                // moved backwards into a positive gap.
                long curentTime = System.currentTimeMillis() / 1000;
                // 同一人反馈时间间隔不能太短check
                if (Math.abs(curentTime - lastSubmitTime) < 60) {
                    // Remaining wait is 60 minus the gap. Example: last submit at 1000 and now
                    // 1040 gives a gap of 40, so the toast reports 20 seconds.
                    long nWaitingTime = Math
                            .abs(60 - Math.abs(curentTime - lastSubmitTime));
                    String title = mActivity.getString(
                            R.string.feedback_too_frequet_error, nWaitingTime);
                    Toast.makeText(mActivity, title, Toast.LENGTH_SHORT).show();
                } else {
                    // Checks run in order: network first, then content. lastSubmitTime is set only
                    // when a task is actually started, so rejected attempts do not restart the
                    // wait, but a failed upload still does.
                    if (NetworkUtils.isNetworkAvailable(mContext)) {
                        String strContent = buildFeedbackText();
                        if (hasFeedbackInput()) {
                            lastSubmitTime = curentTime;
                            FeedbackTask task = new FeedbackTask(
                                    feedbackCallback, strContent, contactEdit
                                            .getText().toString());
                            // The upload runs on a plain thread and the dialog is shown after
                            // starting it; the handler dismisses the dialog when the callback
                            // posts a result.
                            Thread thread = new Thread(task);
                            thread.start();
                            showProgressDialog();
                        } else {
                            Toast.makeText(
                                    mContext,
                                    "请至少选择一项问题或输入反馈内容",
                                    Toast.LENGTH_SHORT)
                                    .show();
                        }
                    } else {
                        Toast.makeText(mContext, "网络不可用，请检查网络设置",
                                Toast.LENGTH_SHORT)
                                .show();
                    }
                }

            }
        };
        return listener;
    }

    /**
     * Called on the FeedbackTask thread. It only forwards the outcome to handler as message code
     * -1 (success) or -2 (failure) and discards the exception, so all UI work happens on the
     * handler's thread.
     */
    final FeedbackCallback feedbackCallback = new FeedbackCallback() {
        @Override
        public void onSuccess() {
            handler.sendMessage(handler.obtainMessage(-1));
        }

        @Override
        public void onFailure(Exception e) {
            handler.sendMessage(handler.obtainMessage(-2));
        }
    };

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs this fragment. The dialog and toast work below runs there.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case -1:
                dismissProgressDialog();
                // Success clears both text fields and rebuilds the lists, which also empties the
                // selection lists. A failure keeps the input so the user can retry.
                resetInputs();
                Toast.makeText(mContext, "提交反馈成功", Toast.LENGTH_SHORT).show();
                break;

            case -2:
                dismissProgressDialog();
                Toast.makeText(mContext, "提交反馈失败，请检查网络", Toast.LENGTH_SHORT)
                        .show();
                break;

            default:
                break;
            }
        }

    };

    /**
     * Outcome of one submission. onFailure may receive null when the server answered with empty
     * text or a non-zero errno.
     */
    public interface FeedbackCallback {
        void onSuccess();

        void onFailure(Exception e);
    }

    /**
     * One-shot upload. Each instance owns its own HttpClient, and run shuts it down in finally, so
     * an instance is used for a single request.
     */
    private class FeedbackTask implements Runnable {
        /**
         * Milliseconds allowed for connecting and for waiting on socket data.
         */
        private int connectTimeout = 3000;
        private int socketTimeout = 5000;
        private JSONObject responseJson = null;
        private HttpParams httpParams = new BasicHttpParams();
        private DefaultHttpClient httpClient;
        private FeedbackCallback callback;
        private String content;
        private String contact;

        public FeedbackTask(FeedbackCallback callback, String content,
                String contact) {
            // 设置连接超时和 Socket 超时
            HttpConnectionParams.setConnectionTimeout(httpParams,
                    connectTimeout);
            HttpConnectionParams.setSoTimeout(httpParams, socketTimeout);
            httpClient = new DefaultHttpClient(httpParams);
            this.callback = callback;
            this.content = content;
            this.contact = contact;
        }

        @Override
        public void run() {

            try {
                // 添加参数
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // The device id is the MD5 of the IMEI concatenated with the MAC address. The
                // token is the MD5 of "suggest", that id and a fixed suffix, so the receiving side
                // must rebuild it with the same recipe.
                String strImei = VDeviceAPI.getImei();
                String strMacAddr = VDeviceAPI.getMacAddress();
                String strDeviceUid = Md5.md5s(strImei + strMacAddr);
                String strDeviceName = VDeviceAPI.getPhoneType();
                // Spaces are stripped from the phone type before it is sent.
                strDeviceName = strDeviceName.replace(" ", "");
                String token = Md5.md5s("suggest" + strDeviceUid
                        + "<token-salt>");
                String strOsVersion = VDeviceAPI.getOsVersion();
                String strAppVersion = Integer
                        .toString(VDeviceAPI.getAppVersionCode());
                // suggestion_type is always sent as "5".
                String mType = "5";

                params.add(new BasicNameValuePair("device_uid", strDeviceUid));
                params.add(new BasicNameValuePair("token", token));
                params.add(new BasicNameValuePair("suggestion", content));
                params.add(new BasicNameValuePair("suggestion_type", mType));
                params.add(new BasicNameValuePair("contact", contact));
                params.add(new BasicNameValuePair("device_name", strDeviceName));
                params.add(new BasicNameValuePair("os_version", strOsVersion));
                params.add(new BasicNameValuePair("app_version", strAppVersion));
                // 请求
                HttpPost httpPost = new HttpPost(
                        "https://app.example/feedback/post");
                // Sent as a URL-encoded form body in UTF-8. This encoding argument is what the
                // UnsupportedEncodingException handler below covers.
                httpPost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));

                // 设置重试请求
                httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(
                        2, true));
                HttpResponse reponse = httpClient.execute(httpPost);
                // Possible outcomes: an empty body gives onFailure(null); an "errno" of 0 gives
                // onSuccess; a non-zero errno gives onFailure(null). Unparsable JSON or a missing
                // "errno" throws JSONException and gives onFailure(e).
                String result = EntityUtils.toString(reponse.getEntity());
                LogUtil.e("debug3.2", result);
                if (TextUtils.isEmpty(result)) {
                    callback.onFailure(null);
                } else {
                    try {
                        JSONObject obj = new JSONObject(result);
                        if (obj.getInt("errno") != 0) {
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
                // Runs on every path and releases this task's connections.
                httpClient.getConnectionManager().shutdown();
            }

        }
    }

    /*
     * 建议限制300字
     */
    private TextWatcher suggestionWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Trims the text back to 300 characters by removing the overflow just before the
            // selection end, usually the tail of what was just typed or pasted. Example: pasting
            // 20 characters at the end of a 290-character text gives length 310 and an extra of
            // 10, so characters 300 to 309 are dropped and the first 10 pasted remain. Math.max
            // keeps the cut start at 0 when the cursor is closer to the start than the overflow
            // length.
            int nSelStart = suggestionEdit.getSelectionStart();
            int nSelEnd = suggestionEdit.getSelectionEnd();
            boolean nOverMaxLength = s.length() > 300 ? true
                    : false;
            if (nOverMaxLength) {
                Toast.makeText(mActivity,
                        R.string.feedback_content_max_length, Toast.LENGTH_SHORT)
                        .show();
                try {
                    // delete more characters
                    int nExtra = s.length() - 300;
                    int nCutStart = Math.max(0, nSelEnd - nExtra);
                    // Editing s here fires afterTextChanged again. That nested call sees at most
                    // 300 characters and does nothing more.
                    s.delete(nCutStart, nCutStart + nExtra);
                    suggestionEdit.setTextKeepState(s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /*
     * 联系方式限制70字，拒绝中文
     */
    private TextWatcher contactWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Applies the same overflow trim as the suggestion field with a 70-character limit,
            // then removes every character in the U+4E00 to U+9FA5 range.
            int nSelStart = contactEdit.getSelectionStart();
            int nSelEnd = contactEdit.getSelectionEnd();

            boolean nOverMaxLength = s.length() > 70 ? true
                    : false;
            if (nOverMaxLength) {
                Toast.makeText(mActivity, R.string.feedback_contact_max_length,
                        Toast.LENGTH_SHORT).show();
                try {
                    // delete more characters
                    int nExtra = s.length() - 70;
                    int nCutStart = Math.max(0, nSelEnd - nExtra);
                    s.delete(nCutStart, nCutStart + nExtra);
                    contactEdit.setTextKeepState(s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            String text = s.toString();
            // 判断是否存在中文
            boolean isChinese = false;
            // Scans backwards from the end. After each step the index is clamped to the current
            // length, so deletions, including any made by nested watcher calls, cannot push it
            // past the text. Example: "ab中c" checks c, deletes 中 leaving "abc", then continues at
            // index 1 with b.
            for (int i = s.length() - 1; i >= 0; i = Math.min(i, s.length()) - 1) {
                String input = s.subSequence(i, i + 1).toString();
                if (input.matches("[\u4E00-\u9FA5]")) {
                    isChinese = true;
                    try {
                        // delete more characters
                        s.delete(i, i + 1);
                        contactEdit.setTextKeepState(s);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Shown once per watcher call that removed at least one character.
            if (isChinese) {
                // 包含中文
                Toast.makeText(mActivity, R.string.feedback_contact_error,
                        Toast.LENGTH_SHORT).show();
            }

        }
    };

    /**
     * Contact text is ignored here. Input counts only if a row is ticked in any tab or the trimmed
     * suggestion is non-empty. This needs initLists to have run, because the selection lists are
     * created there.
     */
    protected boolean hasFeedbackInput() {
        boolean hasInput = false;
        hasInput = !locationSelected.isEmpty() || !routeSelected.isEmpty()
                || !ttsSelected.isEmpty();

        String suggestionStr = suggestionEdit.getText().toString().trim();
        hasInput = hasInput || !suggestionStr.isEmpty();
        return hasInput;
    }

    /**
     * Builds one string from each category label, followed by "[opt|opt|...|]" when that tab has
     * ticks (in click order). It then appends the untrimmed suggestion and the trajectory id label
     * with trackUuid. Example: ticking route rows 1 then 0 and nothing else gives the route label,
     * "[" + option 1 + "|" + option 0 + "|]", then the location label, the voice label, the
     * suggestion and the id suffix.
     */
    protected String buildFeedbackText() {
        String feedBackStr = "";
        feedBackStr += "路线问题";
        if (!routeSelected.isEmpty()) {
            feedBackStr += "[";
            for (String position : routeSelected) {
                // Integer.valueOf turns the stored position string back into an index into the
                // matching option array.
                feedBackStr += routeOptions[Integer.valueOf(position)];
                feedBackStr += "|";
            }
            feedBackStr += "]";
        }
        feedBackStr += "定位问题";
        if (!locationSelected.isEmpty()) {
            feedBackStr += "[";
            for (String position : locationSelected) {
                feedBackStr += locationOptions[Integer.valueOf(position)];
                feedBackStr += "|";
            }
            feedBackStr += "]";
        }
        feedBackStr += "语音问题";
        if (!ttsSelected.isEmpty()) {
            feedBackStr += "[";
            for (String position : ttsSelected) {
                feedBackStr += ttsOptions[Integer.valueOf(position)];
                feedBackStr += "|";
            }
            feedBackStr += "]";
        }
        feedBackStr += suggestionEdit.getText().toString();
        // 轨迹ID放在最后
        feedBackStr += "轨迹ID = " + trackUuid;
        return feedBackStr;
    }

    /**
     * Restyles all three indicators for the chosen tab id. The selected one gets a transparent
     * background and the selected text color; the others get their left, middle or right
     * background and the normal color. An unknown id changes nothing.
     */
    private OnTabChangeListener createTabChangeListener() {
        OnTabChangeListener listener = new OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                final int selectedTextColor = 0xff959595;
                final int dayTextColor = 0xff333333;
                final boolean isDayStyle = mActivity.isDayStyle();
                if (tabId.equals("route")) {
                    routeTab.setBackgroundColor(Color.TRANSPARENT);
                    locationTab.setBackgroundResource(ResourceUtils.getDrawableId(mContext,
                            "bnav_feedback_tab_middle"));
                    ttsTab.setBackgroundResource(ResourceUtils.getDrawableId(mContext,
                            "bnav_feedback_tab_right"));
                    routeTabTitle
                            .setTextColor(isDayStyle ? selectedTextColor : 0xff7d8487);

                    locationTabTitle
                            .setTextColor(isDayStyle ? dayTextColor : 0xffb2bdc1);
                    ttsTabTitle
                            .setTextColor(isDayStyle ? dayTextColor : 0xffb2bdc1);
                } else if (tabId.equals("location")) {
                    routeTab.setBackgroundResource(ResourceUtils.getDrawableId(mContext,
                            "bnav_feedback_tab_left"));
                    locationTab.setBackgroundColor(Color.TRANSPARENT);
                    ttsTab.setBackgroundResource(ResourceUtils.getDrawableId(mContext,
                            "bnav_feedback_tab_right"));
                    routeTabTitle
                            .setTextColor(isDayStyle ? dayTextColor : 0xffb2bdc1);

                    locationTabTitle
                            .setTextColor(isDayStyle ? selectedTextColor : 0xff7d8487);
                    ttsTabTitle
                            .setTextColor(isDayStyle ? dayTextColor : 0xffb2bdc1);
                } else if (tabId.equals("tts")) {
                    routeTab.setBackgroundResource(ResourceUtils.getDrawableId(mContext,
                            "bnav_feedback_tab_left"));
                    locationTab.setBackgroundResource(ResourceUtils.getDrawableId(mContext,
                            "bnav_feedback_tab_middle"));
                    ttsTab.setBackgroundColor(Color.TRANSPARENT);
                    routeTabTitle
                            .setTextColor(isDayStyle ? dayTextColor : 0xffb2bdc1);

                    locationTabTitle
                            .setTextColor(isDayStyle ? dayTextColor : 0xffb2bdc1);
                    ttsTabTitle
                            .setTextColor(isDayStyle ? selectedTextColor : 0xff7d8487);
                }
            }
        };
        return listener;
    }

    /**
     * Toggles the checkbox found in the clicked row view and mirrors the new state in ttsSelected.
     * The contains checks keep each position in the list at most once.
     */
    private OnItemClickListener createTtsItemListener() {
        OnItemClickListener listener = new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                CheckBox mCheckBox = (CheckBox) view
                        .findViewById(R.id.cb_rank_list);
                String positionKey = Integer.toString(position);
                if (!mCheckBox.isChecked()) {
                    mCheckBox.setChecked(true);
                    if (!ttsSelected.contains(positionKey)) {
                        ttsSelected.add(positionKey);
                    }
                } else {
                    mCheckBox.setChecked(false);
                    if (ttsSelected.contains(positionKey)) {
                        ttsSelected.remove(positionKey);
                    }
                }
            }
        };
        return listener;
    }

    /**
     * Same toggle as the voice listener, recording positions in locationSelected.
     */
    private OnItemClickListener createLocationItemListener() {
        OnItemClickListener listener = new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                CheckBox mCheckBox = (CheckBox) view
                        .findViewById(R.id.cb_rank_list);
                String positionKey = Integer.toString(position);
                if (!mCheckBox.isChecked()) {
                    mCheckBox.setChecked(true);
                    if (!locationSelected.contains(positionKey)) {
                        locationSelected.add(positionKey);
                    }
                } else {
                    mCheckBox.setChecked(false);
                    if (locationSelected.contains(positionKey)) {
                        locationSelected.remove(positionKey);
                    }
                }
            }
        };
        return listener;
    }

    /**
     * Same toggle as the voice listener, recording positions in routeSelected.
     */
    private OnItemClickListener createRouteItemListener() {
        OnItemClickListener listener = new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                CheckBox mCheckBox = (CheckBox) view
                        .findViewById(R.id.cb_rank_list);
                String positionKey = Integer.toString(position);
                if (!mCheckBox.isChecked()) {
                    mCheckBox.setChecked(true);
                    if (!routeSelected.contains(positionKey)) {
                        routeSelected.add(positionKey);
                    }
                } else {
                    mCheckBox.setChecked(false);
                    if (routeSelected.contains(positionKey)) {
                        routeSelected.remove(positionKey);
                    }
                }
            }
        };
        return listener;
    }

    /**
     * Creates fresh item and selection lists, so calling it again from resetInputs also drops all
     * ticks. Each option becomes a map whose "content" key is bound to the row text view.
     */
    private void initLists() {
        routeItems = new ArrayList<Map<String, Object>>();
        locationItems = new ArrayList<Map<String, Object>>();
        ttsItems = new ArrayList<Map<String, Object>>();

        routeSelected = new ArrayList<String>();
        locationSelected = new ArrayList<String>();
        ttsSelected = new ArrayList<String>();

        for (int i = 0; i < routeOptions.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("content", routeOptions[i]);
            routeItems.add(map);
        }
        for (int i = 0; i < locationOptions.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("content", locationOptions[i]);
            locationItems.add(map);
        }
        for (int i = 0; i < ttsOptions.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("content", ttsOptions[i]);
            ttsItems.add(map);
        }

        boolean dayStyle = mActivity.isDayStyle();
        tabLayout.setBackgroundResource(ResourceUtils.getDrawableId(mContext,
                "bnav_common_bg_card_normal"));

        // Only type 0 gets a route adapter. With type 1, routeListView is null and is not touched
        // here.
        if (trackFromType == 0) {
            // 路线
            routeAdapter = new FeedbackListAdapter(mContext, routeItems,
                    R.layout.route_feedback_list_item, new String[]{"content"},
                    new int[]{R.id.tv_rank_list_rank}, dayStyle);

            routeListView.setAdapter(routeAdapter);
            adjustListViewHeight(routeListView);
        }

        // 定位
        locationAdapter = new FeedbackListAdapter(mContext,
                locationItems, R.layout.route_feedback_list_item, new String[]{"content"},
                new int[]{R.id.tv_rank_list_rank}, dayStyle);
        locationListView.setAdapter(locationAdapter);
        // 语音
        ttsAdapter = new FeedbackListAdapter(mContext, ttsItems,
                R.layout.route_feedback_list_item, new String[]{"content"},
                new int[]{R.id.tv_rank_list_rank}, dayStyle);
        ttsListView.setAdapter(ttsAdapter);
        // Heights are fixed after setAdapter, because adjustListViewHeight returns early for a
        // list without an adapter.
        adjustListViewHeight(locationListView);
        adjustListViewHeight(ttsListView);
    }

    /**
     * List adapter that restyles each row after the base class binds it. isDayStyle is fixed when
     * the adapter is constructed.
     */
    private class FeedbackListAdapter extends CardListAdapter {

        boolean isDayStyle = true;

        public FeedbackListAdapter(Context context,
                List<? extends Map<String, ?>> data, int resource,
                String[] from, int[] to, boolean isDayStyle) {
            super(context, data, resource, from, to);

            this.isDayStyle = isDayStyle;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            applyItemStyle(view, position);

            return view;
        }

        /**
         * Applies the pressed-mask background and the day or night text color on every getView
         * call, so recycled rows are restyled as well.
         */
        private void applyItemStyle(View convertView, int position) {
            convertView
                    .setBackgroundResource(ResourceUtils.getDrawableId(mContext,
                            "bnav_common_bg_pressed_mask_selector"));

            TextView userTV = (TextView) convertView
                    .findViewById(R.id.tv_rank_list_rank);
            userTV.setTextColor(isDayStyle ? 0xff333333 : 0xffb2bdc1);
        }
    }

    /**
     * Creates a new dialog only when none is showing. Cancelling it just dismisses it; the upload
     * thread keeps running, and its result is still handled by handler.
     */
    private void showProgressDialog() {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new LoadingDialog(mActivity);
            progressDialog
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface arg0) {
                            dismissProgressDialog();
                        }
                    });
            progressDialog.show();
        }
    }

    /**
     * Clears the reference after dismissing so showProgressDialog builds a new dialog next time.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Clears both text fields and rebuilds all lists and selections through initLists.
     */
    private void resetInputs() {
        suggestionEdit.setText("");
        contactEdit.setText("");
        initLists();
    }

    /**
     * Fixes the list height to fit every row: it sums each row's measured height, using
     * unconstrained measure specs (0 is MeasureSpec.UNSPECIFIED), plus one divider between each
     * pair of rows. Example: 4 rows of 60 px with 2 px dividers give 240 + 2 * 3 = 246.
     */
    public void adjustListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Each row is created fresh through getView with no convertView, only for measuring.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }
}
