/*
 * Activity whose behaviour comes wholly from the parent share handler; its one override just
 * forwards to the parent.
 */
package com.baidu.navi.wxapi;

import com.baidu.cloudsdk.social.share.handler.WeixinShareActivity;

/**
 * 微信分享启动中转类
 * */
public class WXEntryActivity extends WeixinShareActivity {

    @Override
    protected boolean a() {
        return super.a();
    }
}
