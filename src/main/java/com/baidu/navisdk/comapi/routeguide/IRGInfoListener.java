/*
 * Callbacks for route guidance messages. The simple guide, assist info, raster and vector expanded
 * maps, and direction board each have show, hide and update calls. Remaining distance and time,
 * the current road name and the HUD each have one call. Each call gets the Android Message as it
 * is.
 */
package com.baidu.navisdk.comapi.routeguide;

import android.os.Message;

/**
 * Receives the route guidance information messages.
 */
public interface IRGInfoListener {
    void onSimpleGuideInfoUpdate(Message msg);

    void onSimpleGuideInfoShow(Message msg);

    void onSimpleGuideInfoHide(Message msg);

    void onRemainDistTimeUpdate(Message msg);

    void onAssistInfoShow(Message msg);

    void onAssistInfoHide(Message msg);

    void onCurRoadNameUpdate(Message msg);

    void onRasterExpandMapShow(Message msg);

    void onRasterExpandMapHide(Message msg);

    void onRasterExpandMapUpdate(Message msg);

    void onVectorExpandMapShow(Message msg);

    void onVectorExpandMapHide(Message msg);

    void onVectorExpandMapUpdate(Message msg);

    void onAssistInfoUpdate(Message msg);

    void onHUDUpdate(Message msg);

    void onDirectBoardShow(Message msg);

    void onDirectBoardHide(Message msg);

    void onDirectBoardUpdate(Message msg);
}
