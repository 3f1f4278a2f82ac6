/*
 * Drives an on-map panel of zoom-in, zoom-out and full-view buttons, styling them through
 * ThemeResources and forwarding taps to the map controller and an optional ZoomListener. The panel
 * is built empty, and init or initForRouteDetails must bind the views before any other method,
 * since the other methods use those views. Click and touch listeners cancel any queued message 8,
 * which AutoHideHandler would otherwise turn into hide(). Flags for two-button mode, enabled zoom
 * directions and full view feed updateButtonStyles, which redraws the buttons from them.
 */
package com.baidu.navi.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.baidu.navi.hd.R;
import com.baidu.navi.theme.ThemeResources;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.model.MainMapModel;
import com.baidu.navisdk.util.common.LogUtil;

public class ZoomControlPanel {

    /**
     * Called after each zoom and on full-view taps, which the listener must handle itself because
     * the panel only forwards them.
     */
    public interface ZoomListener {
        void onZoomOut();
        void onZoomIn();
        void onFullViewClick();
    }

    private Context context;
    private View container;
    private ImageView zoomInButton;
    private ImageView zoomOutButton;
    private ImageView fullViewButton;
    private View leftLine;
    private View rightLine;
    /**
     * When true, the full-view button and the right divider are hidden, and zoom out takes the
     * bottom background.
     */
    private boolean twoButtonMode;
    private boolean dayStyle;
    private boolean zoomInEnabled;
    private boolean zoomOutEnabled;
    private ZoomListener listener;
    /**
     * Created along with the panel, so the panel must be constructed on a thread with a Looper,
     * and its messages are handled on that thread.
     */
    private AutoHideHandler handler = new AutoHideHandler(this);
    /**
     * Starts true, so the full-view icon shows its off variant until a zoom clears it.
     */
    private boolean fullView = true;

    /**
     * Selects an alternate set of view ids in init, so it must be set before init runs, as
     * initForRouteDetails does.
     */
    private boolean forRouteDetails = false;

    /**
     * Static, so it holds no implicit outer reference; it forwards every message to the owner's
     * onHandleMessage.
     */
    private static class AutoHideHandler extends Handler {
        private ZoomControlPanel owner;

        private AutoHideHandler(ZoomControlPanel view) {
            owner = view;
        }

        @Override
        public void handleMessage(Message msg) {
            owner.onHandleMessage(msg);
        }
    }

    public ZoomControlPanel() {
        container = null;
        zoomInButton = null;
        zoomOutButton = null;
        fullViewButton = null;
        leftLine = null;
        rightLine = null;
    }

    public void init(Context context, View parentView, boolean twoButton) {
        this.context = context;
        // Each lookup picks either a route-details id or the regular panel id, based on the same
        // flag.
        container = parentView.findViewById(forRouteDetails ? R.id.btn_fav : R.id.nav_zoom_panel);
        zoomInButton = (ImageView) parentView.findViewById(forRouteDetails ? R.id.progress_isfav : R.id.btn_zoom_in);
        zoomOutButton = (ImageView) parentView.findViewById(forRouteDetails ? R.id.tv_poi_fav : R.id.btn_zoom_out);
        fullViewButton = (ImageView) parentView.findViewById(forRouteDetails ? R.id.btn_share_pos : R.id.btn_zoom_full_view);
        leftLine = parentView.findViewById(forRouteDetails ? R.id.sharemenulistcancelbutton : R.id.line_left);
        rightLine = parentView.findViewById(forRouteDetails ? R.id.line_poi_vertical_3b : R.id.line_right);
        zoomInButton.setOnClickListener(clickListener);
        zoomOutButton.setOnClickListener(clickListener);
        fullViewButton.setOnClickListener(clickListener);
        zoomInButton.setOnTouchListener(touchListener);
        zoomOutButton.setOnTouchListener(touchListener);
        fullViewButton.setOnTouchListener(touchListener);
        // Defaults are reset here, then setTwoButtonMode applies visibility and styles together.
        dayStyle = true;
        zoomInEnabled = true;
        zoomOutEnabled = true;
        setTwoButtonMode(twoButton);
    }

    public void initForRouteDetails(Context context, View parentView, boolean twoButton, boolean forRouteDetails) {
        this.forRouteDetails = forRouteDetails;
        init(context, parentView, twoButton);
    }

    public void setTwoButtonMode(boolean twoButton) {
        twoButtonMode = twoButton;
        // Visibility is updated before styles, and both read the new flag.
        updateFullViewVisibility();
        updateButtonStyles();
    }

    public void setZoomEnabled(boolean zoomIn, boolean zoomOut) {
        zoomInEnabled = zoomIn;
        zoomOutEnabled = zoomOut;
        updateButtonStyles();
    }

