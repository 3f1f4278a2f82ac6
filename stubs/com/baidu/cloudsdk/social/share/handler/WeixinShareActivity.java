/*
 * Stand-in for the social share SDK's WeChat result activity (outside code). There is no WeChat
 * API here, so a() handles nothing and the activity closes at once.
 */
package com.baidu.cloudsdk.social.share.handler;

import android.app.Activity;
import android.os.Bundle;

public class WeixinShareActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a();
        finish();
    }

    /** Handles the WeChat result in the intent; returns whether it was handled. */
    protected boolean a() {
        return false;
    }
}
