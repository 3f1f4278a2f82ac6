/*
 * Keeps a single shared manager that remembers the most recent Callback and reuses one
 * SharePopupWindow across show calls. getInstance creates the instance on first use and otherwise
 * just rebinds the callback. show rebuilds the popup only when its context or style no longer
 * matches, then refreshes the content and listener and opens the popup if it is hidden.
 */
package com.baidu.cloudsdk.social.share.ui;

import android.view.Gravity;
import android.view.View;

import com.baidu.cloudsdk.ShareListener;
import com.baidu.cloudsdk.common.util.Validator;
import com.baidu.cloudsdk.social.share.Callback;
import com.baidu.cloudsdk.social.share.ShareContent;

import unnamed.SharePopupWindow;

public class ShareDialogManager {

    private Callback shareCallback;

    private SharePopupWindow popup;

    private static ShareDialogManager instance;

    private ShareDialogManager(Callback callback) {
        bindShare(callback);
    }

    /**
     * Each call replaces the stored callback, so later show calls use the newest one; a null
     * callback is rejected through Validator.notNull.
     */
    public static ShareDialogManager getInstance(Callback callback) {
        if (instance == null) {
            instance = new ShareDialogManager(callback);
        } else {
            instance.bindShare(callback);
        }
        return instance;
    }

    private void bindShare(Callback callback) {
        Validator.notNull(callback, "share");
        shareCallback = callback;
    }

    public void show(View parent, ShareContent shareContent,
            Callback.Style style, ShareListener shareListener) {
        Validator.notNull(parent, "parent");
        Validator.notNull(shareContent, "content");
        Validator.notNull(style, "style");
        // Comparing with the current callback's context means rebinding a callback from another
        // context forces a new popup; a visible old popup is dismissed first so two are never
        // shown.
        if (popup == null || popup.getContext() != shareCallback.getContext()
                || popup.getStyle() != style) {
            if (popup != null && popup.isShowing()) {
                popup.dismiss();
            }
            popup = new SharePopupWindow(shareCallback.getContext());
            popup.setCallback(shareCallback).setStyle(style);
        }
        popup.setContent(shareContent).setListener(shareListener);
        // If the popup is already showing, only its content and listener are updated in place.
        if (!popup.isShowing()) {
            popup.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }
}
