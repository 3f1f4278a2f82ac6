/* Stand-in for the device-transfer SDK's user state listener (outside code, obfuscated name kept). */
package com.lenovo.download;

public interface f {
    enum a_2 {
        ONLINE,
        OFFLINE,
        CHANGED
    }

    /** A user's state changed. */
    void a(a_2 state, i user);

    /** A user's state was reported. */
    void b(a_2 state, i user);
}
