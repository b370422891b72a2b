package com.torlatra.awidget.pro.external;

/**
 * Told by AccelerometerManager when the device is shaken.
 */
public interface TiltListener {
    /** @param force - the acceleration change that set it off, in m/s² */
    void onTilt(float force);
}
