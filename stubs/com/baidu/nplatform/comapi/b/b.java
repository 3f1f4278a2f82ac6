/* Stand-in for the map renderer's animation constants under their obfuscated name b.b.a_2
 * (outside code); they are the mapstate.MapAnimation values. */
package com.baidu.nplatform.comapi.b;

import com.baidu.nplatform.comapi.map.mapstate.MapAnimation;

public class b {
    public static class a_2 {
        public static final MapAnimation eAnimationNone = MapAnimation.eAnimationNone;
        public static final MapAnimation eAnimationPos = MapAnimation.eAnimationPos;
        public static final MapAnimation eAnimationFrogleap = MapAnimation.eAnimationFrogleap;
    }
}
