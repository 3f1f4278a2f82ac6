package com.baidu.navisdk.util.common;

/**
 * Same as {@link com.baidu.navisdk.util.common.net.HttpUtils}.
 */
public class HttpUtils extends com.baidu.navisdk.util.common.net.HttpUtils {
}
