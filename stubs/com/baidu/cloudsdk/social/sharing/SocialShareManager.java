/* Stand-in for the social share SDK's share settings (outside code): no platform is configured, so there is no share URL. */
package com.baidu.cloudsdk.social.sharing;

import android.content.Context;

public class SocialShareManager {
    private static final SocialShareManager INSTANCE = new SocialShareManager();

    public static SocialShareManager getInstance(Context context) {
        return INSTANCE;
    }

    /** The share URL configured for the media type, or null. */
    public String getShareUrl(MediaType type) {
        return null;
    }
}
