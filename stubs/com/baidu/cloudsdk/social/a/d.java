/* Stand-in for the social share SDK's share settings under their obfuscated names (outside code); works through SocialShareManager. */
package com.baidu.cloudsdk.social.a;

import android.content.Context;

import com.baidu.cloudsdk.social.sharing.MediaType;
import com.baidu.cloudsdk.social.sharing.SocialShareManager;

public class d {
    private final SocialShareManager manager;

    private d(Context context) {
        manager = SocialShareManager.getInstance(context);
    }

    /** getInstance. */
    public static d a(Context context) {
        return new d(context);
    }

    /** getShareUrl. */
    public String a(b type) {
        return manager.getShareUrl(MediaType.valueOf(type.name()));
    }
}
