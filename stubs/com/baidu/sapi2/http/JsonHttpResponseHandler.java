/* Stand-in for the sign-in SDK's bundled async HTTP client (outside code): JSON responses. */
package com.baidu.sapi2.http;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonHttpResponseHandler extends AsyncHttpResponseHandler {

    public void onSuccess(int statusCode, JSONObject response) {
    }

    public void onFailure(Throwable error, JSONObject errorResponse) {
    }

    /** A body that is a JSON object goes to the JSON callbacks, anything else to the text ones. */
    @Override
    protected void sendResponse(int statusCode, String content) {
        Object json = null;
        try {
            json = content == null ? null : new JSONTokener(content.trim()).nextValue();
        } catch (JSONException e) {
            if (statusCode < 300) {
                onFailure(e, content);
                return;
            }
        }
        if (json instanceof JSONObject) {
            if (statusCode >= 300) {
                onFailure(new Exception("HTTP " + statusCode), (JSONObject) json);
            } else {
                onSuccess(statusCode, (JSONObject) json);
            }
        } else {
            super.sendResponse(statusCode, content);
        }
    }
}
