/* Stand-in for the sign-in SDK's request callback (outside code). */
package com.baidu.sapi2;

public interface SapiCallBack {
    void onEvent(int resultCode, Object resultObj);
}
