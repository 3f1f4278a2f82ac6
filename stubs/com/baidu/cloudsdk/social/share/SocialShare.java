/*
 * Stand-in for the social share SDK's share entry (outside code). There is no share platform
 * here: the content (title, text and link) goes to the system's share chooser; the listener hears
 * onComplete once the chooser is started, onError when nothing can take it.
 */
package com.baidu.cloudsdk.social.share;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.baidu.cloudsdk.ShareError;
import com.baidu.cloudsdk.ShareListener;

public class SocialShare {
    public enum ShareStyle {
        LIGHT,
        DARK
    }

    private final Context context;

    private SocialShare(Context context) {
        this.context = context;
    }

    public static SocialShare getInstance(Context context) {
        return new SocialShare(context);
    }

    public void share(View parent, ShareContent content, ShareStyle style, ShareListener listener) {
        String text = content.getContent() == null ? "" : content.getContent();
        if (content.getLinkUrl() != null) {
            text = text + " " + content.getLinkUrl();
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, content.getTitle());
        send.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(send, content.getTitle());
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException ex) {
            if (listener != null) {
                listener.onError(new ShareError("no share target"));
            }
            return;
        }
        if (listener != null) {
            listener.onComplete();
        }
    }
}
