/* Stand-in for the sign-in SDK's RegistActivity page (outside code): it needs the sign-in server, so it closes at once, cancelled. */
package com.baidu.sapi2;

import android.app.Activity;
import android.os.Bundle;

public class RegistActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
