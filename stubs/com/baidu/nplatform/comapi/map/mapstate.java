/* Stand-in for the map renderer's state constants (outside code). */
package com.baidu.nplatform.comapi.map;

public class mapstate {
    public enum MapAnimation {
        eAnimationNone, eAnimationPos, eAnimationFrogleap
    }

    public enum MapWorkMode {
        DEFAULT, STREET, STREET_WAITING
    }
}
