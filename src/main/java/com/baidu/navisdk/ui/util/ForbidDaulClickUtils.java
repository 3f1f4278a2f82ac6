package com.baidu.navisdk.ui.util;

/**
 * Same as {@link com.baidu.navisdk.util.common.ForbidDaulClickUtils}.
 */
public class ForbidDaulClickUtils extends com.baidu.navisdk.util.common.ForbidDaulClickUtils {
}
