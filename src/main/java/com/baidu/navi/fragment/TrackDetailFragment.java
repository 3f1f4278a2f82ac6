/*
 * Shows a recorded track on the map, with a bottom panel giving its name, distance, duration and
 * average speed, and a share action. onCreateContentView inflates and binds the views and creates
 * the share callback. onInitView then reads the NaviTrajectory from the show bundle, loads its GPS
 * points and fills the panel through the static formatters. On resume a layout listener measures
 * the panel and fits the track bounds into the map area the panel leaves visible. Sharing
 * registers a temporary map observer, asks the map to buffer a screenshot and, on event 260,
 * shares that image with a text summary.
 */
package com.baidu.navi.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.cloudsdk.ShareError;
import com.baidu.cloudsdk.ShareListener;
import com.baidu.cloudsdk.social.share.ShareContent;
import com.baidu.cloudsdk.social.share.SocialShare;
import com.baidu.cloudsdk.social.sharing.MediaType;
import com.baidu.cloudsdk.social.sharing.SocialShareManager;
import com.baidu.navi.hd.R;
import com.baidu.navi.theme.ThemeResources;
import com.baidu.navi.util.StatisticManager;
import com.baidu.navi.view.MapTitleBar;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;
import com.baidu.navisdk.comapi.trajectory.NaviTrajectory;
import com.baidu.navisdk.jni.control.TrajectoryControl;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.ScreenUtil;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrackDetailFragment extends MapContentFragment {
    private ViewGroup rootView;
    private LinearLayout panelLayout;
    private LinearLayout zoomPanel;
    private MapTitleBar titleBar;

    private TextView trackNameView;
    private TextView distanceView;
    private TextView timeView;
    private TextView speedView;
    private TextView distanceDisView;
    private TextView timeDisView;
    private TextView speedDisView;

    private TextView shareView;
    
    private View horDivider;
    private View leftLine;
    private View rightLine;
    /**
     * Stays null until a share starts; shareTrackScreenshot replaces it and onDestroy removes
     * whichever one is left.
     */
    private BNMapObserver mapObserver;

    private ShareListener shareCallback;
    private String shareUrl;
    /**
     * Replaced by the track name once a track is loaded; it prefixes the shared text.
     */
    private String defaultTitle = "我的轨迹";
    private NaviTrajectory track;
    
    /**
     * Stays 0 until the first layout pass that yields a non-zero panel height; after that it is
     * never recomputed.
     */
    private int panelHeight;
    
    @Override
    public void onResume() {
        super.onResume();
        resumeMapView();
        zoomPanel.setVisibility(View.VISIBLE);
        // A new listener is added on every resume. Once panelHeight is known, later listeners
        // remove themselves on their first pass without moving the map.
        observePanelLayout();
    }

    @Override
    public void onDestroy() {
        if (mapObserver != null) {
            BNMapController.getInstance().deleteObserver(mapObserver);
            mapObserver = null;
        }
        super.onDestroy();
    }

    @Override
    protected void updateMapControls() {
        // Hides the shared map controls while this screen is shown.
        setMapControlsVisibility(View.GONE);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        rootView = (ViewGroup) inflater.inflate(R.layout.frag_track_detail,
                null);
        // Turns the shared map on before views are bound.
        enableMap(true);
        bindViews();
        initShare();
        return rootView;
    }
    
    private void observePanelLayout() {
        panelLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // getHeight is 0 before the first layout pass. In that case the listener stays
                // attached and tries again on the next pass. The listener is removed once a
                // non-zero height is known; the removal method was renamed at API 16.
                if (panelHeight == 0) {
                    panelHeight = panelLayout.getHeight();
                    if (panelHeight == 0) {
                        return;
                    }
                    updateMapViewport();
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    panelLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    panelLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }
    
    /**
     * Dereferences track, so it needs a loaded track. Orientation 1 is treated as portrait, where
     * the visible area runs from the status bar down to the panel. For example, with a 1080x1920
     * screen, 60 px status bar and 300 px panel, that gives (0,60,1080,1620). In landscape the two
     * ScreenUtil getters swap roles and the panel is taken off the right edge: 1920 and 1080 with
     * a 300 px panel give (0,0,1620,1080).
     */
    private void updateMapViewport() {
        boolean isPortrait = mActivity.getOrientation() == 1;
        Rect trackRect = new Rect();
        // A return of -1 means no bounds were found, and the map view is left unchanged.
        if (TrajectoryControl.getInstance().getGpsListBound(track.mUUID, trackRect) != -1) {
            Rect showRect;
            if (isPortrait) {
                int w = ScreenUtil.getInstance().getWidthPixels();
                int h = ScreenUtil.getInstance().getHeightPixels();
                int statusBarHeight = ScreenUtil.getInstance().getStatusBarHeight();
                showRect = new Rect(0, statusBarHeight, w, h - panelHeight);
            } else {
                int w = ScreenUtil.getInstance().getHeightPixels();
                int h = ScreenUtil.getInstance().getWidthPixels();
                showRect =  new Rect(0, 0, w - panelHeight, h);
            }
            BNMapController.getInstance().updateMapViewForTrack(trackRect, showRect, isPortrait);
        }
    }

    private void bindViews() {
        panelLayout = (LinearLayout) rootView.findViewById(R.id.ll_track_detail_panel);
        titleBar = (MapTitleBar) rootView.findViewById(R.id.title_bar);

        trackNameView = (TextView) rootView.findViewById(R.id.tv_track_name);
        distanceView = (TextView) rootView.findViewById(R.id.tv_track_distance);
        timeView = (TextView) rootView.findViewById(R.id.tv_track_time);
        speedView = (TextView) rootView.findViewById(R.id.tv_track_speed);
        shareView = (TextView) rootView.findViewById(R.id.tv_share_track);
        zoomPanel = (LinearLayout) rootView.findViewById(R.id.nav_zoom_panel);
        distanceDisView = (TextView) rootView.findViewById(R.id.tv_track_distance_dis);
        timeDisView = (TextView) rootView.findViewById(R.id.tv_track_time_dis);
        speedDisView = (TextView) rootView.findViewById(R.id.tv_track_speed_dis);
        horDivider = rootView.findViewById(R.id.track_hor_divider);
        leftLine = rootView.findViewById(R.id.track_detail_line_left);
        rightLine = rootView.findViewById(R.id.track_detail_line_right);
    }

    @Override
    protected void onInitView() {
        // loadTrackFromArgs must come first, because fillTrackInfo reads the track it sets.
        loadTrackFromArgs();
        setupTitleBar();
        setupListeners();
        fillTrackInfo();
    }
    
    private void fillTrackInfo() {
        // Without a track the panel keeps its inflated text.
        if (track != null) {
            trackNameView.setText(track.mName);
            distanceView.setText(formatDistance(track.mDistance));
            timeView.setText(formatDuration(track.mDuration));
            speedView.setText(formatSpeed(track.mAverageSpeed));
        }
    }
    
    /**
     * Takes whole seconds. Null gives an empty string and an unparseable value counts as 0, giving
     * "0 sec". Leftover seconds are dropped once the value reaches a minute: 45 gives "45 sec",
     * 125 gives "2 min", and 3725 gives 62 minutes, so hour 1 and "1 hour2 min".
     */
    public static String formatDuration(String mDuration) {
        String s = "";
        if(mDuration == null){
            return s;
        }
        int time = 0;
        try {
            time = Integer.parseInt(mDuration);
        } catch (Exception e) {
        }
        if (time < 60)
            s = time + " sec";
        else {
            time = time / 60;
            int hour = time / 60;
            time = time % 60;

            if (hour > 0)
                s = hour + " hour"+ time + " min";
            else
                s = time + " min";
        }
        return s;
    }

    /**
     * Divides metres by 1000 and keeps at most one decimal with thousands grouping, using
     * DecimalFormat's default half-even rounding. For example, "12345" gives 12.345 and then "12.3
     * km". Unparseable input gives "0 km".
     */
    public static String formatDistance(String mDistance) {
        String s = "";
        if(mDistance == null){
            return s;
        }
        DecimalFormat fnum = new DecimalFormat("###,###,###.#");
        double distance = 0;
        try {
            distance = Double.parseDouble(mDistance);
        } catch (Exception e) {
        }

        distance = distance / 1000;
        s = fnum.format(distance) + " km";

        return s;
    }
    
    /**
     * Multiplies metres per second by 3.6 to get km/h, keeping at most one decimal: "12.5" gives
     * "45 km/h". Unparseable input gives "0 km/h".
     */
    public static String formatSpeed(String mAverageSpeed) {
        String s = "";
        if(mAverageSpeed == null){
            return s;
        }
        float speed = 0;
        try {
            speed = Float.parseFloat(mAverageSpeed);
        } catch (Exception e) {
        }

        DecimalFormat fnum = new DecimalFormat("###,###,###.#");
        s = fnum.format(speed * 3.6) + " km/h";

        return s;
    }

    private void setupTitleBar() {
        titleBar.setLeftOnClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNaviFragmentManager.back((Bundle) null);
            }
        });
    }
    
    private void setupListeners() {
        // Returning true consumes every touch on the panel, so touches there do not reach the map
        // underneath.
        panelLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        
        shareView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareTrackScreenshot();
            }
        });
    }

    /**
     * 分享轨迹
     */
    private void shareTrackScreenshot() {
        StatisticManager.onEvent(mContext,
                "410250",
                "410250");
        // Removes the observer from any earlier tap first, so repeated taps do not leave several
        // observers waiting for event 260.
        if (mapObserver != null) {
            BNMapController.getInstance().deleteObserver(mapObserver);
        }
        View view = mActivity.getWindow().getDecorView();
        Bitmap comBmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(comBmp);
        view.draw(canvas);
        mapObserver = new BNMapObserver(){
            @Override
            public void update(BNSubject o, int type, int event, Object arg) {
                if (type == 1) {
                    switch (event) {
                    // map screenshot is ready in the buffer
                    case 260: 
                        // The event's Message carries the buffered map size in arg1 and arg2; the
                        // map image is copied into a bitmap of that size, and content is shared
                        // only if the copy succeeds.
                        int inWidth = ((Message)arg).arg1;
                        int inHeight= ((Message)arg).arg2;
                        Bitmap mapBmp = Bitmap.createBitmap(inWidth, inHeight, Bitmap.Config.ARGB_8888);
                        boolean ok = BNMapController.getInstance().getScreenShot(inWidth, inHeight, 0x01, mapBmp);
                        if (ok) {
                            // The Spanned summary is concatenated as plain text after the title
                            // prefix.
                            ShareContent content = new ShareContent("示例应用", defaultTitle + getTrackInfoText(track));
                            content.setImage(mapBmp);
                            content.setShareType(2);
                            content.setLinkUrl("http://app.example/map/navi.html");
                            
                            final SocialShare socialShare = SocialShare.getInstance(mActivity);
                            socialShare.share(mActivity.getWindow().getDecorView(), content, SocialShare.ShareStyle.LIGHT, shareCallback);
                        }
                        // The observer removes itself after the first event 260, whether or not
                        // the share started.
                        BNMapController.getInstance().deleteObserver(mapObserver);
                        break;
                    default:
                        break;
                    }
                }
            }
        };
        // Registered before saveScreenToBuffer, so the buffered-screenshot event is not missed.
        BNMapController.getInstance().addObserver(mapObserver);
        BNMapController.getInstance().saveScreenToBuffer();
        BNMapController.getInstance().UpdataBaseLayers();
    }

    @Override
    protected void onUpdateOrientation(int orientation) {

    }

    @Override
    protected void onUpdateStyle(boolean bDay) {
        // Every style change recolors the panel text, divider and line drawables from the current
        // theme.
        super.onUpdateStyle(bDay);
        panelLayout.setBackgroundColor(ThemeResources.getColor(R.color.common_list_bg_color));
        trackNameView.setTextColor(ThemeResources.getColor(R.color.common_list_main_text_color));
        distanceView.setTextColor(ThemeResources.getColor(R.color.common_list_main_text_color));
        speedView.setTextColor(ThemeResources.getColor(R.color.common_list_main_text_color));
        timeView.setTextColor(ThemeResources.getColor(R.color.common_list_main_text_color));
        distanceView.setTextColor(ThemeResources.getColor(R.color.common_list_main_text_color));
        distanceDisView.setTextColor(ThemeResources.getColor(R.color.common_list_main_text_color));
        timeDisView.setTextColor(ThemeResources.getColor(R.color.common_list_main_text_color));
        speedDisView.setTextColor(ThemeResources.getColor(R.color.common_list_main_text_color));
        horDivider.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.divide_list));
        rightLine.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.bnav_common_line_vertical));
        leftLine.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.bnav_common_line_vertical));
    }

    /**
     * 从参数中读取轨迹并加载其GPS点
     */
    private void loadTrackFromArgs() {
        if (mShowBundle != null) {
            // The track arrives as a Serializable under "KEY_TRACK"; if GPS loading returns -1 a
            // toast is shown, but track stays set and the panel is still filled.
            track = (NaviTrajectory)mShowBundle.getSerializable("KEY_TRACK");
            if (track != null) {
                defaultTitle = track.mName;
                if (TrajectoryControl.getInstance().loadGpsList(track.mUUID) == -1) {
                    TipTool.onCreateToastDialog(mContext, R.string.track_file_error);
                }
            }
        }
    }

    private void initShare() {
        // One callback instance is reused for every share.
        shareCallback = new ShareCallback();
        shareUrl = SocialShareManager.getInstance(mActivity).getShareUrl(MediaType.BAIDU);
    }


    /**
     * All three onComplete variants show the same completion toast, an error shows a failure
     * toast, and cancel is silent.
     */
    private class ShareCallback implements ShareListener {
        @Override
        public void onComplete() {
            TipTool.onCreateToastDialog(mActivity, R.string.share_complete);
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onError(ShareError error) {
            TipTool.onCreateToastDialog(mActivity, R.string.share_fail);
        }

        @Override
        public void onComplete(JSONObject response) {
            TipTool.onCreateToastDialog(mActivity, R.string.share_complete);
            
        }

        @Override
        public void onComplete(JSONArray response) {
            TipTool.onCreateToastDialog(mActivity, R.string.share_complete);
        }
    }
    
    /**
     * Returns null for a null track. Otherwise it picks the day or night format string and fills
     * it with distance, speed and duration in that order before parsing it as HTML.
     */
    public static Spanned getTrackInfoText(NaviTrajectory listData) {
        Spanned strInfo = null;
        if (listData == null) {
            return strInfo;
        }
        if (ThemeResources.isDayStyle()) {
            strInfo = Html.fromHtml(String.format(ThemeResources.getString(R.string.track_info),
                    formatDistance(listData.mDistance),
                    formatSpeed(listData.mAverageSpeed),
                    formatDuration(listData.mDuration)));
        } else {
            strInfo = Html.fromHtml(String.format(ThemeResources.getString(R.string.track_info_night),
                    formatDistance(listData.mDistance),
                    formatSpeed(listData.mAverageSpeed),
                    formatDuration(listData.mDuration)));
        }
        
        return strInfo;
    }
    
    @Override
    protected void beforeAnimationOut(int mainModuleType) {
        
    }
}
