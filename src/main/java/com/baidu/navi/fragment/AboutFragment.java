/*
 * Runs the About screen: it shows the app version, share, service-terms, contact and website
 * links, and it checks for, downloads and installs a newer app package. Tapping update runs the
 * version check on a worker thread, which posts message 5560 to msgHandler; a positive result
 * opens an update dialog. Accepting it registers msgHandler and dataObserver, clears any earlier
 * app data and starts the download. Both listeners then drive one progress dialog through shared
 * fields and end in installApk or an error text. They are unregistered on finish, failure, cancel
 * or onDestroy.
 */
package com.baidu.navi.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navi.hd.R;
import com.baidu.navi.misc.StatHelper;
import com.baidu.navi.theme.ResourceUtils;
import com.baidu.navi.view.AlertDialogBuilder;
import com.baidu.navi.view.CommonTitleBar;
import com.baidu.navi.view.DownloadNotifier;
import com.baidu.navi.view.LoadingDialog;
import com.baidu.navi.view.NaviDialog;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.base.MsgHandler;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataManager;
import com.baidu.navisdk.comapi.offlinedata.BNOfflineDataObserver;
import com.baidu.navisdk.model.datastruct.ApkInfo;
import com.baidu.navisdk.model.datastruct.CheckNewInfo;
import com.baidu.navisdk.util.SysOSAPI;
import com.baidu.navisdk.util.common.ForbidDaulClickUtils;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.logic.OfflineDataUtil;
import com.baidu.navisdk.vi.VMsg;

public class AboutFragment extends ContentFragment {

    private View contentView;
    private TextView versionText;
    private TextView updateText;
    private TextView serviceTermsText;
    private TextView contactText;
    private TextView webUrlText;
    private TextView percentText;
    private TextView downloadText;
    private TextView shareText;
    protected LoadingDialog checkDialog;
    private ProgressBar progressBar;
    private NaviDialog downloadDialog;
    /**
     * Size of the offered package as display text, set in showUpdateDialog and reused as the total
     * after the slash in every progress string.
     */
    private String apkSizeText;
    /**
     * Written by the check thread and read by msgHandler on 5560, so it must be set before the
     * message is sent.
     */
    private boolean newApkFound;
    /**
     * Replaced with a new object on each check and filled by checkNewVer; its size feeds the
     * dialogs and the progress maths.
     */
    private ApkInfo apkInfo;

    private LinearLayout verticalLayout;
    private LinearLayout horizontalLayout;
    private CommonTitleBar titleBar;

    /**
     * The single %s becomes the link label, and Html.fromHtml turns the anchor into a clickable
     * span.
     */
    private final String linkFormat = "<a href=\"http://apps.example/map/navi.html\">%s</a>";
    /**
     * Positional arguments: %1$s is the grey contact label and %2$s is the forum link text.
     */
    private final String contactFormat = " <font color=\"#7d8487\">%1$s</font>"
            + " <a href=\"http://forum.example/f?ie=utf-8&kw=roadmate\">%2$s</a>";

    public AboutFragment() {
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        contentView = (ViewGroup) inflater.inflate(R.layout.frag_about, null);
        // Views are bound before returning so that onInitView can use the fields.
        findLayoutViews(contentView);
        return contentView;
    }

    private void findLayoutViews(View view) {
        findTextViews(view);
        verticalLayout = (LinearLayout) view.findViewById(R.id.vertical_layout);
        horizontalLayout = (LinearLayout) view.findViewById(R.id.horizontal_layout);
        titleBar = (CommonTitleBar) view.findViewById(R.id.title_bar);
    }

    /**
     * Reassigns the shared text-view fields from whichever root it is given; onInitView calls it a
     * second time with horizontalLayout.
     */
    private void findTextViews(View view) {
        versionText = (TextView) view.findViewById(R.id.tv_app_version);
        // Colour is looked up by resource name through the theme helper instead of a fixed R.color
        // id.
        versionText.setTextColor(ResourceUtils.getColor(mContext, "bnav_rp_point_text_color"));
        updateText = (TextView) view.findViewById(R.id.tv_update);
        serviceTermsText = (TextView) view.findViewById(R.id.tv_service_terms);
        contactText = (TextView) view.findViewById(R.id.tv_qq_group);
        webUrlText = (TextView) view.findViewById(R.id.tv_web_url);
        shareText = (TextView) view.findViewById(R.id.share);

    }

