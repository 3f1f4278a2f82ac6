/* Stand-in for the sign-in SDK's bundled async HTTP client (outside code): request parameters. */
package com.baidu.sapi2.http;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    private final List<NameValuePair> params = new ArrayList<NameValuePair>();

    /** Sets the value of a name, replacing an earlier one. */
    public void put(String name, String value) {
        for (int i = 0; i < params.size(); i++) {
            if (params.get(i).getName().equals(name)) {
                params.set(i, new BasicNameValuePair(name, value));
                return;
            }
        }
        add(name, value);
    }

    /** Adds a name and value (a name may repeat). */
    public void add(String name, String value) {
        params.add(new BasicNameValuePair(name, value));
    }

    public List<NameValuePair> getParamsList() {
        return params;
    }

    /** The parameters URL-encoded as a query string in UTF-8. */
    @Override
    public String toString() {
        return URLEncodedUtils.format(params, "UTF-8");
    }
}
