package com.baidu.navi.logic.selection;

import com.baidu.navi.district.DistrictManager;

/** The callers' name for DistrictManager when they hand over a picked point. */
public class NodeLauncher extends DistrictManager {
}
