/* Stand-in for the native base-map engine's Java face (JNIBaseMap). Nothing is rendered. */
package com.baidu.nplatform.comjni.map.basemap;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.baidu.nplatform.comapi.MapItem;
import com.baidu.nplatform.comapi.streetscape.model.StreetscapeInfoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Keeps the map state (centre, level 3-20, rotation, overlook, screen, layers) computed from the
 * calls it gets. Screen and map coordinates are related linearly: one pixel is 2^(18 - level) map
 * units, y grows northwards, the centre sits at the middle of the screen. There is one map, so the
 * state is shared by every handle. Street-scape calls fail, as no panorama data exists here.
 */
public class JNIBaseMap {
    private static double sX, sY, sLevel = 12, sRotation, sOverlook;
    /**
     * The screen starts as a fixed 480 by 800 pixels in this stub, and that size is kept until
     * GLResize or SetMapStatus sets another.
     */
    private static int sLeft, sTop, sRight = 480, sBottom = 800;
    private static long sXoffset, sYoffset;
    private static int sStyle;
    private static boolean sTraffic, sItsMode, sPaused, sDrawHouse, sNaviLogo;
    private static final HashSet<Integer> sShown = new HashSet<Integer>();
    private static final HashMap<Integer, Bundle> sLayerData = new HashMap<Integer, Bundle>();
    private static final ArrayList<Bundle> sItems = new ArrayList<Bundle>();
    private static Bundle sPopup;
    /**
     * AddLayer only counts layer ids up from 100 in this stub; no layer is built, and its handle,
     * update type, timer and tag are ignored.
     */
    private static int sNextLayer = 100;

    private static double unit() {
        return Math.pow(2, 18 - sLevel);
    }

    private static boolean level(double level) {
        sLevel = Math.max(3, Math.min(20, level));
        return true;
    }

    /**
     * The callback argument is ignored in this stub; UpdateLayer instead pulls layer data from the
     * listener registered through BaseMapCallback.SetMapCallback.
     */
    public void SetCallback(int handle, BaseMapCallback callback) {
    }

    public boolean Locate(int handle, int x, int y) {
        return MoveTo(handle, x, y);
    }

    /** Drags the map so that the point under screen (x, y) comes under (dx, dy). */
    public boolean Move(int handle, int x, int y, int dx, int dy) {
        sX -= (dx - x) * unit();
        sY += (dy - y) * unit();
        return true;
    }

    public boolean MoveTo(int handle, int x, int y) {
        sX = x;
        sY = y;
        return true;
    }

    public boolean AnimationTo(int handle, int time, boolean setPos, int x, int y, int level, int rotate, int overlook) {
        if (setPos) {
            MoveTo(handle, x, y);
        }
        sRotation = rotate;
        sOverlook = overlook;
        return level(level);
    }

    public boolean ZoomIn(int handle) {
        return level(Math.floor(sLevel) + 1);
    }

    public boolean ZoomOut(int handle) {
        return level(Math.ceil(sLevel) - 1);
    }

    public boolean Zoom(int handle, float z) {
        return level(sLevel + z);
    }

    /** Zooms about screen point (x, y): the map point under it stays under it. */
    private static boolean zoomAt(int x, int y, double delta) {
        int[] gx = new int[1], gy = new int[1];
        toGeo(x, y, gx, gy);
        level(sLevel + delta);
        int[] sx = new int[1], sy = new int[1];
        toScreen(gx[0], gy[0], sx, sy);
        sX += (sx[0] - x) * unit();
        sY -= (sy[0] - y) * unit();
        return true;
    }

    public boolean ZoomOutByPos(int handle, int x, int y) {
        return zoomAt(x, y, -1);
    }

    public boolean ZoomInByPos(int handle, int x, int y) {
        return zoomAt(x, y, 1);
    }

    /** Centres on the bound {left, top, right, bottom} and picks the largest level showing it. */
    public boolean ZoomToBound(int handle, Bundle b) {
        int l = b.getInt("left"), r = b.getInt("right"), t = b.getInt("top"), bt = b.getInt("bottom");
        sX = (l + r) / 2.0;
        sY = (t + bt) / 2.0;
        double span = Math.max(Math.abs(r - l) / (double) Math.max(1, sRight - sLeft),
                Math.abs(t - bt) / (double) Math.max(1, sBottom - sTop));
        return level(span <= 0 ? 18 : 18 - Math.ceil(Math.log(span) / Math.log(2)));
    }

    public boolean SetLevel(int handle, float level) {
        return level(level);
    }

    public float GetZoomLevel(int handle) {
        return (float) sLevel;
    }

    public float GetRotateAngle(int handle) {
        return (float) sRotation;
    }

    public float GetTurnAngle(int handle) {
        return (float) sOverlook;
    }

    public boolean GetCenterPoint(int handle, int[] x, int[] y) {
        x[0] = (int) sX;
        y[0] = (int) sY;
        return true;
    }

