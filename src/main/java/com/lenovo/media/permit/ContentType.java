/*
 * Enumerates the kinds of content a permit can name, each tied to the lowercase string used in
 * permit JSON. Strings map to constants through fromValue and back through toString.
 */
package com.lenovo.media.permit;

import java.util.HashMap;
import java.util.Map;

/**
 * ContentType
 */
public enum ContentType
{

    MUSIC("music"),
    VIDEO("video"),
    PHOTO("photo"),
    APP("app"),
    CONTACT("contact"),
    FILE("file"),
    CALLLOG("calllog"),
    SMS("sms"),
    MMS("mms"),
    WIFI("wifi"),
    BOOKMARK("bookmark"),
    WALLPAPER("wallpaper"),
    CALENDAR("calendar"),
    PPT("ppt");

    /**
     * Filled once when the enum class loads, keyed by each constant's string, so a lookup needs no
     * scan.
     */
    private static final Map<String, ContentType> byName = new HashMap<String, ContentType>();

    static
    {
        for (ContentType e : values())
        {
            byName.put(e.value, e);
        }
    }

    private String value;

    ContentType(String v)
    {
        value = v;
    }

    /**
     * Method fromValue
     * 
     * @param value String
     * @return ContentType
     */
    public static ContentType fromValue(String value)
    {
        // Input is lowercased before lookup, so "VIDEO" finds VIDEO. An unknown string returns
        // null, and a null argument throws.
        return byName.get(value.toLowerCase());
    }

    /**
     * Method toString
     * 
     * @return String
     */
    public String toString()
    {
        return value;
    }
}
