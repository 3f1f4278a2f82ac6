/* Stand-in for the device-transfer SDK's small map (outside code). */
package com.lenovo.anyshare.sdk.internal;

import java.util.HashMap;

public class SimpleMap<K, V> extends HashMap<K, V> {
}
