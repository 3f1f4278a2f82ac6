/* Stand-in for the map renderer's view (outside code: the native GL map renderer). */
package com.baidu.nplatform.comapi.touch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.nplatform.comapi.MapItem;
import com.baidu.nplatform.comapi.streetscape.model.StreetscapeInfoModel;
import com.baidu.nplatform.comjni.map.basemap.AppBaseMap;

/**
 * A plain view in place of the GL map surface: it keeps the render mode, tells the map engine its
 * size, passes touches to its MapTouchController (taps, double taps and flings through a gesture
 * detector, as the renderer's view does) and paints only a background (nothing is rendered). Map events reach {@link #mapViewListener}.
 */
public class MapRenderView extends View {
    /** Receives the map view's gesture and layer events. */
    public interface MapViewListener {
        void onMapAnimationFinish();

        void onMapNetworkingChanged(boolean connected);

        void onDoubleFingerZoom();

        void onDoubleFingerRotate();

        void onMapObviousMove();

        void onClickedBackground(int x, int y);

        void onClickedBaseLayer();

        void onClickedPOILayer(MapItem item);

        void onClickedPOIBkgLayer(MapItem item);

        void onClickedCompassLayer();

        void onClickedPopupLayer();

        void onClickedBasePOILayer(MapItem item);

        void onClickedFavPoiLayer(MapItem item);

        void onClickStreetArrow(StreetscapeInfoModel item);
    }

    public MapViewListener mapViewListener;
    private MapTouchController mController;
    private int mRenderMode = GLSurfaceView.RENDERMODE_WHEN_DIRTY;
    private final GestureDetector mGestures;

    public MapRenderView(Context context) {
        super(context);
        setFocusable(true);
        mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return mController.onSingleTap(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                mController.onDoubleTap(e);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                return e1 != null && mController.onFling(e1, e2, vx, vy);
            }
        });
    }

    public void setMapController(MapTouchController controller) {
        mController = controller;
    }

    public MapTouchController getMapController() {
        return mController;
    }

    public int getRenderMode() {
        return mRenderMode;
    }

    public void setRenderMode(int renderMode) {
        mRenderMode = renderMode;
    }

    public void onResume() {
        if (mController != null && mController.getBaseMap() != null) {
            mController.getBaseMap().onResume();
        }
    }

    public void onPause() {
        if (mController != null && mController.getBaseMap() != null) {
            mController.getBaseMap().onPause();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        AppBaseMap.glResize(w, h, h, 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mController == null) {
            return super.onTouchEvent(event);
        }
        mGestures.onTouchEvent(event);
        mController.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xEE, 0xEB, 0xE3));
    }
}
