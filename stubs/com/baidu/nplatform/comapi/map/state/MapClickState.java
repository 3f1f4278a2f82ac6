/* Stand-in for the map renderer's click state (outside code). */
package com.baidu.nplatform.comapi.map.state;

/**
 * When set, map item clicks are to be ignored.
 */
public class MapClickState {
    public static boolean blocked = false;
}
