/* Stand-in for the SDK's key-verification service (outside code). */
package com.baidu.navisdk.comapi.verify;

import android.content.Context;

/**
 * The verification server is not reachable here, so no key is ever verified: the verified UID
 * stays 0.
 */
public class BNKeyVerify {
    private static BNKeyVerify sInstance;

    public static synchronized BNKeyVerify getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BNKeyVerify();
        }
        return sInstance;
    }

    public long getVerifiedUID() {
        return 0;
    }
}