    /** No item is drawn by the stand-in, so nothing is hit. */
    public MapItem SelectItem(int handle, int x, int y, int precision) {
        return null;
    }

    public boolean FocusItem(int handle, int layer, int item, boolean focus) {
        return sLayerData.containsKey(layer);
    }

    public boolean SetStyleMode(int handle, int mode) {
        sStyle = mode;
        return true;
    }

    public boolean ShowLayer(int handle, int layer, boolean show) {
        if (show) {
            sShown.add(layer);
        } else {
            sShown.remove(layer);
        }
        return true;
    }

    /** Asks the registered layer-data callback for the layer's current data. */
    public boolean UpdateLayer(int handle, int layer) {
        Bundle data = BaseMapCallback.requestLayerData(handle, layer);
        if (data != null) {
            sLayerData.put(layer, data);
        }
        return true;
    }

    public boolean UpdateLayerByID(int handle, int layer) {
        return UpdateLayer(handle, layer);
    }

    public boolean UpdataBaseLayers(int handle) {
        return true;
    }

    public boolean LayerIsShow(int handle, int layer) {
        return sShown.contains(layer);
    }

    public int AddLayer(int handle, int updateType, int timerEscap, String tag) {
        return sNextLayer++;
    }

    public int RemoveLayer(int handle, int layer) {
        sShown.remove(layer);
        return sLayerData.remove(layer) != null ? 0 : -1;
    }

    public boolean ClearLayer(int handle, int layer) {
        sLayerData.remove(layer);
        return true;
    }

    public boolean ClearLayerByID(int handle, int layer) {
        return ClearLayer(handle, layer);
    }

    /**
     * Always false in this stub, since no map picture is rendered that could be written to the
     * file.
     */
    public boolean SaveScreen(int handle, String fileName) {
        return false;
    }

    private static void toGeo(int scrX, int scrY, int[] x, int[] y) {
        x[0] = (int) Math.round(sX + (scrX - (sLeft + sRight) / 2.0) * unit());
        y[0] = (int) Math.round(sY - (scrY - (sTop + sBottom) / 2.0) * unit());
    }

    private static void toScreen(int x, int y, int[] scrX, int[] scrY) {
        scrX[0] = (int) Math.round((sLeft + sRight) / 2.0 + (x - sX) / unit());
        scrY[0] = (int) Math.round((sTop + sBottom) / 2.0 - (y - sY) / unit());
    }

    public boolean GetGeoPosByScreenPos(int handle, int scrX, int scrY, int[] x, int[] y) {
        toGeo(scrX, scrY, x, y);
        return true;
    }

    public boolean GetScreenPosByGeoPos(int handle, int x, int y, int[] scrX, int[] scrY) {
        toScreen(x, y, scrX, scrY);
        return true;
    }

    /**
     * Empty in this stub: there are no image resources to reset.
     */
    public void ResetImageRes(int handle) {
    }

    public void AddPopupData(int handle, Bundle b) {
        sPopup = b;
    }

    public void AddItemData(int handle, Bundle b) {
        sItems.add(b);
    }

    public boolean RemoveItemData(int handle, Bundle b) {
        return sItems.remove(b);
    }

    /**
     * Empty in this stub: no compass is drawn, so its position is not kept.
     */
    public void ResetCompassPosition(int handle, int left, int top, int width) {
    }

    /**
     * Empty in this stub: there is no GL context or native renderer to set up.
     */
    public static void GLInit() {
    }

    /**
     * Only width and height are kept in this stub; bottom, left and zOrder are ignored, and the
     * screen rectangle is put back to start at (0, 0).
     */
    public static void GLResize(int handle, int width, int height, int bottom, int left, int zOrder) {
        sLeft = 0;
        sTop = 0;
        sRight = width;
        sBottom = height;
    }

    /**
     * Draws nothing in this stub; the view behind it only paints a background.
     */
    public static void GLDraw(int handle) {
    }

    /**
     * Importing and removing these records always fails in this stub.
     */
    public boolean ImportVmpMapRecord(int handle) {
        return false;
    }

    public boolean RemoveVmpMapRecord(int handle, int bundleId) {
        return false;
    }

    /** Reads the keys MapTouchController writes. */
    public boolean SetMapStatus(int handle, Bundle b) {
        sX = b.getDouble("centerptx", sX);
        sY = b.getDouble("centerpty", sY);
        level(b.getDouble("level", sLevel));
        sRotation = b.getDouble("rotation", sRotation);
        sOverlook = b.getDouble("overlooking", sOverlook);
        if (b.getInt("right") > b.getInt("left") && b.getInt("bottom") > b.getInt("top")) {
            sLeft = b.getInt("left");
            sRight = b.getInt("right");
            sTop = b.getInt("top");
            sBottom = b.getInt("bottom");
        }
        sXoffset = b.getLong("xoffset");
        sYoffset = b.getLong("yoffset");
        return true;
    }