    /**
     * Stores the flag and swaps the icon: true shows the fullview_off drawable and false the plain
     * one, whatever forRouteDetails is.
     */
    public void setFullView(boolean fullView) {
        LogUtil.e("ZoomPanel", "onZoomFullViewBtnClick FullView=" + fullView);
        if (!this.forRouteDetails) {
            this.fullView = fullView;
            if (fullView) {
                fullViewButton.setImageDrawable(ThemeResources.getDrawable(R.drawable.bnav_common_ic_fullview_off));
            } else {
                fullViewButton.setImageDrawable(ThemeResources.getDrawable(R.drawable.bnav_common_ic_fullview));
            }
        } else {
            this.fullView = fullView;
            if (fullView) {
                fullViewButton.setImageDrawable(ThemeResources.getDrawable(R.drawable.bnav_common_ic_fullview_off));
            } else {
                fullViewButton.setImageDrawable(ThemeResources.getDrawable(R.drawable.bnav_common_ic_fullview));
            }
        }

    }

    public boolean isFullView() {
        return this.fullView;
    }

    public void setListener(ZoomListener listener) {
        this.listener = listener;
    }

    public void show() {
        container.setVisibility(View.VISIBLE);
        // After making the panel visible, asks the button's parent to recompute transparent
        // regions for that button.
        zoomInButton.getParent().requestTransparentRegion(zoomInButton);
    }

    public void hide() {
        container.setVisibility(View.GONE);
    }

    public void setDayStyle(boolean day) {
        // The flag is stored and the styles are reapplied; the drawables come from ThemeResources,
        // so they follow its current theme.
        dayStyle = day;
        updateButtonStyles();
    }

    private void updateButtonStyles() {
        // Each call resets backgrounds and icons from the current flags, so callers can change any
        // flag and then call this once.
        zoomInButton.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.bnav_common_bg_prj_card_top_selector));
        leftLine.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.bnav_common_line_horizontal));

        if (!twoButtonMode) {
			zoomOutButton.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.bnav_common_bg_prj_card_middle_selector));
            rightLine.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.bnav_common_line_horizontal));
            fullViewButton.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.bnav_common_bg_prj_card_bottom_selector));
            // The full-view icon is refreshed only in three-button mode, where the button is
            // visible.
            if (fullView) {
                fullViewButton.setImageDrawable(ThemeResources.getDrawable(R.drawable.bnav_common_ic_fullview_off));
            } else {
                fullViewButton.setImageDrawable(ThemeResources.getDrawable(R.drawable.bnav_common_ic_fullview));
            }
        } else {
            zoomOutButton.setBackgroundDrawable(ThemeResources.getDrawable(R.drawable.bnav_common_bg_prj_card_bottom_selector));
        }
        if (zoomInEnabled) {
            zoomInButton.setImageDrawable(ThemeResources.getDrawable(R.drawable.bnav_common_ic_zoom_in_normal));
        } else {
            zoomInButton.setImageDrawable(ThemeResources.getDrawable(R.drawable.bnav_common_ic_zoom_in_disabled));
        }
        if (zoomOutEnabled) {
            zoomOutButton.setImageDrawable(ThemeResources.getDrawable(R.drawable.bnav_common_ic_zoom_out_normal));
        } else {
            zoomOutButton.setImageDrawable(ThemeResources.getDrawable(R.drawable.bnav_common_ic_zoom_out_disabled));
        }
        // Disabling also blocks clicks, so a disabled direction never reaches zoomIn or zoomOut
        // through its button.
        zoomInButton.setEnabled(zoomInEnabled);
        zoomOutButton.setEnabled(zoomOutEnabled);
    }

    private void updateFullViewVisibility() {
        if (twoButtonMode) {
            // The divider next to the full-view button is hidden along with it.
            fullViewButton.setVisibility(View.GONE);
            rightLine.setVisibility(View.GONE);
        } else {
            fullViewButton.setVisibility(View.VISIBLE);
            rightLine.setVisibility(View.VISIBLE);
        }
    }

    private void onHandleMessage(Message msg) {
        switch (msg.what) {
        // Message 8 hides the panel, and other codes are ignored.
        case 8:
            hide();
            break;
        }
    }

    public void zoomIn() {
        // Zooms the map first, then notifies the listener, then clears full view, which swaps the
        // icon.
        BNMapController.getInstance().zoomIn();
        if (listener != null) {
            listener.onZoomIn();
        }
        setFullView(false);
    }

    /** Back to free browsing: the map stops following the car (location mode 0). */
    public void resetLocMode() {
        MainMapModel.getInstance().setCurLocMode(0);
    }

    public void zoomOut() {
        // Same order as zoomIn, for the opposite direction.
        BNMapController.getInstance().zoomOut();
        if (listener != null) {
            listener.onZoomOut();
        }
        setFullView(false);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any click cancels a queued hide first, so that hide no longer fires.
            handler.removeMessages(8);

            if (v == zoomInButton) {

                zoomIn();

            } else if (v == zoomOutButton) {

                zoomOut();

            } else if (v == fullViewButton && listener != null) {
                listener.onFullViewClick();
            }
        }
    };

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the panel's buttons cancel the hide, and returning false leaves the event to
            // the normal click handling.
            if (v == zoomInButton || v == zoomOutButton || v == fullViewButton) {
                handler.removeMessages(8);
            }
            return false;
        }
    };
}
