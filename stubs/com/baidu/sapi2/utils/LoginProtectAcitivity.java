/* Stand-in for the sign-in SDK's LoginProtectAcitivity page (outside code): it needs the sign-in server, so it closes at once, cancelled. */
package com.baidu.sapi2.utils;

import android.app.Activity;
import android.os.Bundle;

public class LoginProtectAcitivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
