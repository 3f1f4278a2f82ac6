/* Stand-in for the sign-in SDK's bundled async HTTP client (outside code): response callbacks. */
package com.baidu.sapi2.http;

public class AsyncHttpResponseHandler {
    private String charset = "UTF-8";

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public String getCharset() {
        return charset;
    }

    public void onStart() {
    }

    public void onFinish() {
    }

    public void onSuccess(String content) {
    }

    public void onSuccess(int statusCode, String content) {
        onSuccess(content);
    }

    public void onFailure(Throwable error) {
    }

    public void onFailure(Throwable error, String content) {
        onFailure(error);
    }

    /** Called with the status and body of a finished request (status >= 300 is a failure). */
    protected void sendResponse(int statusCode, String content) {
        if (statusCode >= 300) {
            onFailure(new Exception("HTTP " + statusCode), content);
        } else {
            onSuccess(statusCode, content);
        }
    }
}
