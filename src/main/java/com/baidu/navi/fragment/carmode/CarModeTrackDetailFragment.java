/*
 * Shows one saved track on the map with its name, distance, duration and average speed, and lets
 * the user share a map screenshot of it. onCreateContentView inflates and binds the views.
 * onInitView reads the track from the show bundle, loads its GPS points and fills the labels.
 * onResume adds a one-shot layout listener: it records the detail panel's height and passes it to
 * updateMapView, which fits the track bounds into the screen area the panel leaves free. Sharing
 * registers a map observer and asks the map controller to buffer its screen; the observer builds
 * the share content when the matching event arrives, then unregisters itself.
 */
package com.baidu.navi.fragment.carmode;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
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

import com.baidu.cloudsdk.b_2;
import com.baidu.cloudsdk.social.share.ShareContent;
import com.baidu.navi.fragment.MapContentFragment;
import com.baidu.navi.hd.R;
import com.baidu.navi.theme.ThemeResources;
import com.baidu.navi.util.StatisticManager;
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

public class CarModeTrackDetailFragment extends MapContentFragment {

    private ViewGroup rootView;
    private LinearLayout detailPanel;
    private TextView nameText;
    private TextView distanceText;
    private TextView timeText;
    private TextView speedText;
    private TextView shareView;
    private LinearLayout zoomPanel;
    /**
     * Receives share results; created in initShare and handed to every share request made from
     * shareTrack.
     */
    private com.baidu.cloudsdk.e shareCallback;
    /**
     * Replaced by the track name in loadTrack when a track is present; put in front of the track
     * info text in the shared content.
     */
    private String trackTitle = "我的轨迹";
    /**
     * Read from the show bundle under "KEY_TRACK"; stays null when the bundle or entry is missing,
     * and then the labels and the map fit are skipped.
     */
    private NaviTrajectory track;
    private String shareChannel;
    /**
     * Pixel height of the detail panel from the first layout pass; zero until then, so an earlier
     * updateMapView call subtracts nothing from the screen height.
     */
    private int mapHeight;
    /**
     * Kept in a field so a second share request can remove the observer still waiting from the
     * first one.
     */
    private BNMapObserver mapObserver;

    @Override
    public void onResume() {
        super.onResume();
        resumeMapView();
        zoomPanel.setVisibility(View.VISIBLE);
        // A new listener is added on every resume, but once mapHeight is nonzero later listeners
        // only remove themselves without refitting the map.
        addLayoutListener();
    }
    
    @Override
    protected void updateMapControls() {
        // Hides the shared map controls on this screen; the zoom panel from this layout is made
        // visible separately in onResume.
        setMapControlsVisibility(View.GONE);
    }

    @Override
    protected void onUpdateOrientation(final int orientation) {
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        rootView = (ViewGroup) inflater.inflate(
                R.layout.car_mode_frag_track_detail, null);
        enableMap(true);
        bindViews();
        initShare();
        return rootView;
    }

    private void bindViews() {
        detailPanel = (LinearLayout) rootView
                .findViewById(R.id.ll_track_detail_panel);
        nameText = (TextView) rootView.findViewById(R.id.tv_track_name);
        distanceText = (TextView) rootView.findViewById(R.id.tv_track_distance);
        timeText = (TextView) rootView.findViewById(R.id.tv_track_time);
        speedText = (TextView) rootView.findViewById(R.id.tv_track_speed);
        shareView = (TextView) rootView.findViewById(R.id.tv_share_track);
        zoomPanel = (LinearLayout) rootView
                .findViewById(R.id.nav_zoom_panel);
    }

    @Override
    protected void onInitView() {
        // loadTrack must run first because updateTrackInfo and the later map fit read the track
        // field it sets.
        loadTrack();
        setListeners();
        updateTrackInfo();
    }

    private void updateTrackInfo() {
        // The track holds raw strings, which are passed to the static formatters. For example,
        // distance "12345" gives "12.3 km" and average speed "10" gives "36 km/h".
        if (track != null) {
            nameText.setText(track.mName);
            distanceText.setText(formatDistance(track.mDistance));
            timeText.setText(formatDuration(track.mDuration));
            speedText.setText(formatAverageSpeed(track.mAverageSpeed));
        }
    }

