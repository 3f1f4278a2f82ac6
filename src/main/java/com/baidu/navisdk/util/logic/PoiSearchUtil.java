package com.baidu.navisdk.util.logic;

import com.baidu.navisdk.util.common.StringUtils;

/**
 * Search texts; getDistance is {@link StringUtils#getDistance}.
 */
public class PoiSearchUtil extends StringUtils {
}
