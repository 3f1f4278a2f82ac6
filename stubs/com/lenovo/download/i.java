/* Stand-in for the device-transfer SDK's user (outside code, obfuscated field names kept). */
package com.lenovo.download;

public class i {
    /** User id. */
    public String a;
    /** Address. */
    public String b;
    /** Selected. */
    public boolean f;
    /** Nickname. */
    public String g;
    /** Status. */
    public int h;
    /** Enabled. */
    public boolean i;
    /** Trusted. */
    public boolean j;
}
