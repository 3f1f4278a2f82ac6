/*
 * Plain holder for a menu entry's three display strings. They are set once by the constructor and
 * stay public for direct reads.
 */
package com.baidu.navisdk.ui.cruise.model;

public class CruiseHorizontalMenuNode {
	//菜单名称，例：“设置目的地”
	public String mMenuName = null;
	
	//按钮名称，例：“去这里”
	public String mButtonName = null;
	
	//菜单描述，例：“距离5公里，约10分钟”
	public String mMenuDesc = null;
	
	/**
	 * Arguments are stored as given, and null is not rejected.
	 */
	public CruiseHorizontalMenuNode(String strMenuName, String strButtonName, String strMenuDesc) {
		this.mMenuName = strMenuName;
		this.mButtonName = strButtonName;
		this.mMenuDesc = strMenuDesc;
	}
	
}