    @Override
    protected void onInitView() {

        setTitleListener();
        // First pass sets up the text views found by searching the whole content view.
        initContent();

        // Rebinds the fields to the horizontal layout's views and sets them up again, so both
        // orientations get text and listeners; afterwards the fields point at the horizontal set.
        findTextViews(horizontalLayout);
        initContent();

    }

    @SuppressLint("ResourceAsColor")
    private void initContent() {
        showVersion();
        setUpdateListener();
        setServiceTermsListener();
        setShareListener();
        // Builds the contact line from two string resources; LinkMovementMethod on the next line
        // is what makes the anchor respond to taps.
        contactText.setText(Html.fromHtml(String.format(contactFormat,
                getString(R.string.contact_us), getString(R.string.web_url_tieba))));
        contactText.setMovementMethod(LinkMovementMethod.getInstance());
        webUrlText.setText(Html.fromHtml(String.format(linkFormat,
                getString(R.string.web_url))));
        webUrlText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void setShareListener() {
        View.OnClickListener shareListener = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Plain-text send intent wrapped in a chooser, so the user picks the target app
                // each time.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");

                intent.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.share));
                intent.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.share_content));

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(intent, mContext.getString(R.string.share)));
            }
        };
        shareText.setOnClickListener(shareListener);
    }

    private void setServiceTermsListener() {
        View.OnClickListener serverTermsListener = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Navigation only happens when the fragment manager is set; otherwise the tap does
                // nothing.
                if (mNaviFragmentManager != null) {
                    StatHelper.logEvent(mContext, "10176", "10176");
                    // 264: service terms page
                    mNaviFragmentManager.showFragment(264, null);
                }
            }
        };
        serviceTermsText.setOnClickListener(serverTermsListener);
    }

    private void setUpdateListener() {
        View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatHelper.logEvent(mContext, "10175", "10175");
                // With no network, only a toast is shown and no check thread starts.
                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    // Rapid repeat taps are dropped so only one check thread starts for them.
                    if (!ForbidDaulClickUtils.isFastDoubleClick()) {
                        // The loading dialog is taken from the activity once and reused on later
                        // taps, with its text and non-cancelable flag set only that first time.
                        if (checkDialog == null) {
                            checkDialog = mActivity.getLoadingDialog();
                            checkDialog.setTipText(getString(R.string.wait_for_check_new_apk))
                                    .setCancelable(false);
                        }
                        // Avoids calling show on a dialog that is already visible.
                        if (!checkDialog.isShowing()) {
                            checkDialog.show();
                        }

                        // The version check runs off the UI thread; its result comes back only
                        // through the 5560 message.
                        new Thread() {
                            @Override
                            public void run() {
                                // Resets the result and replaces apkInfo so a previous check's
                                // data cannot leak into this one.
                                newApkFound = false;
                                apkInfo = new ApkInfo();
                                CheckNewInfo checkModel = new CheckNewInfo();
                                int[] nDistrictID = new int[35];
                                // newApkFound is a primitive passed by value, so the call cannot
                                // change it; the real result is read from checkModel on the next
                                // line.
                                BNOfflineDataManager.getInstance().checkNewVer(checkModel, apkInfo,
                                        nDistrictID, newApkFound);
                                newApkFound = checkModel.mNewApp;

                                // 5560: show the result of the version check
                                Message msg = Message.obtain(msgHandler, 5560, 0, 0, null);
                                // The message is bound to msgHandler as its target, so it reaches
                                // handleMessage on the handler's thread even though 5560 is not in
                                // careAbout.
                                msg.sendToTarget();
                            }
                        }.start();

                    }
                } else {
                    Toast.makeText(mContext, R.string.network_unconnected, Toast.LENGTH_SHORT).show();
                }
            }
        };
        updateText.setOnClickListener(mOnClickListener);
    }

    private void setTitleListener() {
        View.OnClickListener mTitleLeftListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mNaviFragmentManager != null) {
                    mNaviFragmentManager.back((Bundle) null);
                }
            }
        };

        titleBar.setLeftOnClickedListener(mTitleLeftListener);

    }

    private void showVersion() {
        // Stays null if the package lookup throws, which leads to the fallback text below.
        PackageInfo pkaInfo = null;
        try {
            pkaInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Shown when no PackageInfo was obtained.
        String version = "unknown";
        if (pkaInfo != null) {
            version = pkaInfo.versionName;
        }
        versionText.setText(String.format(getString(R.string.app_name_version), version));
    }

    @Override
    protected void onUpdateOrientation(int requestedOrientation) {
        // Orientation updates that arrive before the layouts are bound are ignored.
        if (verticalLayout == null || horizontalLayout == null)
            return;
        // 2: landscape
        if (requestedOrientation == 2) {
            // Only value 2 selects the horizontal layout; every other value shows the vertical
            // one.
            verticalLayout.setVisibility(View.GONE);
            horizontalLayout.setVisibility(View.VISIBLE);
        } else {
            verticalLayout.setVisibility(View.VISIBLE);
            horizontalLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onUpdateStyle(boolean isDayStyle) {
    }

    @Override
    public void onDestroy() {
        // Runs whether or not an update was started, so it also covers a download that is still in
        // progress when the fragment is destroyed.
        VMsg.unRegisterMessageHandler(msgHandler);
        BNOfflineDataManager.getInstance().deleteObserver(dataObserver);
        super.onDestroy();
    }

    private void showUpdateDialog() {
        // Cached here because both progress listeners append this text after the slash.
        apkSizeText = OfflineDataUtil.ByteSizeToString(apkInfo.mApkSize);

        // Message reads as size, version, a line break, then the release notes from apkInfo.
        String appInformation = mContext.getString(R.string.software_size) + apkSizeText + " "
                + mContext.getString(R.string.software_version) + apkInfo.mApkVer + ".\r\n"
                + apkInfo.mInfo;
        // Without an activity no dialog is shown and the download cannot start.
        if (mActivity != null) {
            new AlertDialogBuilder(mActivity).setTitleText(R.string.alert_update_apk_title).setMessage(appInformation)
                    .setFirstButtonText(R.string.alert_update_apk_now).highlightFirstButton()
                    .setOnFirstButtonClickListener(new NaviDialog.OnDialogButtonClickListener() {

                        @Override
                        public void onClick() {
                            // The only place that registers the handler and observer, so download
                            // events are received only after the user accepts the update.
                            VMsg.registerMessageHandler(msgHandler);
                            BNOfflineDataManager.getInstance().addObserver(dataObserver);
                            downloadApk();
                        }
                    }).setSecondButtonText(R.string.alert_update_apk_next).show();
        }

    }

    private void downloadApk() {
        // The progress dialog and its views are built once; later downloads reuse them.
        if (downloadDialog == null && mActivity != null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.software_update_layout,
                    null);
            progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
            downloadText = (TextView) view.findViewById(R.id.text_download);
            percentText = (TextView) view.findViewById(R.id.text_persent);
            // Starting text, for example "0M/" followed by the formatted total, before any
            // progress arrives.
            String dataSize = "0M/" + OfflineDataUtil.ByteSizeToString(apkInfo.mApkSize);
            downloadText.setText(dataSize);
            downloadDialog = new NaviDialog(mActivity).setTitleText(
                    R.string.alert_download_apk_title).setContent(view)
                    .setFirstBtnText(R.string.alert_cancel)
                    .setOnFirstBtnClickListener(new NaviDialog.OnDialogButtonClickListener() {

                        @Override
                        public void onClick() {
                            // Cancel stops listening for download messages and removes the app
                            // data.
                            VMsg.unRegisterMessageHandler(msgHandler);
                            BNOfflineDataManager.getInstance().removeAppData();

                        }
                    });
        }
        if (downloadDialog != null && !downloadDialog.isShowing()) {
            downloadDialog.show();
        }
        // Earlier app data is removed before each new download starts.
        BNOfflineDataManager.getInstance().removeAppData();
        BNOfflineDataManager.getInstance().downLoadAppData();
    }

    private void installApk() {
        // Install path is fixed: the package file in the SD card root.
        String saveFileName = SysOSAPI.GetSDCardPath() + "/BaiduNavi.apk";
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_VIEW);
        String loadPath = "file://" + saveFileName;
        // A file URI with the package-archive MIME type hands the file to the system package
        // installer.
        intent.setDataAndType(Uri.parse(loadPath), "application/vnd.android.package-archive");
        mActivity.startActivity(intent);
    }

    private MsgHandler msgHandler = new MsgHandler() {

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive without a context are dropped.
            if (mContext != null) {
                switch (msg.what) {
                    // download progress changed
                    case 4127:
                        // Progress comes in arg2 as a percent.
                        int nProgress = msg.arg2;
                        if (progressBar != null) {
                            progressBar.setProgress(nProgress);
                        }
                        if (percentText != null) {
                            percentText.setText(nProgress + "%");
                        }
                        if (downloadText != null) {

                            // Downloaded amount is derived from the percent; for example, a
                            // 20,000,000-byte package at 45 gives 9,000,000 bytes before
                            // formatting.
                            String str = OfflineDataUtil.ByteSizeToString(apkInfo.mApkSize
                                    * nProgress / 100);
                            str = str + "/" + apkSizeText;
                            downloadText.setText(str);
                        }
                        break;
                    // download finished
                    case 4128:
                        // Stops further download messages before closing the dialog and launching
                        // the installer.
                        VMsg.unRegisterMessageHandler(msgHandler);
                        if (downloadDialog != null && downloadDialog.isShowing()) {
                            downloadDialog.dismiss();
                        }
                        installApk();
                        break;
                    // download failed
                    case 4130:
                    case 4131:
                        // Both failure codes unregister the handler, clear the percent and show
                        // the error text in the dialog.
                        VMsg.unRegisterMessageHandler(msgHandler);
                        percentText.setText("");
                        downloadText.setText(mContext.getString(R.string.download_apk_error));
                        break;
                    // version check result
                    case 5560:
                        // The loading dialog is dismissed in both branches; a found update opens
                        // the update dialog, otherwise a toast says the app is current.
                        if (newApkFound) {
                            checkDialog.dismiss();
                            showUpdateDialog();
                        } else {
                            checkDialog.dismiss();
                            Toast.makeText(mContext, R.string.is_newest_apk, Toast.LENGTH_LONG)
                                    .show();
                        }
                        break;
                }
            }
        }

        @Override
        public void careAbout() {
            // Registers interest only in the download codes 4127 to 4131; 5560 reaches the handler
            // directly. 4129 is observed but falls through the switch.
            observe(4127);
            observe(4128);
            observe(4129);
            observe(4130);
            observe(4131);
        }

    };

    private BNOfflineDataObserver dataObserver = new BNOfflineDataObserver() {

        @Override
        public void update(BNSubject o, int Type, int event, Object arg) {

            // Type 2 carries download events with a DownloadArg, and type 3 carries download
            // errors.
            switch (Type) {
                // offline data download
                case 2:
                    BNOfflineDataObserver.DownloadArg dlArg = (DownloadArg) arg;
                    int nProgress = 0;
                    // A missing argument is treated as 0 percent.
                    if (dlArg == null) {
                        nProgress = 0;
                    } else {
                        nProgress = dlArg.mProgress;
                    }

                    switch (event) {
                        case 272:
                        case 273:

                            if (progressBar != null) {
                                progressBar.setProgress(nProgress);
                            }
                            if (percentText != null) {
                                percentText.setText(nProgress + "%");
                            }
                            if (downloadText != null && apkInfo != null) {
                                // Progress above 100 is clamped before the byte maths, so for
                                // example 105 shows the full size; the bar and percent label above
                                // are set before the clamp.
                                if (nProgress > 100) {
                                    nProgress = 100;
                                }
                                String str = OfflineDataUtil.ByteSizeToString(apkInfo.mApkSize
                                        * nProgress / 100);
                                str = str + "/" + apkSizeText;
                                downloadText.setText(str);
                            }
                            break;
                        // The district-update event shows a notification; a positive POI count
                        // selects the message that includes the count, and zero or less selects
                        // the one without it.
                        case 267:
                            dlArg = (DownloadArg) arg;
                            String districtName = dlArg.mName;
                            int count = dlArg.mUpdatePoiCount;
                            String alertInfo = null;
                            if (count > 0) {
                                alertInfo = mActivity.getBaseContext().getResources()
                                        .getString(R.string.update_complete_alert, districtName, count);
                            } else {
                                alertInfo = mActivity.getBaseContext().getResources()
                                        .getString(R.string.update_complete_alert0, districtName);
                            }
                            DownloadNotifier.getInstance(mActivity.getBaseContext()).showUpdate(
                                    mActivity.getBaseContext(), alertInfo);
                            break;
                        // Download finished: closes the progress dialog if it is showing and
                        // launches the installer.
                        case 274:
                            if (downloadDialog != null && downloadDialog.isShowing()) {
                                downloadDialog.dismiss();
                            }
                            installApk();
                            break;

                        default:
                            break;
                    }
                    break;

                // offline data error
                case 3:
                    switch (event) {
                        case 275:
                        case 276:
                            // Both error events clear the percent and show the download error
                            // text.
                            if (percentText != null) {
                                percentText.setText("");
                            }
                            if (downloadText != null) {
                                downloadText.setText(mActivity.getBaseContext().getString(
                                        R.string.download_apk_error));
                            }
                            break;

                        default:
                            break;
                    }

                    break;

                default:
                    break;
            }
        }
    };

}
