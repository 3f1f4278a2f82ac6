package com.lenovo.media.permit;

import com.lenovo.anyshare.sdk.internal.Assert;

import java.util.HashMap;
import java.util.Map;

/**
 * ParamBundle
 */
public abstract class ParamBundle
{
    private Map<String, Object> values;

    public ParamBundle()
    {
        super();
    }

    /**
     * Method putInt
     * @param name String
     * @param value int
     */
    public void putInt(String name, int value)
    {
        putObject(name, value);
    }

    /**
     * Method putObject
     * @param name String
     * @param value Object
     */
    private void putObject(String name, Object value)
    {
        putValue(name, value, false);
    }

    /**
     * Method putValue
     * @param name String
     * @param value Object
     * @param saveNull boolean
     */
    private void putValue(String name, Object value, boolean saveNull)
    {
        Assert.notNull((Object) name);
        // A null value is skipped unless saveNull is true, so any earlier entry for the name
        // stays. putInt always boxes, so it never passes null.
        if ((value != null) || saveNull)
        {
            // The map is created on the first stored value with a small capacity, so a bundle that
            // was never written to holds no map.
            if (values == null)
                values = new HashMap<String, Object>(2);
            values.put(name, value);
        }
    }
}
