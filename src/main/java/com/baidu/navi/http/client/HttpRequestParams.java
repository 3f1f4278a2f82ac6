package com.baidu.navi.http.client;

import java.util.LinkedHashMap;

/**
 * Form fields of a request, in the order they were put; a null value is sent as empty.
 */
public class HttpRequestParams extends LinkedHashMap<String, String> {
}
