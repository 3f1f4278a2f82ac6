package com.baidu.navisdk.util.common.net;

import com.baidu.navisdk.util.common.MD5;

import org.apache.http.NameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Query strings for the app's HTTP requests.
 */
public class HttpUtils {
	/** "a=1&b=x%20y" from the pairs, values URL-encoded as UTF-8. */
	public static String buildParamListInHttpRequestUrlEncode(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();
		for (NameValuePair pair : params) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			try {
				sb.append(pair.getName()).append('=')
						.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
		return sb.toString();
	}

	/** MD5 of the query string with the pairs sorted by name. */
	public static String calcUrlSign(List<NameValuePair> params) {
		List<NameValuePair> sorted = new ArrayList<NameValuePair>(params);
		Collections.sort(sorted, new Comparator<NameValuePair>() {
			@Override
			public int compare(NameValuePair a, NameValuePair b) {
				return a.getName().compareTo(b.getName());
			}
		});
		return MD5.toMD5s(buildParamListInHttpRequestUrlEncode(sorted));
	}
}
