/*
 * Shared base for HTTP actions: it holds the full request URL (the AppHTTPManager server plus a
 * relative path), a list of name/value params and the HttpClient in use. Subclasses fill the
 * params in addUrlParams, which each URL builder runs before returning. They also implement
 * excute, moving the state from READY to RUNNING to FINISH. The URL and the encoded param string
 * also define equality and hashing.
 */
package com.baidu.test.tools.base;

import com.baidu.test.tools.AppHTTPManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.message.BasicNameValuePair;

public abstract class HTTPBaseAction {
    public static final String PARAM_ACCESS_TIME = "at";

    public static final String KEY_STATE_FLAG = "state_flag";
    public static final String KEY_ERROR_MESSAGE = "error_msg";

    public static final int STATE_REQUEST_SUCCESS = 0;

    protected enum State {
        READY, RUNNING, FINISH
    }

    private State mState = State.READY;

    private final String mHTTPUrl;
    protected List<NameValuePair> mHTTPParams;
    protected HttpClient mHTTPClient;

    public HTTPBaseAction(String httpUrl) {
        mHTTPParams = new ArrayList<NameValuePair>();
        // The server prefix is read once here, so a later server change does not affect this
        // action.
        mHTTPUrl = AppHTTPManager.getInstance().getServer() + httpUrl;
    }

    protected void notifyState(State state) {
        if (mState != state) {
            mState = state;
        }
    }

    public boolean isFinish() {
        return mState == State.FINISH;
    }

    public boolean isRunning() {
        return mState == State.RUNNING;
    }

    /**
     * The query string is appended with no separator, so the path given to the constructor must
     * end with whatever joins them, such as '?'.
     */
    protected String buildHTTPUrlWithParams() {
        addUrlParams();
        return mHTTPUrl.concat(buildUrlParams());
    }

    protected String buildHTTPUrl() {
        addUrlParams();
        return mHTTPUrl;
    }

    public void addUrlParam(String name, String value) {
        BasicNameValuePair keyValuePair = new BasicNameValuePair(name, value);
        mHTTPParams.add(keyValuePair);
    }

    private String buildUrlParams() {
        return concatParams(mHTTPParams);
    }

    /**
     * Example: pairs (a, "x y") and (b, "1") give a=x+y&b=1; an empty list gives an empty string.
     */
    private String concatParams(List<NameValuePair> params) {
        StringBuffer buffer = new StringBuffer();
        int len = params.size();
        for (int i = 0; i < len; i++) {
            NameValuePair param = params.get(i);
            buffer.append(param.getName());
            buffer.append("=");
            buffer.append(urlEncode(param.getValue()));
            if (i < params.size() - 1) {
                buffer.append("&");
            }
        }
        return buffer.toString();
    }

    /**
     * A null value makes URLEncoder throw, and the generic catch then turns it into an empty
     * value.
     */
    private String urlEncode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public void abort() {
        if (mHTTPClient != null) {
            mHTTPClient.getConnectionManager().shutdown();
        }
    }

    protected abstract void notifySuccess(String content);

    protected abstract void notifyFailure(String errorMessage);

    /**
     * 组装请求参数
     */
    public abstract void addUrlParams();

    /**
     * 执行请求
     */
    public abstract void excute();

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof HTTPBaseAction) {
            HTTPBaseAction inObject = (HTTPBaseAction) o;
            // Both sides compare ignoring case, and the params string is rebuilt from the current
            // list on every call.
            if (mHTTPUrl.equalsIgnoreCase(inObject.mHTTPUrl)
                    && buildUrlParams().equalsIgnoreCase(inObject.buildUrlParams())) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        return 31 * hashIgnoreCase(mHTTPUrl) + hashIgnoreCase(buildUrlParams());
    }

    /**
     * Folds each char through upper then lower case, the rule equalsIgnoreCase compares by, so
     * actions that are equal also hash equal; "A" and "a" both give 97.
     */
    private static int hashIgnoreCase(String s) {
        int h = 0;
        for (int i = 0; i < s.length(); i++) {
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
        }
        return h;
    }
}
