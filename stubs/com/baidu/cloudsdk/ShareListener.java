/* Stand-in for the social share SDK's result listener (outside code). */
package com.baidu.cloudsdk;

import org.json.JSONArray;
import org.json.JSONObject;

public interface ShareListener {
    void onComplete();

    void onComplete(JSONObject response);

    void onComplete(JSONArray response);

    void onError(ShareError error);

    void onCancel();
}
