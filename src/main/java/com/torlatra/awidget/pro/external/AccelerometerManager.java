/*
 * All state lives in static fields, and setKernel must run before isAvailable: without a kernel
 * the availability is cached as false until setKernel clears it. startListening replaces any
 * earlier listener and registers one shared sensor callback, which hands each reading to
 * onReading; that compares it with the previous reading and tells the tilt listener of a shake.
 */
package com.torlatra.awidget.pro.external;

import java.util.List;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.torlatra.awidget.pro.Kernel;

/**
 * Shake detection over the accelerometer. The kernel is set once at start; one listener at a
 * time is told of each shake: a change of the acceleration by more than SHAKE_THRESHOLD between
 * two readings, at most once per SHAKE_INTERVAL_MS.
 */
public final class AccelerometerManager {
    private static final float SHAKE_THRESHOLD = 12f;
    private static final long SHAKE_INTERVAL_MS = 500;

    private static Kernel kernel;
    private static SensorManager sensorManager;
    private static TiltListener listener;
    private static boolean listening;
    private static Boolean available;

    private static float lastX, lastY, lastZ;
    private static boolean hasLast;
    private static long lastShake;

    private static final SensorEventListener sensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Sensor timestamps are in nanoseconds; dividing by 1,000,000 gives the milliseconds
            // the shake interval is measured in.
            onReading(event.values[0], event.values[1], event.values[2], event.timestamp / 1000000L);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    private AccelerometerManager() {
    }

    public static void setKernel(Kernel k) {
        kernel = k;
        // Clearing the cache makes the next isAvailable look the sensor up again with the new
        // kernel.
        available = null;
    }

    public static boolean isAvailable() {
        if (available == null) {
            // Set to false first so a missing kernel or sensor service is cached too and not
            // queried again.
            available = Boolean.FALSE;
            if (kernel != null) {
                sensorManager = (SensorManager) kernel.getSystemService(Context.SENSOR_SERVICE);
                if (sensorManager != null) {
                    List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
                    available = Boolean.valueOf(!sensors.isEmpty());
                }
            }
        }
        return available.booleanValue();
    }

    public static boolean isListening() {
        return listening;
    }

    public static void startListening(TiltListener tiltListener) {
        if (!isAvailable()) {
            return;
        }
        // Drops any earlier registration so the shared callback is registered once.
        stopListening();
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        listener = tiltListener;
        // The first reading after a start only sets the baseline, so a reading left from an
        // earlier session cannot count as a shake.
        hasLast = false;
        // If registration fails, listening stays false and stopListening will not try to
        // unregister.
        listening = sensorManager.registerListener(sensorEventListener, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public static void stopListening() {
        if (listening && sensorManager != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
        listening = false;
        listener = null;
    }

    static void onReading(float x, float y, float z, long timeMs) {
        if (hasLast) {
            // Sum of absolute changes per axis: from (0, 0, 9.8) to (5, 4, 3.8) it is 5 + 4 + 6 =
            // 15, above 12, so it counts as a shake.
            float force = Math.abs(x - lastX) + Math.abs(y - lastY) + Math.abs(z - lastZ);
            TiltListener target = listener;
            if (force > SHAKE_THRESHOLD && timeMs - lastShake > SHAKE_INTERVAL_MS && target != null) {
                // Only a fired shake moves lastShake: one at 1000 ms blocks any other until after
                // 1500 ms.
                lastShake = timeMs;
                target.onTilt(force);
            }
        }
        lastX = x;
        lastY = y;
        lastZ = z;
        hasLast = true;
    }
}
