/* Stand-in for the sign-in SDK's login response (outside code). */
package com.baidu.sapi2.model;

public class LoginResponse {
    public String mUsername;
    public String mUid;
    public String mBduss;
    public String mEmail;
    public String mPtoken;
    public String mStoken;
    public String mAuth;
    public boolean mWeakPass;
    public String mVcodeStr;
}