    /** Writes the keys MapTouchController reads; the geographic round is the visible area. */
    public boolean GetMapStatus(int handle, Bundle b) {
        b.putDouble("level", sLevel);
        b.putDouble("rotation", sRotation);
        b.putDouble("overlooking", sOverlook);
        b.putDouble("centerptx", sX);
        b.putDouble("centerpty", sY);
        b.putInt("left", sLeft);
        b.putInt("right", sRight);
        b.putInt("top", sTop);
        b.putInt("bottom", sBottom);
        int[] x = new int[1], y = new int[1];
        String[] corners = {"lb", "lt", "rt", "rb"};
        int[][] scr = {{sLeft, sBottom}, {sLeft, sTop}, {sRight, sTop}, {sRight, sBottom}};
        for (int i = 0; i < 4; i++) {
            toGeo(scr[i][0], scr[i][1], x, y);
            b.putInt(corners[i] + "x", x[0]);
            b.putInt(corners[i] + "y", y[0]);
        }
        toGeo(sLeft, sBottom, x, y);
        b.putLong("gleft", x[0]);
        b.putLong("gbottom", y[0]);
        toGeo(sRight, sTop, x, y);
        b.putLong("gright", x[0]);
        b.putLong("gtop", y[0]);
        b.putLong("xoffset", sXoffset);
        b.putLong("yoffset", sYoffset);
        return true;
    }

    /**
     * Engine messages are not handled in this stub; every message gives false.
     */
    public boolean MapProc(int msg, int wParam, int lParam) {
        return false;
    }

    public void OnPause(int handle) {
        sPaused = true;
    }

    public void OnResume(int handle) {
        sPaused = false;
    }

    public void ShowTrafficMap(int handle, boolean show) {
        sTraffic = show;
    }

    public void SwitchITSMode(int handle, boolean itsMode) {
        sItsMode = itsMode;
    }

    /**
     * Cache saving and map data requests do nothing in this stub; no map data is loaded or stored.
     */
    public void SaveCache(int handle) {
    }

    public void StartMapDataRequest(int handle) {
    }

    public void StopMapDataRequest(int handle) {
    }

    public boolean SwitchToStreetScapeWithUID(int handle, String pid, String iid) {
        return false;
    }

    public boolean SwitchStreetScapeWithStreedId(int handle, String pid) {
        return false;
    }

    public boolean GetCurrentStreetInfo(int handle, Bundle info, String iid) {
        return false;
    }

    public boolean CancelMapJump(int handle) {
        return false;
    }

    public String GetCurrentStreetId(int handle) {
        return "";
    }

    public boolean QueryThumbImage(int handle, String iid) {
        return false;
    }

    public boolean EnterStreetScapeWaitingMode(int handle) {
        return false;
    }

    public boolean IsInStreepScapeMode(int handle) {
        return false;
    }

    public boolean EnterStreetScapeMap(int handle) {
        return false;
    }

    public boolean SetStreetPOIUID(int handle, String uid) {
        return false;
    }

    public boolean GetNearlyObjIDStreet(int handle, int layer, long x, long y, StreetscapeInfoModel model, int radius) {
        return false;
    }

    public boolean ExitStreetScapeMap(int handle) {
        return false;
    }

    /**
     * Mouse events are accepted but not acted on in this stub, so they change no map state.
     */
    public boolean MouseEvent(int handle, int x, int y, int type) {
        return true;
    }

    public void DragMap(int handle, int ox, int oy, int dx, int dy, long speed, long time) {
        Move(handle, ox, oy, dx, dy);
    }

    /** Nothing is rendered, so the saved screen is the empty map: its background colour. */
    public boolean SaveScreenToBuffer(int handle) {
        return true;
    }

    public boolean GetScreenShot(int handle, int w, int h, int radian, Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        // In this stub the bitmap is only filled with a fixed colour, with no picture of the map;
        // w, h and radian are ignored.
        bitmap.eraseColor(0xFFF0EDE5);
        return true;
    }

    /**
     * Always false in this stub; no mask is drawn into the bitmap.
     */
    public boolean GetScreenMask(int handle, int w, int h, int alpha, int color, boolean focusCircle, Bitmap bitmap) {
        return false;
    }

    public boolean SetDrawHouse(int handle, boolean draw) {
        sDrawHouse = draw;
        return true;
    }

    /**
     * The encoding choice is ignored in this stub.
     */
    public boolean SetCharsetEncodeType(int handle, boolean utf8) {
        return true;
    }

    /**
     * Shared map data calls always fail in this stub.
     */
    public boolean ReleaseSharedMapData(int handle, int resourceHandle, int resourceType) {
        return false;
    }

    public boolean UpdateShareMapData(int handle, int xmin, int xmax) {
        return false;
    }

    /**
     * Always false in this stub; no trajectory is known to zoom to.
     */
    public boolean ZoomToTrajectory(int handle) {
        return false;
    }

    public void SetDrawNaviLogo(int handle, boolean show) {
        sNaviLogo = show;
    }
}
