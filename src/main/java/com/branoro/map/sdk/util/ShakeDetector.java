/*
 * Watches the accelerometer and calls the listener whenever one reading's total acceleration is
 * more than 2.5 times gravity. start registers for readings at the UI rate, stop unregisters, and
 * destroy also drops the listener. start and stop do nothing when there is no sensor service, and
 * start does nothing when there is no accelerometer. Each reading over the threshold calls the
 * listener again, so one long shake can call it many times.
 */
package com.branoro.map.sdk.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Tells when the device is shaken: the accelerometer reads well over gravity.
 */
public class ShakeDetector implements SensorEventListener {
    /** Acceleration, in multiples of gravity, that counts as a shake. */
    private static final float SHAKE_THRESHOLD = 2.5f;

    public interface OnShakeListener {
        void OnShake();
    }

    private final SensorManager sensorManager;
    private OnShakeListener listener;

    public ShakeDetector(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setOnShakeListener(OnShakeListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Without an accelerometer nothing is registered, and OnShake is never called.
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    public void destroy() {
        stop();
        listener = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Dividing by gravity makes a device at rest read about 1. For example, readings 25, 0 and
        // 9.81 become about 2.55, 0 and 1.0, whose magnitude is about 2.74, which is over 2.5.
        float x = event.values[0] / SensorManager.GRAVITY_EARTH;
        float y = event.values[1] / SensorManager.GRAVITY_EARTH;
        float z = event.values[2] / SensorManager.GRAVITY_EARTH;
        // Readings are still measured when no listener is set; the null check only stops the call.
        if (Math.sqrt(x * x + y * y + z * z) > SHAKE_THRESHOLD && listener != null) {
            listener.OnShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
