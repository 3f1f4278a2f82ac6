/*
 * Lays out a right-side view and a center view wrapped in a SlidingView, and shows them as a menu
 * over a snapshot mask. showMenu can first measure the four menu items, then shows the center view
 * and puts a half-size bitmap of the container into the mask image. Tapping the mask, or a menu
 * item, dismisses the menu: the center view hides, the mask hides and its bitmap is recycled.
 * Setup order matters: setRightView before setCenterView, and setMaskViews and setContainer before
 * showMenu. A menu item tap is debounced, waits for the SlidingView to be ready, asks the optional
 * ClickObserver, then shows a fragment.
 */
package com.baidu.navi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.navi.fragment.NaviFragmentManager;
import com.baidu.navi.hd.R;
import com.baidu.navisdk.ui.util.ForbidDaulClickUtils;
import com.baidu.navisdk.util.common.ScreenUtil;

public class SlidingMenu extends RelativeLayout {
    private static int menuCount = 0;

    private SlidingView slidingView;
    private AbsoluteLayout animCanvas;
    private ImageView maskImage;
    private ViewGroup maskBackground;
    private ViewGroup container;

    /**
     * Set and cleared inside one dismissMenu call, so a dismiss triggered while one is already
     * running is ignored.
     */
    private boolean busy = false;
    /**
     * setCenterView passes this to the SlidingView, so it must be set first or the SlidingView
     * receives null.
     */
    private View rightView;

    private AbsoluteLayout.LayoutParams[] layoutParams = new AbsoluteLayout.LayoutParams[4];
    private View[] menuItems = new View[4];
    private ImageView[] menuIcons = new ImageView[4];
    /**
     * Indexed 0 to 3 in the item order from setCenterView. Each entry holds screen x and y, with y
     * already reduced by the status bar height.
     */
    private int[][] itemLocations = new int[4][2];
    private int[][] savedLocations = new int[4][2];
    /**
     * Width and height of each menu item, filled at the same time as itemLocations.
     */
    private int[][] itemSizes = new int[4][2];
    private int[][] savedSizes = new int[4][2];

    private NaviFragmentManager fragManager;
    /**
     * Read once when the layout is constructed and subtracted from every measured screen y.
     */
    private int statusBarHeight = ScreenUtil.getInstance()
            .getStatusBarHeight();
    /**
     * Optional. While null, every item tap proceeds to navigation.
     */
    private ClickObserver clickObserver;

