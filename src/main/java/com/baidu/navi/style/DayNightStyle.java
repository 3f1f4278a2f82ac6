package com.baidu.navi.style;

/**
 * Day/night resources by name; the same lookups as com.baidu.navi.util.ResourceUtils.
 */
public class DayNightStyle extends com.baidu.navi.util.ResourceUtils {
}
