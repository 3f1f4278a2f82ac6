/*
 * A title bar that puts in its own layout, draws the middle title in black, and lets the
 * right-hand background and image be set by resource name. Names that resolve are remembered so
 * applyStyle can look them up again. A name that does not resolve makes the background fall back
 * to a common card background, and it leaves the image as it was.
 */
package com.baidu.navi.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.baidu.navi.hd.R;
import com.baidu.navi.util.ResourceUtils;

public class MapTitleBar extends CommonTitleBar {
    protected String rightBackgroundName;
    protected String rightOnlyImageName;

    public MapTitleBar(Context context) {
        super(context);
    }

    /**
     * All children are removed before the new layout is added, so only this layout remains in the
     * bar.
     */
    public MapTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLayout = (RelativeLayout) mInflater.inflate(
                R.layout.com_map_title_bar, null);
        removeAllViews();
        addView(mLayout);
        initView(context, attrs);
        applyTitleColor();
    }

    public void setRightBackGround(String name) {
        // getResourceId gives 0 for an unknown name; the field is then cleared, so applyStyle also
        // uses the common background.
        int resID = ResourceUtils.getResourceId(mContext, name);
        if (resID == 0) {
            rightBackgroundName = null;
            setRightBackGround(ResourceUtils.getResourceId(mContext,
                    "bnav_common_bg_prj_card_selector"));
        } else {
            rightBackgroundName = name;
            setRightBackGround(resID);
        }
    }

    public void setRightOnlyImageRes(String name) {
        // Cleared first, so after a failed lookup applyStyle no longer reapplies an older image,
        // though the image already shown stays.
        rightOnlyImageName = null;
        int resID = ResourceUtils.getResourceId(mContext, name);
        if (resID != 0) {
            rightOnlyImageName = name;
            setRightOnlyImageRes(resID);
        }
    }

    /**
     * The left and middle parts always get the common background and back icon; the right part
     * uses the remembered names.
     */
    public void applyStyle(boolean bDay) {
        setLeftBackGround(ResourceUtils.getResourceId(mContext,
                "bnav_common_bg_prj_card_selector"));
        setLeftImageRes(ResourceUtils.getResourceId(mContext,
                "bnav_common_ic_map_back"));

        setMiddleBackGround(ResourceUtils.getResourceId(mContext,
                "bnav_common_bg_prj_card_selector"));

        if (rightBackgroundName != null) {
            setRightBackGround(ResourceUtils.getResourceId(mContext,
                    rightBackgroundName));
        } else {
            // Common for BG
            setRightBackGround(ResourceUtils.getResourceId(mContext,
                    "bnav_common_bg_prj_card_selector"));
        }

        if (rightOnlyImageName != null) {
            setRightOnlyImageRes(ResourceUtils.getResourceId(mContext,
                    rightOnlyImageName));
        }

    }

    private void applyTitleColor() {
        if (mMiddleTextView != null) {
            mMiddleTextView.setTextColor(Color.BLACK);
        }

    }

}
