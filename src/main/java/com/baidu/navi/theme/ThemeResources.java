/*
 * Resolves drawables and colors against a day or night theme, and reads plain strings and string
 * arrays from the application's resources. In night style a resource id is mapped to a sibling
 * resource of the same type whose entry name ends in "_night". The sibling is found by name lookup
 * and cached per original id; if none exists, the original id is used. setDayStyle clears that
 * cache and pushes the chosen style to BNStyleManager, and every themed lookup reads the shared
 * static dayStyle flag. Lookup failures are caught and turned into null, 0 or an empty string.
 */
package com.baidu.navi.theme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;

import com.baidu.navi.BaiduNaviApplication;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.ui.util.BNStyleManager;

public class ThemeResources {

    /**
     * Starts true; setDayStyle forces it to false outside car mode, and switchToCarMode also sets
     * it to false.
     */
    private static boolean dayStyle = true;

    
    /**
     * Read once when the class is first loaded, so the application instance must already exist at
     * that point.
     */
    private static Resources resources = BaiduNaviApplication.getInstance().getResources();
    private static Context appContext = BaiduNaviApplication.getInstance();
    private static String packageName = BaiduNaviApplication.getInstance().getPackageName();
    
    /**
     * resource id cache<id, night resource id>
     */
    private static SparseIntArray nightResIdCache = new SparseIntArray();
    
    /**
     * 
     * @param dayStyle
     *            true day style, false night style
     */
    public static void setDayStyle(boolean dayStyle) {
    	// Cleared first so that night ids resolved under an earlier style are not reused.
    	nightResIdCache.clear();
        ThemeResources.dayStyle = dayStyle;
        
        // When the using mode is anything other than 1, a request for day style is overridden and
        // night style is applied.
        if(!isCarMode()) {
            ThemeResources.dayStyle = false;
        }
        BNStyleManager.setDayStyle(ThemeResources.dayStyle);
    }

    public static boolean isCarMode() {
        int usingMode = BNSettingManager.getCurrentUsingMode();
        return usingMode == 1;
    }

    /**
     * Sets the local flag to night without calling BNStyleManager.setDayStyle or clearing the id
     * cache.
     */
    public static void switchToCarMode() {
        BNStyleManager.switchToCarMode();
        dayStyle = false;
    }

    public static boolean isDayStyle() {
        return dayStyle;
    }

    private static String getNightSuffix(boolean isDay) {
        String suffix = "";
        if (!isDay) {
            suffix = "_night";
        }
        return suffix;
    }

    /**
     * Returns the entry name, for example "bg_title", or an empty string when the id is unknown.
     */
    private static String getResourceName(int resId) {
        String name = "";
        if (resources != null) {
            try {
                name = resources.getResourceEntryName(resId);
            } catch (Resources.NotFoundException e) {
            }
        } 
        return name;
    }

    public static Drawable getDrawable(int resId) {
        if (resources == null) {
            return null;
        }
        
        int resIdInNight;
        if (!dayStyle) {
            // A result of -1 marks a cache miss. Only successful lookups are stored, so an id with
            // no night variant is looked up by name again on every call.
            resIdInNight = nightResIdCache.get(resId, -1);
            if(resIdInNight != -1) {
            	resId = resIdInNight;
            } else {
                // For example, "bg_title" becomes "bg_title_night". getIdentifier returns 0 when
                // no such drawable exists, and in that case the day id is kept.
                String resName = getResourceName(resId);
                resName += getNightSuffix(dayStyle);
                resIdInNight = resources.getIdentifier(resName, "drawable", packageName);
                if(resIdInNight != 0) {
                	nightResIdCache.put(resId, resIdInNight);
                }
                if(resIdInNight != 0) {
                    resId = resIdInNight;
                }
            }
        }
        Drawable drawable = null;
        try {
            // A missing resource yields null instead of an exception.
            drawable = resources.getDrawable(resId);
        } catch (Resources.NotFoundException e) {
        }
        return drawable;
    }

    public static int getColor(int resId) {
        if (resources == null) {
            return 0;
        }
        
        int resIdInNight;
        if (!dayStyle) {
            // Uses the same cache as getDrawable, keyed by the original id, but this lookup
            // searches only color resources.
            resIdInNight = nightResIdCache.get(resId, -1);
            if(resIdInNight != -1) {
                   resId = resIdInNight;
            } else {
    	        String resName = getResourceName(resId);
    	        resName += getNightSuffix(dayStyle);
    	        resIdInNight = resources.getIdentifier(resName, "color", packageName);
                if(resIdInNight != 0) {
                	nightResIdCache.put(resId, resIdInNight);
                }
                if(resIdInNight != 0) {
                    resId = resIdInNight;
                }
            }
        }
        
        int color = 0;
        try {
            // Stays 0 on failure, which cannot be told apart from a fully transparent ARGB color.
            color = resources.getColor(resId);
        } catch (Resources.NotFoundException e) {
        }
        return color;
    }

    /**
     * No night mapping is applied to strings.
     */
    public static String getString(int resId) {
        if (resources == null) {
            return "";
        }
        String retStr = "";
        try {
            retStr = resources.getString(resId);
        } catch (Resources.NotFoundException e) {
        }
        return retStr;
    }

    public static String getFormattedString(int resId, Object... formatArgs) {
        if (resources == null) {
            return "";
        }

        String retStr = "";
        try {
            retStr = resources.getString(resId);
        } catch (Resources.NotFoundException e) {
        }

        // Formatting is skipped when the lookup failed, so callers get an empty string.
        if (!retStr.isEmpty()) {
            retStr = String.format(retStr, formatArgs);
        }

        return retStr;
    }

    public static String[] getStringArray(int resId) {
        if (resources == null) {
            return null;
        }

        // Stays null when the array is missing, rather than becoming an empty array.
        String[] retArray = null;
        try {
            retArray = resources.getStringArray(resId);
        } catch (Resources.NotFoundException e) {
        }
        return retArray;
    }

    /**
     * 获取插件图标URL
     */
    public static String getIconUrl(String pluginIconOriginSubUrl, boolean isLand) {
        // A null or empty input is returned unchanged.
        if (null != pluginIconOriginSubUrl && pluginIconOriginSubUrl.length() != 0) {
            String suffix;
            String newUrl;
            // Splits at the last '.' into stem and extension, for example "icons/a.png" into
            // "icons/a" and ".png", and then joins them back, so the text returned equals the
            // input.
            int lastPointIndex = pluginIconOriginSubUrl.lastIndexOf('.');
            if (lastPointIndex >= 0 && lastPointIndex < pluginIconOriginSubUrl.length()) {
                suffix = pluginIconOriginSubUrl.substring(pluginIconOriginSubUrl.lastIndexOf('.'));
                newUrl = pluginIconOriginSubUrl.substring(0, pluginIconOriginSubUrl.lastIndexOf('.'));

                pluginIconOriginSubUrl = newUrl + suffix;

            }
        }

        return pluginIconOriginSubUrl;
    }

}
