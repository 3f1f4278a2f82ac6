/*
 * Mutable weather record with identity fields code and label, a key/value payload, a flag set and
 * four timestamps. The default constructor zeroes everything and marks the record invalid, the
 * copy constructor copies it field by field, and equals compares only code and label.
 */
package com.baidu.navi.logic.weather;

public class WeatherRecord {

    public int code;
    public String label;

    public int level;
    public int flags;           // 用来标记一些属性

    public String key;
    public String value;

    public String extra;

    public Long createdTime;
    public Long updatedTime;
    public Long expireTime;     // 数据过期时间
    public Long fetchTime;      // 数据被fetch回来的时间

    public int status;
    public boolean valid;


    /**
     * Current wall-clock time in milliseconds since the epoch.
     */
    public static long now() {
        return System.currentTimeMillis();
    }


    public WeatherRecord() {
        code        = 0;
        label       = "default";

        level       = 0;
        flags       = 0;

        key         = null;
        value       = null;

        extra       = null;

        // The timestamps start at 0 rather than null, so a fresh record can be unboxed without a
        // null check.
        createdTime = 0L;
        updatedTime = 0L;
        expireTime  = 0L;
        fetchTime   = 0L;

        status      = 0;
        valid       = false;
    }

    /**
     * Shallow copy: strings and boxed timestamps are shared references, not duplicated.
     */
    public WeatherRecord(WeatherRecord other) {
        code        = other.code;
        label       = other.label;

        level       = other.level;
        flags       = other.flags;

        key         = other.key;
        value       = other.value;

        extra       = other.extra;

        createdTime = other.createdTime;
        updatedTime = other.updatedTime;
        expireTime  = other.expireTime;
        fetchTime   = other.fetchTime;

        status      = other.status;
        valid       = other.valid;
    }

    /**
     * Records with the same code and label are equal whatever their other fields hold; a null
     * label on this record makes the comparison throw NullPointerException.
     */
    @Override
    public boolean equals(Object other) {
        if (other instanceof WeatherRecord) {
            WeatherRecord news = (WeatherRecord)other;
            if (news.code == code && label.equals(news.label)) {
                return true;
            }
        }
        return false;
    }

}
