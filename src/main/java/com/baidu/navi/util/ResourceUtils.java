package com.baidu.navi.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.baidu.navi.theme.ThemeResources;

/**
 * Day/night resources looked up by name: at night "<name>_night" is used when it exists. Ids
 * given directly are resolved the same way by ThemeResources.
 */
public class ResourceUtils {

    public static boolean isDayStyle() {
        return ThemeResources.isDayStyle();
    }

    public static boolean isDayMode() {
        return isDayStyle();
    }

    /** Id of the resource of the type named name, or of its night variant at night; 0 if none. */
    private static int getId(Context context, String name, String type) {
        Resources res = context.getResources();
        String pkg = context.getPackageName();
        if (!isDayStyle()) {
            int night = res.getIdentifier(name + "_night", type, pkg);
            if (night != 0) {
                return night;
            }
        }
        return res.getIdentifier(name, type, pkg);
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getDrawableIdByName(Context context, String name) {
        return getDrawableId(context, name);
    }

    /** A drawable, or else a color, of that name (both can back a view). */
    public static int getResourceId(Context context, String name) {
        int id = getDrawableId(context, name);
        return id != 0 ? id : getColorId(context, name);
    }

    public static int getColorId(Context context, String name) {
        return getId(context, name, "color");
    }

    public static int getColor(Context context, String name) {
        int id = getColorId(context, name);
        return id == 0 ? 0 : context.getResources().getColor(id);
    }

    public static int getColorByName(Context context, String name) {
        return getColor(context, name);
    }

    public static Drawable getDrawable(Context context, String name) {
        int id = getDrawableId(context, name);
        return id == 0 ? null : context.getResources().getDrawable(id);
    }

    public static Drawable getDrawableByName(Context context, String name) {
        return getDrawable(context, name);
    }

    public static int getColor(int resId) {
        return ThemeResources.getColor(resId);
    }

    public static Drawable getDrawable(int resId) {
        return ThemeResources.getDrawable(resId);
    }
}
