/* Stand-in for the device-transfer SDK's path provider (outside code, obfuscated name kept). */
package com.lenovo.download;

import com.lenovo.media.permit.j;

import java.io.File;

public interface b {
    /** Temp file for a name (random name when empty). */
    File a(String fileName);

    /** Root (external storage) directory. */
    File i();

    /** Folder that keeps a received file. */
    File a(j contentType, String fileUri);

    /** Temp folder for a received file. */
    File b(j contentType, String fileName);

    /** Thumbnail file of a peer's item. */
    File a(String thisId, j contentType, String name);
}
