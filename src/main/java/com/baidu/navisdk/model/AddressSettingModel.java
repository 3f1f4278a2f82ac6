/*
 * Stores one home and one company address in a private preferences file, each as six keys under a
 * shared prefix: a set flag, address, name, longitude and latitude as E6 ints, and uid. Every
 * public setter goes through a private save, every node getter through load, and every remover
 * through remove, so the two addresses differ only by prefix. The set flag alone decides whether
 * an address exists: the hasSet methods read it directly, and load returns nothing without it.
 */
package com.baidu.navisdk.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

/**
 * The home and company addresses, kept in shared preferences. A set address comes back as a
 * route node with mFrom 2 (home) or 3 (company); an unset one as null.
 */
public class AddressSettingModel {

    /**
     * Key prefixes; each stored key is a prefix plus a field suffix, so home and company never
     * collide.
     */
    private static final String PREFS = "address_setting";
    private static final String HOME = "home_";
    private static final String COMP = "comp_";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * All six keys are written in one editor and committed synchronously; the boolean result of
     * commit is not checked here.
     */
    private static void save(Context context, String prefix, String address, String name, int longitudeE6,
            int latitudeE6, String uid) {
        prefs(context).edit().putBoolean(prefix + "set", true).putString(prefix + "addr", address)
                .putString(prefix + "name", name).putInt(prefix + "lon", longitudeE6)
                .putInt(prefix + "lat", latitudeE6).putString(prefix + "uid", uid).commit();
    }

    private static RoutePlanNode load(Context context, String prefix, int from) {
        SharedPreferences sp = prefs(context);
        // The flag gates the whole read, so leftover field keys are ignored while it is false or
        // absent.
        if (!sp.getBoolean(prefix + "set", false)) {
            return null;
        }
        // Missing coordinates fall back to Integer.MIN_VALUE, and the same point is passed as both
        // point arguments of the node.
        GeoPoint point = new GeoPoint(sp.getInt(prefix + "lon", Integer.MIN_VALUE),
                sp.getInt(prefix + "lat", Integer.MIN_VALUE));
        // The stored address goes into the description position, mirroring save, which reads
        // node.mDescription as the address.
        return new RoutePlanNode(point, point, from, sp.getString(prefix + "name", null),
                sp.getString(prefix + "addr", null), sp.getString(prefix + "uid", null));
    }

    /**
     * Clearing all six keys turns the hasSet check false; the return value is commit's result.
     */
    private static boolean remove(Context context, String prefix) {
        return prefs(context).edit().remove(prefix + "set").remove(prefix + "addr").remove(prefix + "name")
                .remove(prefix + "lon").remove(prefix + "lat").remove(prefix + "uid").commit();
    }

    private static void save(Context context, String prefix, RoutePlanNode node) {
        // A null node or one without a point is skipped silently, so any address saved earlier
        // stays in place.
        if (node != null && node.mGeoPoint != null) {
            save(context, prefix, node.mDescription, node.mName, node.mGeoPoint.getLongitudeE6(),
                    node.mGeoPoint.getLatitudeE6(), node.mUID);
        }
    }

    public static void setHomeAddress(Context context, RoutePlanNode node) {
        save(context, HOME, node);
    }

    public static void setHomeAddress(Context context, String address, String name, int longitudeE6,
            int latitudeE6, String uid) {
        save(context, HOME, address, name, longitudeE6, latitudeE6, uid);
    }

    public static void setCompAddress(Context context, RoutePlanNode node) {
        save(context, COMP, node);
    }

    public static void setCompAddress(Context context, String address, String name, int longitudeE6,
            int latitudeE6, String uid) {
        save(context, COMP, address, name, longitudeE6, latitudeE6, uid);
    }

    public static boolean hasSetHomeAddr(Context context) {
        return prefs(context).getBoolean(HOME + "set", false);
    }

    public static boolean hasSetCompAddr(Context context) {
        return prefs(context).getBoolean(COMP + "set", false);
    }

    public static RoutePlanNode getHomeAddrNode(Context context) {
        return load(context, HOME, 2);
    }

    public static RoutePlanNode getCompAddrNode(Context context) {
        return load(context, COMP, 3);
    }

    /**
     * Reads the name key without checking the set flag, so it is null after a remove or before any
     * save.
     */
    public static String getHomeName(Context context) {
        return prefs(context).getString(HOME + "name", null);
    }

    public static String getCompName(Context context) {
        return prefs(context).getString(COMP + "name", null);
    }

    public static boolean removeHomeAddress(Context context) {
        return remove(context, HOME);
    }

    public static boolean removeCompAddress(Context context) {
        return remove(context, COMP);
    }
}