    public SlidingMenu(Context context) {
        super(context);
        Toast.makeText(context, "right menu bar create", Toast.LENGTH_LONG).show();
        this.context = context;
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public SlidingMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    private void showSnapshotMask(boolean needScaleLarge) {
        // captureSnapshot can return null. The mask background still becomes visible, so
        // closeIfOpen treats the menu as open.
        maskImage.setImageBitmap(captureSnapshot(container));
        maskBackground.setVisibility(VISIBLE);
    }

    /**
     * Hides the center view and the mask first, and only then recycles the mask bitmap.
     */
    private void dismissMenu() {
        if (busy == false) {
            busy = true;
            hideCenterView();
            maskBackground.setVisibility(GONE);
            recycleMaskImage(maskImage);
            busy = false;
        }
    }

    public void closeMenu() {
        dismissMenu();
    }

    public void setRightView(View view) {
        // Wraps its content width, fills the height and sticks to the right edge.
        LayoutParams behindParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        behindParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(view, behindParams);
        rightView = view;
    }

    public void setCenterView(View view) {
        LayoutParams aboveParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        slidingView = new SlidingView(getContext(), this);
        slidingView.setView(view);
        // Added after the right view, so it is drawn above it.
        addView(slidingView, aboveParams);
        slidingView.setRightView(rightView);

        slidingView.invalidate();
        // Items missing from the view stay null and get no listener. layoutMenuItems and
        // hideMenuItems use all four without checks, so showMenu(true) needs all four items
        // present.
        menuItems[0] = view.findViewById(R.id.sliding_home_iwantgo);
        menuItems[1] = view.findViewById(R.id.sliding_home_route);
        menuItems[2] = view.findViewById(R.id.sliding_home_carlife);
        menuItems[3] = view.findViewById(R.id.sliding_home_user);
        // The listener sits on the item's parent, so the whole row is the tap target.
        if (null != menuItems[0]) {
            ((View)menuItems[0].getParent())
                    .setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (ForbidDaulClickUtils.isFastDoubleClick()) {
                                return;
                            }
                            if (!slidingView.isReady()) {
                                return;
                            }
                            // If the observer declines, the menu only closes. If there is no
                            // fragment manager, nothing happens and the menu stays open.
                            if (clickObserver == null || clickObserver.shouldHandleClick()) {
                                if (fragManager != null) {
                                    fragManager.showFragment(49,
                                            null);

                                    // After the target fragment is shown, fragment type 258 is
                                    // removed and then the menu closes.
                                    fragManager.removeFragment(258);
                                    dismissMenu();
                                }
                            } else {
                                dismissMenu();
                            }
                        }
                    });
        }
        // Same flow as the first item, opening fragment type 17.
        if (null != menuItems[1]) {
            ((View)menuItems[1].getParent())
                    .setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (ForbidDaulClickUtils.isFastDoubleClick()) {
                                return;
                            }
                            if (!slidingView.isReady()) {
                                return;
                            }
                            if (clickObserver == null || clickObserver.shouldHandleClick()) {
                                if (fragManager != null) {
                                    // start my route
                                    fragManager.showFragment(17,
                                            null);
                                    fragManager.removeFragment(258);
                                    dismissMenu();
                                }
                            } else {
                                dismissMenu();
                            }
                        }
                    });
        }
        // Same flow, opening fragment type 50.
        if (null != menuItems[2]) {
            ((View)menuItems[2].getParent())
                    .setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (ForbidDaulClickUtils.isFastDoubleClick()) {
                                return;
                            }
                            if (!slidingView.isReady()) {
                                return;
                            }

                            if (clickObserver == null || clickObserver.shouldHandleClick()) {
                                if (fragManager != null) {
                                    // start car life
                                    fragManager.showFragment(
                                            50, null);
                                    fragManager.removeFragment(258);
                                    dismissMenu();
                                }
                            } else {
                                dismissMenu();
                            }
                        }
                    });
        }
        // Same flow, opening fragment type 769.
        if (null != menuItems[3]) {
            ((View)menuItems[3].getParent())
                    .setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (ForbidDaulClickUtils.isFastDoubleClick()) {
                                return;
                            }
                            if (!slidingView.isReady()) {
                                return;
                            }

                            if (clickObserver == null || clickObserver.shouldHandleClick()) {
                                if (fragManager != null) {
                                    // start user center
                                    fragManager.showFragment(
                                            769, null);
                                    fragManager.removeFragment(258);
                                    dismissMenu();
                                }
                            } else {
                                dismissMenu();
                            }
                        }
                    });
        }
    }

    public void setAnimCanvas(AbsoluteLayout view) {
        animCanvas = view;
    }

    public void setContainer(ViewGroup view) {
        container = view;
    }

    public void setMaskViews(ImageView imgMask, ViewGroup imgMaskBg) {
        maskBackground = imgMaskBg;
        maskImage = imgMask;
        // Tapping the mask closes the menu. showMenu and dismissMenu both use these views, so this
        // must run before either is called.
        maskImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissMenu();
            }
        });
    }

    public void setFragManager(NaviFragmentManager fm) {
        fragManager = fm;
    }

    public void hideMenuItems() {
        for (int i = 0, len = menuItems.length; i < len; ++i) {
            menuItems[i].setVisibility(View.INVISIBLE);
        }
    }

    public void layoutMenuItems() {
        // Item 1's y of 0 marks the items as not yet measured. For example, a screen y of 300 with
        // a 50 status bar stores 250, and later calls reuse the cached values. If item 1 sits
        // exactly at the status bar height, the stored y is 0 and it is measured again on every
        // call.
        if (itemLocations[1][1] == 0) {
            for (int i = 0; i < 4; ++i) {
                menuItems[i].getLocationOnScreen(itemLocations[i]);
                itemLocations[i][1] -= statusBarHeight;
                itemSizes[i][0] = menuItems[i].getWidth();
                itemSizes[i][1] = menuItems[i].getHeight();
            }
        }
        // The SlidingView is notified on every call, including when cached values are reused.
        slidingView.onItemsMeasured();
    }

    public void hideCenterView() {
        slidingView.hideView();
    }

    public void showCenterView() {
        slidingView.showView();
    }

    private void recycleMaskImage(ImageView view) {
        view.setDrawingCacheEnabled(false);
        view.destroyDrawingCache();
        BitmapDrawable bd = (BitmapDrawable)view.getDrawable();
        if (bd != null) {
            // The image is cleared before recycling so the view never holds a recycled bitmap. A
            // bitmap that is already recycled is skipped.
            view.setImageBitmap(null);
            Bitmap tmp = bd.getBitmap();
            if (tmp != null && !tmp.isRecycled()) {
                tmp.recycle();
            }
        }
    }

    /**
     * Returns null for a null view, a failed drawing cache or an OutOfMemoryError. Otherwise it
     * returns a half-size copy: 1280x720 gives 640x360, and integer division turns 1281 into 640.
     * The copy is separate from the cache, so it survives destroyDrawingCache, which runs on every
     * path after the cache is enabled.
     */
    private Bitmap captureSnapshot(View view) {
        Bitmap mask = null;
        if (view == null) {
            return mask;
        }

        view.setDrawingCacheEnabled(true); // 启用DrawingCache并创建位图
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        if (bitmap == null) {
            view.setDrawingCacheEnabled(false);
            view.destroyDrawingCache();
            return mask;
        }
        try {
            // 缩小为一半尺寸的拷贝
            mask = Bitmap.createScaledBitmap(bitmap, view.getWidth() / 2,
                    view.getHeight() / 2, false);
            view.setDrawingCacheEnabled(false); // 禁用DrawingCache
            view.destroyDrawingCache();
        } catch (OutOfMemoryError e) {
            mask = null;
            view.setDrawingCacheEnabled(false);
            view.destroyDrawingCache();
        }
        return mask;
    }

    public void showMenu(boolean needScaleLarge) {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
            invalidate();
        }
        // The items are measured while still laid out, then made invisible. They keep their space.
        if (needScaleLarge == true) {
            layoutMenuItems();
            hideMenuItems();
        }
        showCenterView();
        showSnapshotMask(needScaleLarge);
    }

    public boolean closeIfOpen() {
        boolean isOpen = false;
        // A visible mask background is the open marker. The method closes the menu and reports
        // true only in that case.
        if (maskBackground != null
                && maskBackground.getVisibility() == View.VISIBLE) {
            dismissMenu();
            isOpen = true;
        }
        return isOpen;
    }

    /**
     * 设置响应点击事件
     */
    public void setSlideingMenuClickObserver(ClickObserver clickObserver) {
        this.clickObserver = clickObserver;
    }

    private Context context;
    private Handler handler = new Handler();

    /**
     * A false result from shouldHandleClick turns an item tap into a plain dismiss, with no
     * navigation.
     */
    public static interface ClickObserver {
        /**
         * 是否继续执行点击事件
         */
        public boolean shouldHandleClick();
    }

}
