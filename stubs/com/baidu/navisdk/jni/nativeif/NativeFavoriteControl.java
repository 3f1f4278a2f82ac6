/* Stand-in for the native favourites control behind JNIFavoriteControl (called from stubs/native). */
package com.baidu.navisdk.jni.nativeif;

import android.os.Bundle;

import com.baidu.navisdk.model.datastruct.FavoritePoi;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps a list of POI bundles per handle. Type 3 means all types. Returns 0 on success.
 */
public class NativeFavoriteControl {
    /**
     * One in-memory list per handle, made empty on first use; nothing here is kept beyond the
     * process.
     */
    private static final HashMap<Integer, ArrayList<Bundle>> sLists = new HashMap<Integer, ArrayList<Bundle>>();

    private static synchronized ArrayList<Bundle> list(int handle) {
        ArrayList<Bundle> l = sLists.get(handle);
        if (l == null) {
            l = new ArrayList<Bundle>();
            sLists.put(handle, l);
        }
        return l;
    }

    private static ArrayList<Bundle> ofType(int handle, int type) {
        ArrayList<Bundle> out = new ArrayList<Bundle>();
        for (Bundle b : list(handle)) {
            // Type 3 takes every entry whatever its "type".
            if (type == 3 || b.getInt("type") == type) {
                out.add(b);
            }
        }
        return out;
    }

    private static int indexOf(int handle, int poiId) {
        ArrayList<Bundle> l = list(handle);
        for (int i = 0; i < l.size(); i++) {
            if (l.get(i).getInt("poiId") == poiId) {
                return i;
            }
        }
        return -1;
    }

    public static synchronized int addPOI(int handle, Bundle poiBundle) {
        // Entries are keyed by "poiId" alone; a bundle without one counts as id 0, so a second
        // such add returns -1.
        if (indexOf(handle, poiBundle.getInt("poiId")) >= 0) {
            return -1;
        }
        list(handle).add(new Bundle(poiBundle));
        return 0;
    }

    public static synchronized int modifyPOI(int handle, Bundle poiBundle) {
        int i = indexOf(handle, poiBundle.getInt("poiId"));
        if (i < 0) {
            return -1;
        }
        list(handle).set(i, new Bundle(poiBundle));
        return 0;
    }

    public static synchronized int removePOI(int handle, int poiId) {
        int i = indexOf(handle, poiId);
        if (i < 0) {
            return -1;
        }
        list(handle).remove(i);
        return 0;
    }

    /** Finds a POI with the same name and position; puts its id under "poiId". */
    public static synchronized int findIsPOIExist(int handle, Bundle queryBundle, Bundle resultBundle) {
        for (Bundle b : list(handle)) {
            // Two nameless POIs at one point match, since String.valueOf turns both missing names
            // into "null".
            if (b.getInt("longitude") == queryBundle.getInt("longitude")
                    && b.getInt("latitude") == queryBundle.getInt("latitude")
                    && String.valueOf(b.getString("name")).equals(String.valueOf(queryBundle.getString("name")))) {
                resultBundle.putInt("poiId", b.getInt("poiId"));
                return 0;
            }
        }
        return -1;
    }

    public static synchronized int getPOICnt(int handle, int type, Bundle resultBundle) {
        resultBundle.putInt("count", ofType(handle, type).size());
        return 0;
    }

    public static synchronized int getPOIByType(int handle, int type, ArrayList<FavoritePoi> poiList, int[] count) {
        ArrayList<Bundle> l = ofType(handle, type);
        for (Bundle b : l) {
            FavoritePoi p = new FavoritePoi();
            p.mId = b.getInt("poiId");
            p.mType = b.getInt("type");
            p.mStPos = new GeoPoint(b.getInt("longitude"), b.getInt("latitude"));
            p.mStrName = b.getString("name");
            p.mStrAlias = b.getString("alias");
            p.mStrDesc = b.getString("desc");
            p.mStrAddr = b.getString("addr");
            p.mStrTels = b.getString("tels");
            poiList.add(p);
        }
        count[0] = l.size();
        return 0;
    }

    public static synchronized int getPOIByIdx(int handle, int type, int index, Bundle resultBundle) {
        ArrayList<Bundle> l = ofType(handle, type);
        if (index < 0 || index >= l.size()) {
            return -1;
        }
        // index counts within the entries of that type, not the whole list.
        resultBundle.putAll(l.get(index));
        return 0;
    }

    public static synchronized int getPOIByID(int handle, int poiId, Bundle resultBundle) {
        int i = indexOf(handle, poiId);
        if (i < 0) {
            return -1;
        }
        resultBundle.putAll(list(handle).get(i));
        return 0;
    }

    /** Puts the id of the first POI whose name contains the queried "name" under "poiId". */
    public static synchronized int findPOIByName(int handle, Bundle queryBundle, Bundle resultBundle) {
        String name = queryBundle.getString("name");
        for (Bundle b : list(handle)) {
            if (name != null && b.getString("name") != null && b.getString("name").contains(name)) {
                resultBundle.putAll(b);
                return 0;
            }
        }
        return -1;
    }
}
