/* Stand-in for the social share SDK's result listener under its obfuscated names (outside code). */
package com.baidu.cloudsdk;

import org.json.JSONArray;
import org.json.JSONObject;

public interface e {
    /** Completed. */
    void a();

    void a(JSONObject response);

    void a(JSONArray response);

    /** Failed. */
    void a(b_2 error);

    /** Cancelled. */
    void b();
}
