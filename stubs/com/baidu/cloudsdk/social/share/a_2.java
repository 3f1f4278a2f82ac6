/* Stand-in for the social share SDK's share entry under its obfuscated names (outside code); works through SocialShare. */
package com.baidu.cloudsdk.social.share;

import android.content.Context;
import android.view.View;

import com.baidu.cloudsdk.ShareError;
import com.baidu.cloudsdk.ShareListener;
import com.baidu.cloudsdk.b_2;
import com.baidu.cloudsdk.e;

import org.json.JSONArray;
import org.json.JSONObject;

public class a_2 {
    /** Share style. */
    public enum a_3 {
        LIGHT,
        DARK
    }

    private final SocialShare share;
    private String channels;

    private a_2(Context context) {
        share = SocialShare.getInstance(context);
    }

    /** getInstance. */
    public static a_2 b(Context context) {
        return new a_2(context);
    }

    /** Sets the share channels. */
    public void a(String channels) {
        this.channels = channels;
    }

    /** share. */
    public void a(View parent, ShareContent content, a_3 style, final e listener) {
        share.share(parent, content, SocialShare.ShareStyle.valueOf(style.name()), listener == null ? null
                : new ShareListener() {
                    public void onComplete() {
                        listener.a();
                    }

                    public void onComplete(JSONObject response) {
                        listener.a(response);
                    }

                    public void onComplete(JSONArray response) {
                        listener.a(response);
                    }

                    public void onError(ShareError error) {
                        listener.a(new b_2(error.getMessage()));
                    }

                    public void onCancel() {
                        listener.b();
                    }
                });
    }
}
