/*
 * Controls a map zoom panel made of zoom-in, zoom-out and full-view buttons, plus the divider
 * lines between them. bind must run first: it looks up every view, attaches the listeners, resets
 * the flags and applies the button mode. Every other method dereferences those views. A zoom click
 * zooms BNMapController, logs a stat event, notifies the listener and switches the full-view state
 * off. A full-view click only notifies the listener, leaving the state change to setFullView. A
 * handler hides the panel on message what 8, and any touch or click on a button removes a pending
 * 8, so a scheduled hide is cancelled while the user interacts. refreshButtons redraws every
 * drawable from twoButtonMode, the zoom-enabled flags and isFullViewOn.
 */
package com.baidu.navi.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.baidu.navi.util.ResourceUtils;
import com.baidu.navi.hd.R;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navi.misc.StatHelper;

public class ZoomController {

    public interface ZoomListener {

        public void onZoomOut();

        public void onZoomIn();

        public void onFullViewClick();
    }

    private Context context;
    private boolean dayStyle;
    /**
     * zoomInEnabled and zoomOutEnabled are read only by refreshButtons, to pick the normal or
     * disabled icon.
     */
    private boolean zoomInEnabled;
    private boolean zoomOutEnabled;
    /**
     * In two-button mode the full-view button and right line are hidden, and zoom-out takes the
     * right-end background.
     */
    private boolean twoButtonMode; // 两个按钮模式，无全览按钮和竖线
    private ZoomListener listener;

    private View zoomPanel = null;
    private ImageView zoomInButton = null;
    private ImageView zoomOutButton = null;
    private ImageView fullViewButton = null;

    private View leftLine = null;
    private View rightLine = null;

    /**
     * Starts true, so a fresh panel shows the "_off" full-view icon until setFullView(false) runs.
     */
    private boolean isFullViewOn = true;

    /**
     * 点击效果
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Removes any pending hide so the panel stays up after the press.
            handler.removeMessages(8);

            if (view == zoomInButton) {
                StatHelper.logEvent(context, "10047", "10047");
                BNMapController.getInstance().zoomIn();

                if (listener != null) {
                    listener.onZoomIn();
                }

                // Zooming leaves full view, which swaps the full-view button to its non-off icon.
                setFullView(false);
            }
            else if (view == zoomOutButton) {
                StatHelper.logEvent(context, "10048", "10048");
                BNMapController.getInstance().zoomOut();

                if (listener != null) {
                    listener.onZoomOut();
                }
                setFullView(false);
            }
            else if (view == fullViewButton) {

                // 统计
                StatHelper.logEvent(context, "10140", "10140");
                // isFullViewOn is not changed here; the new state is applied only through
                // setFullView.
                if (listener != null) {
                    listener.onFullViewClick();
                }
            }
        }
    };

    /**
     * 触摸效果
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (view == zoomInButton || view == zoomOutButton || view == fullViewButton) {
                // The pending hide is removed at touch-down, before a click is even recognised.
                handler.removeMessages(8);
            }
            // Returning false leaves the event unconsumed, so the click listener still fires.
            return false;
        }
    };

    /**
     * 消息处理，隐藏缩放面板
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // A no-argument Handler binds to the Looper of the thread that builds this object, so
            // hide() runs on that thread.
            switch (message.what) {
                case 8: {
                    hide();
                }
                    break;

                default:
                    break;
            }
            super.handleMessage(message);
        }
    };

    /**
     * 绑定数据
     */
    public void bind(Context context, View view, boolean twoBtnMode) {
        this.context = context;
        zoomPanel = view.findViewById(R.id.nav_zoom_panel);
        zoomInButton = (ImageView) view.findViewById(R.id.btn_zoom_in);
        zoomOutButton = (ImageView) view.findViewById(R.id.btn_zoom_out);
        fullViewButton = (ImageView) view.findViewById(R.id.btn_zoom_full_view);

        leftLine = view.findViewById(R.id.line_left);
        rightLine = view.findViewById(R.id.line_right);

        zoomInButton.setOnClickListener(clickListener);
        zoomOutButton.setOnClickListener(clickListener);
        fullViewButton.setOnClickListener(clickListener);

        zoomInButton.setOnTouchListener(touchListener);
        zoomOutButton.setOnTouchListener(touchListener);
        fullViewButton.setOnTouchListener(touchListener);
        // These flags are reset on each bind, but isFullViewOn keeps its previous value.
        dayStyle = true;
        zoomInEnabled = true;
        zoomOutEnabled = true;

        // Applies visibility and all drawables, so the panel is consistent when bind returns.
        setTwoButtonMode(twoBtnMode);
    }

