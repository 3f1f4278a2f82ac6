package com.baidu.navisdk.comapi.geolocate;

import com.baidu.navisdk.model.datastruct.LocData;

/**
 * Receives each new location fix.
 */
public interface ILocationChangeListener {
    void onLocationChange(LocData locData);
}
