/* Stand-in for the device-transfer SDK's path helper (outside code). */
package com.lenovo.anyshare.sdk.internal;

import java.io.File;

public class PathUtils {
    /** True for an existing folder. */
    public static boolean isValid(String path) {
        return path != null && path.length() > 0 && new File(path).isDirectory();
    }
}