    /**
     * 两个按钮模式，无全览按钮和竖线
     */
    public void setTwoButtonMode(boolean twoButtonMode) {
        this.twoButtonMode = twoButtonMode;

        updateFullViewVisibility();
        refreshButtons();
    }

    /**
     * 设置缩放按钮是否可用
     */
    public void setZoomEnabled(boolean zoomInEnabled, boolean zoomOutEnabled) {
        this.zoomInEnabled = zoomInEnabled;
        this.zoomOutEnabled = zoomOutEnabled;

        refreshButtons();
    }

    public void setFullView(final boolean isFullView) {
        LogUtil.e("ZoomDebug", "onZoomFullViewBtnClick" + " FullView=" + isFullView);
        isFullViewOn = isFullView;
        if (isFullView) {
            // true shows the "_off" icon and false the plain one; refreshButtons uses the same
            // mapping, so later redraws keep it.
            fullViewButton.setImageResource(ResourceUtils.getDrawableId(context, "bnav_common_ic_fullview_off"));
        }
        else {
            fullViewButton.setImageResource(ResourceUtils.getDrawableId(context, "bnav_common_ic_fullview"));

        }
    }

    public boolean isFullView() {
        return isFullViewOn;
    }

    public void setListener(ZoomListener listener) {
        this.listener = listener;
    }

    public void show() {
        zoomPanel.setVisibility(View.VISIBLE);

        // Asks the button's parent to recompute its transparent region around the shown button.
        zoomInButton.getParent().requestTransparentRegion(zoomInButton);
    }

    public void hide() {
        zoomPanel.setVisibility(View.GONE);
    }

    /**
     * 设置是否为日间模式
     */
    public void setDayStyle(boolean dayStyle) {
        this.dayStyle = dayStyle;

        refreshButtons();
    }

    private void refreshButtons() {
        zoomInButton.setBackgroundResource(ResourceUtils.getDrawableId(context, "bnav_common_bg_prj_card_left_selector"));
        leftLine.setBackgroundResource(ResourceUtils.getDrawableId(context, "bnav_common_line_vertical"));

        // Three-button layout: zoom-out is the middle segment and full-view the right end, with
        // its icon re-derived from isFullViewOn.
        if (twoButtonMode == false) {
            zoomOutButton
                    .setBackgroundResource(ResourceUtils.getDrawableId(context, "bnav_common_bg_prj_card_middle_selector"));
            rightLine.setBackgroundResource(ResourceUtils.getDrawableId(context, "bnav_common_line_vertical"));
            fullViewButton.setBackgroundResource(ResourceUtils.getDrawableId(context, "bnav_common_bg_prj_card_right_selector"));

            if (isFullViewOn) {
                fullViewButton.setImageResource(ResourceUtils.getDrawableId(context, "bnav_common_ic_fullview_off"));
            }
            else {
                fullViewButton.setImageResource(ResourceUtils.getDrawableId(context, "bnav_common_ic_fullview"));
            }
        }
        else {
            zoomOutButton.setBackgroundResource(ResourceUtils.getDrawableId(context, "bnav_common_bg_prj_card_right_selector"));
        }

        // Only the icon reflects the enabled flags; the click handling above does not read them.
        if (zoomInEnabled) {
            zoomInButton.setImageResource(ResourceUtils.getDrawableId(context, "bnav_common_ic_zoom_in_normal"));
        }
        else {
            zoomInButton.setImageResource(ResourceUtils.getDrawableId(context, "bnav_common_ic_zoom_in_disabled"));
        }

        if (zoomOutEnabled) {
            zoomOutButton.setImageResource(ResourceUtils.getDrawableId(context, "bnav_common_ic_zoom_out_normal"));
        }
        else {
            zoomOutButton.setImageResource(ResourceUtils.getDrawableId(context, "bnav_common_ic_zoom_out_disabled"));
        }
    }

    /**
     * 更新全览按钮和竖线的显示
     */
    private void updateFullViewVisibility() {
        // Keeps the full-view button and its divider in step with twoButtonMode; setTwoButtonMode
        // calls this before refreshButtons.
        if (twoButtonMode) {
            fullViewButton.setVisibility(View.GONE);
            rightLine.setVisibility(View.GONE);
        }
        else {
            fullViewButton.setVisibility(View.VISIBLE);
            rightLine.setVisibility(View.VISIBLE);
        }
    }
}
