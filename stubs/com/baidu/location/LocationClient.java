/*
 * Stand-in for the location SDK's client (outside code, obfuscated member names kept), on
 * Android's LocationManager: start() asks for updates from the GPS provider (when the options
 * open GPS) and the network provider at the option's interval; the last fix is kept.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

public class LocationClient {
    private final LocationManager manager;
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private Location lastLocation;

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            lastLocation = location;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    /** Whether the client is started. */
    public boolean d() {
        return started;
    }

    /** Debug output on or off (nothing to do here). */
    public void a(boolean debug) {
    }

    /** Starts locating. */
    public void e() {
        if (started || manager == null) {
            return;
        }
        started = true;
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        request(LocationManager.NETWORK_PROVIDER, looper);
        if (option.openGps) {
            request(LocationManager.GPS_PROVIDER, looper);
        }
    }

    private void request(String provider, Looper looper) {
        try {
            if (manager.getProvider(provider) != null) {
                manager.requestLocationUpdates(provider, option.scanSpanMillis, 0, listener, looper);
            }
        } catch (SecurityException e) {
            // no location permission: nothing is located
        } catch (IllegalArgumentException e) {
        }
    }

    /** Stops locating. */
    public void f() {
        if (started) {
            started = false;
            manager.removeUpdates(listener);
        }
    }

    /** The last fix, or null. */
    public Location getLastKnownLocation() {
        return lastLocation;
    }
}
