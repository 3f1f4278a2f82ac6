/* Stand-in for the device-transfer SDK's discovery listener (outside code, obfuscated name kept). */
package com.lenovo.discovery;

import java.util.List;

public interface c {
    /** Server state changed. */
    void a(boolean enabled);

    /** Devices found. */
    void a(List<a_2> devices);

    /** Access point state changed. */
    void b(boolean enabled);

    /** Discovery reset. */
    void l();
}
