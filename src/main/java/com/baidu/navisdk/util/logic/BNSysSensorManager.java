/*
 * Fans orientation sensor events out to registered listeners through one shared instance, which is
 * itself the only listener registered with the system. Adding the first listener registers with
 * the sensor service at UI rate. Removing the last one unregisters, so the sensor runs only while
 * someone listens. Adding, removing and the snapshot taken in onSensorChanged all lock the same
 * instance.
 */
package com.baidu.navisdk.util.logic;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.comapi.geolocate.ISensorChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes orientation sensor readings to its listeners; the sensor is watched while any listener
 * is registered.
 */
public class BNSysSensorManager implements SensorEventListener {
	private static final BNSysSensorManager sInstance = new BNSysSensorManager();
	private final List<ISensorChangeListener> mListeners = new ArrayList<ISensorChangeListener>();

	public static BNSysSensorManager getInstance() {
		return sInstance;
	}

	@SuppressWarnings("deprecation")
	public synchronized void addSensorChangeListener(ISensorChangeListener listener) {
		// Null and duplicate listeners are ignored, so the size check below sees 1 only for the
		// first real listener.
		if (listener == null || mListeners.contains(listener)) {
			return;
		}
		mListeners.add(listener);
		if (mListeners.size() == 1) {
			SensorManager sm = (SensorManager) BNaviModuleManager.getContext().getSystemService(Context.SENSOR_SERVICE);
			Sensor sensor = sm == null ? null : sm.getDefaultSensor(Sensor.TYPE_ORIENTATION);
			// On a device without an orientation sensor nothing is registered, but the listener
			// stays in the list.
			if (sensor != null) {
				sm.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
			}
		}
	}

	public synchronized void removeSensorChangeListener(ISensorChangeListener listener) {
		if (mListeners.remove(listener) && mListeners.isEmpty()) {
			SensorManager sm = (SensorManager) BNaviModuleManager.getContext().getSystemService(Context.SENSOR_SERVICE);
			if (sm != null) {
				sm.unregisterListener(this);
			}
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		ISensorChangeListener[] listeners;
		synchronized (this) {
			// Listeners are called on a copy outside the lock, so a callback may add or remove
			// listeners without disturbing the loop or blocking other threads.
			listeners = mListeners.toArray(new ISensorChangeListener[mListeners.size()]);
		}
		for (ISensorChangeListener listener : listeners) {
			listener.onSensorChange(event);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
