package com.baidu.navi.theme;

/**
 * Day/night resources by name; the same lookups as com.baidu.navi.util.ResourceUtils.
 */
public class ResourceUtils extends com.baidu.navi.util.ResourceUtils {
}
