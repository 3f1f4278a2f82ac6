/* Stand-in for the navigation SDK's guidance sub-status listener (outside code: the engine's Java face). */
package com.baidu.navisdk.comapi.routeguide;

import android.os.Message;

public interface IRGSubStatusListener {
    void onReRouteComplete(Message msg);

    void onArriveDest(Message msg);

    void onArriveDestNear(Message msg);

    void onRoutePlanYawing(Message msg);
}
