/*
 * Groups fixed integer arrays by category name and exposes them as public constants.
 * CAMERA_ICON_ID holds 18 entries, and each Type array holds four except RockFallTypeIResID, which
 * holds three.
 */
package com.baidu.navisdk.ui.cruise.view;

public class BCruiserR {
	
	/**
	 * Values are used as listed, and the same number can appear in several arrays.
	 */
	public static final int[] CAMERA_ICON_ID = new int[]{
		2130837716, 2130837734,
		2130837711, 2130837727,
		2130837706, 2130837708,
		2130837728, 2130837704,
		2130837717, 2130837732,
		2130837722, 2130837712,
		2130837735, 2130837718,
		2130837736, 2130837731,
		2130837723, 2130837714
	};
	
	public static final int[] JointTypeIResID = new int[]{
		2130837716, 2130837715,
		2130837716, 2130837716
	};
	
	public static final int[] BlindBendTypeIResID = new int[]{
		2130837706, 2130837706,
		2130837707, 2130837705
	};
	
	public static final int[] NarrowTypeIResID = new int[]{
		2130837718, 2130837719,
		2130837720, 2130837718
	};
	
	public static final int[] SlopTypeIResID = new int[]{
		2130837708, 2130837710,
		2130837709, 2130837708
	};
	
	/**
	 * Has only three entries, so an index of 3 would throw ArrayIndexOutOfBoundsException.
	 */
	public static final int[] RockFallTypeIResID = new int[]{
		2130837728, 2130837728,
		2130837729
	};
	
}
