/* Stand-in for the device-transfer SDK's content type (outside code, obfuscated name kept). */
package com.lenovo.media.permit;

public enum j {
    FILE
}
