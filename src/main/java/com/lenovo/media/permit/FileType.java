/*
 * Enumerates the file forms a permit can name, mapped to and from their lowercase JSON strings in
 * the same way as ContentType.
 */
package com.lenovo.media.permit;

import java.util.HashMap;
import java.util.Map;

/**
 * FileType
 */
public enum FileType
{

    RAW("raw"),
    THUMBNAIL("thumbnail"),
    DATA("data"),
    EXTERNAL("external"),
    SDCARD("sdcard"),
    PACKAGE("package");

    private static final Map<String, FileType> byName = new HashMap<String, FileType>();

    static
    {
        for (FileType e : values())
        {
            byName.put(e.value, e);
        }
    }

    private String value;

    FileType(String v)
    {
        value = v;
    }

    public static FileType fromValue(String value)
    {
        // Case-insensitive lookup; an unknown name gives null, which ContentPermit rejects.
        return byName.get(value.toLowerCase());
    }

    public String toString()
    {
        return value;
    }
}
