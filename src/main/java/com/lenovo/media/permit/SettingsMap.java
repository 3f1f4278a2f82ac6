package com.lenovo.media.permit;

import java.util.HashMap;
import java.util.Map;

/**
 * SettingsMap
 */
public final class SettingsMap
{
    private Map<String, Object> values;

    /**
     * Creates a new SettingsMap object.
     */
    public SettingsMap()
    {
        values = new HashMap<String, Object>();
    }

    /**
     * Method contains
     * 
     * @param key String
     * @return boolean
     */
    public boolean contains(String key)
    {
        // True even when the key maps to null, while the getters then return the default.
        return values.containsKey(key);
    }

    /**
     * Method put
     * 
     * @param key String
     * @param value Object
     */
    public void put(String key, Object value)
    {
        values.put(key, value);
    }

    /**
     * Method getBoolean
     * 
     * @param key String
     * @param defaultValue boolean
     * @return boolean
     */
    public boolean getBoolean(String key, boolean defaultValue)
    {
        Object value = values.get(key);

        // The default covers only a missing key or a null value. A value of another type throws
        // ClassCastException.
        return value != null ? (Boolean) values.get(key) : defaultValue;
    }

    /**
     * Method getInt
     * 
     * @param key String
     * @param defaultValue int
     * @return int
     */
    public int getInt(String key, int defaultValue)
    {
        Object value = values.get(key);

        // The stored value must be an Integer; a Long or String here throws ClassCastException.
        return value != null ? (Integer) values.get(key) : defaultValue;
    }

    /**
     * Method getLong
     * 
     * @param key String
     * @param defaultValue long
     * @return long
     */
    public long getLong(String key, long defaultValue)
    {
        Object value = values.get(key);

        // The cast requires a Long, so an Integer stored under the key throws instead of widening.
        return value != null ? (Long) values.get(key) : defaultValue;
    }

    /**
     * Method getString
     * 
     * @param key String
     * @param defaultValue String
     * @return String
     */
    public String getString(String key, String defaultValue)
    {
        Object value = values.get(key);

        // Any stored type is accepted and converted with toString.
        return value != null ? value.toString() : defaultValue;
    }

    /**
     * Method getObject
     * 
     * @param key String
     * @param defaultValue Object
     * @return Object
     */
    public Object getObject(String key, Object defaultValue)
    {
        Object value = values.get(key);
        return value != null ? value : defaultValue;
    }
}
