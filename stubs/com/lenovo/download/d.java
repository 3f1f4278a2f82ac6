/* Stand-in for the device-transfer SDK's record listener (outside code, obfuscated name kept). */
package com.lenovo.download;

import java.util.Collection;

public interface d {
    /** A record finished. */
    void a(h record, boolean allFinished, com.lenovo.a.a.a_2 error, boolean cancelled);

    /** The record list changed. */
    void a(Collection<h> records);

    /** Progress of a record. */
    void a(h record, long written, long total);
}
