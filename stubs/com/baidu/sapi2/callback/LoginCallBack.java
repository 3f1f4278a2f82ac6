/* Stand-in for the sign-in SDK's login callback (outside code). */
package com.baidu.sapi2.callback;

import android.app.Activity;

import com.baidu.sapi2.SapiCallBack;

public abstract class LoginCallBack implements SapiCallBack {
    protected Activity activity;

    public LoginCallBack(Activity activity) {
        this.activity = activity;
    }

    /** The server asks for optional login protection; returns whether the SDK goes on by itself. */
    public boolean onOptionalProtectEvent(int code, String extra) {
        return false;
    }
}
