/* Stand-in for the device-transfer SDK's progress listener (outside code, obfuscated name kept). */
package com.lenovo.download;

import java.util.Collection;

public interface e {
    /** Bytes sent so far. */
    void a(h record, long sent);

    /** The records reported. */
    void a(Collection<h> records);

    /** A record completed. */
    void a(h record, boolean success, com.lenovo.a.a.a_2 error);

    /** Progress of a record. */
    void a(h record, long written, long total);
}