    private void addLayoutListener() {
        detailPanel.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Layout passes repeat, so this listener removes itself after its first
                        // pass. That pass records the panel height and fits the map only while
                        // this is still zero.
                        if (mapHeight == 0) {
                            mapHeight = detailPanel.getHeight();
                            updateMapView();
                        }
                        if (Build.VERSION.SDK_INT < 16) {
                            detailPanel.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                        } else {
                            detailPanel.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        }
                    }
                });
    }

    /**
     * Fits the track's GPS bounds into the part of the screen above the detail panel. Does
     * nothing when track is not set.
     */
    private void updateMapView() {
    	boolean isVertical = mActivity.getOrientation() == Configuration.ORIENTATION_PORTRAIT;
        Rect rect = new Rect();
        // getGpsListBound fills rect with the track's bounds; a result of -1 means no bounds, and
        // the map is left as it is.
        if (track != null && TrajectoryControl.getInstance().getGpsListBound(track.mUUID,
                rect) != -1) {
            Rect show = null;
            // In portrait the visible area is the full width from the top down to the panel: a
            // 1080x1920 screen with a 400 px panel gives (0, 0, 1080, 1520).
            if (isVertical) {
                int left = 0;
                int top = 0;
                int right = ScreenUtil.getInstance().getWidthPixels();
                int bottom = ScreenUtil.getInstance().getHeightPixels()
                        - mapHeight;
                show = new Rect(left, top, right, bottom);
            } else {
                // In landscape the area leaves an 80dp strip on the left and the status bar height
                // at the top, and it swaps the width and height pixel counts for the right and
                // bottom edges.
                int left = ScreenUtil.getInstance().dip2px(80);
                int top = ScreenUtil.getInstance().getStatusBarHeight();
                int right = ScreenUtil.getInstance().getHeightPixels();
                int bottom = ScreenUtil.getInstance().getWidthPixels()
                        - mapHeight;
                show = new Rect(left, top, right, bottom);
            }
            BNMapController.getInstance().updateMapViewForTrack(rect, show,
                    isVertical);
        }
    }
    
    /**
     * Parses whole seconds; null returns an empty string, and unparseable text counts as 0 and
     * gives "0 sec". At a minute or more the leftover seconds are dropped: 119 shows only 1 min,
     * and 3725 gives hour 1 and minutes 2.
     */
    public static String formatDuration(final String duration) {
        String content = "";
        if (duration == null) {
            return content;
        }
        int second = 0;
        try {
            second = Integer.parseInt(duration);
        } catch (Exception e) {
        }
        String time = "";
        if (second < 60) {
            time = second + " sec";
        } else {
            int minute = second / 60;
            int minutes = minute % 60;
            int hour = minute / 60;
            if (hour > 0) {
                time = hour + " hour" + minutes + " min";
            } else {
                time = minutes + " min";
            }
        }
        return time;
    }
    
    /**
     * Treats the input as meters and shows kilometers with at most one decimal and grouping, so
     * "1234567" gives "1,234.6 km". Null returns an empty string, and unparseable text gives "0
     * km".
     */
    public static String formatDistance(final String mDistance) {
        String content = "";
        if (mDistance == null) {
            return content;
        }
        double fmDistance = 0.0;
        try {
            fmDistance = Double.parseDouble(mDistance);
        } catch (Exception e) {
        }
        DecimalFormat fnum = new DecimalFormat("###,###,###.#");
        content = fnum.format(fmDistance / 1000) + " km"; // 单位是公里
        return content;

    }
    
    /**
     * Treats the input as meters per second, so "12.5" becomes 45 and is shown as "45 km/h". The
     * "#" pattern drops trailing zeros, and unparseable text gives "0 km/h".
     */
    public static String formatAverageSpeed(final String rawSpeed) {
        String content = "";
        if (rawSpeed == null) {
            return content;
        }
        float speed = 0.0f;
        try {
            speed = Float.parseFloat(rawSpeed);
        } catch (Exception e) {
        }
        DecimalFormat fnum = new DecimalFormat("###,###,###.#");
        // m/s to km/h
        content = fnum.format(speed * 3.6) + " km/h";
        return content;
    }

    /**
     * Returns null for a null track. Otherwise it fills the day or night variant of the track info
     * string resource with the three formatted values and parses the result as HTML.
     */
    public static Spanned buildTrackInfo(NaviTrajectory listData) {
        if (listData == null) {
            return null;
        }
        Spanned spanned;
        if (ThemeResources.isDayStyle()) {
            spanned = Html.fromHtml(String.format(
                    ThemeResources.getFormattedString(R.string.track_info,
                            formatDistance(listData.mDistance),
                            formatAverageSpeed(listData.mAverageSpeed),
                            formatDuration(listData.mDuration))));
        } else {
            spanned = Html.fromHtml(String.format(
                    ThemeResources.getFormattedString(R.string.track_info_night,
                            formatDistance(listData.mDistance),
                            formatAverageSpeed(listData.mAverageSpeed),
                            formatDuration(listData.mDuration))));
        }
        return spanned;
    }
    
    private void setListeners() {
        // Returning true consumes every touch on the panel, so touches there are not passed on to
        // views behind it.
        detailPanel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticManager.onEvent(mContext, "410250", "410250");
                shareTrack();
            }
        });

    }

    private void shareTrack() {
        // Removes any observer still waiting from an earlier tap, so only one screenshot result is
        // turned into a share.
        if (mapObserver != null) {
            BNMapController.getInstance().deleteObserver(mapObserver);
        }
        View barView = mActivity.getWindow().getDecorView();
        Bitmap mBitmap = Bitmap.createBitmap(barView.getWidth(),
                barView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mBitmap);
        barView.draw(canvas);
        mapObserver = new BNMapObserver() {
            @Override
            public void update(BNSubject arg0, int key, int event, Object msg) {
                // the map screenshot is ready in the buffer
                if (key == 1 && event == 260) {
                    // The message carries the buffered screenshot's size in arg1 and arg2, which
                    // sets the size of the bitmap to fill.
                    int width = ((Message) msg).arg1;
                    int height = ((Message) msg).arg2;
                    Bitmap bmp = Bitmap.createBitmap(width, height,
                            Bitmap.Config.ARGB_8888);
                    boolean success = BNMapController.getInstance()
                            .getScreenShot(width, height, 1, bmp);
                    // The share sheet opens only when the screenshot copy succeeds; on failure the
                    // tap does nothing visible.
                    if (success) {

                        ShareContent shareContent = new ShareContent(
                                "示例地图",
                                trackTitle + buildTrackInfo(track));
                        shareContent.a(bmp);
                        shareContent.b(2);
                        shareContent
                                .b("http://app.example/map/navi.html");
                        com.baidu.cloudsdk.social.share.a_2 socialShare = com.baidu.cloudsdk.social.share.a_2
                                .b(mActivity);
                        socialShare.a(mActivity.getWindow()
                                .getDecorView(), shareContent,
                                com.baidu.cloudsdk.social.share.a_2.a_3.LIGHT, shareCallback);
                    }
                    // The observer unregisters on the matching event whether or not the copy
                    // succeeded, so later map events cannot trigger a second share.
                    BNMapController.getInstance().deleteObserver(mapObserver);
                }
            }
        };
        // The observer is registered before the screen save is requested, so it is in place when
        // the result event is delivered.
        BNMapController.getInstance().addObserver(mapObserver);
        BNMapController.getInstance().saveScreenToBuffer();
        BNMapController.getInstance().UpdataBaseLayers();

    }

    private void loadTrack() {
        // Without a bundle, or with no "KEY_TRACK" entry, track stays null and trackTitle keeps
        // its default.
        if (mShowBundle != null) {
            track = (NaviTrajectory) mShowBundle
                    .getSerializable("KEY_TRACK");
            if (track != null) {
                trackTitle = track.mName;
                // A failed GPS load shows an error toast but keeps the track, so the labels are
                // still filled from its stored values.
                if (TrajectoryControl.getInstance().loadGpsList(
                        track.mUUID) == -1) {
                    TipTool.onCreateToastDialog(mContext,
                            R.string.track_file_error);
                }
            }
        }
    }

    private void initShare() {
        shareCallback = new ShareCallback();
        shareChannel = com.baidu.cloudsdk.social.a.d.a(mActivity)
                .a(com.baidu.cloudsdk.social.a.b.BAIDU);
    }
    
    /**
     * Three of the result callbacks show the completion toast, the one taking an error object
     * shows the failure toast, and b does nothing.
     */
    private class ShareCallback implements com.baidu.cloudsdk.e {

        @Override
        public void a(JSONObject obj) {
            TipTool.onCreateToastDialog(mActivity, R.string.share_complete);
        }

        @Override
        public void a(JSONArray array) {
            TipTool.onCreateToastDialog(mActivity, R.string.share_complete);

        }

        @Override
        public void b() {

        }

        @Override
        public void a(b_2 error) {
            TipTool.onCreateToastDialog(mActivity, R.string.share_fail);
        }

        @Override
        public void a() {
            TipTool.onCreateToastDialog(mActivity, R.string.share_complete);
        }

    }
}
