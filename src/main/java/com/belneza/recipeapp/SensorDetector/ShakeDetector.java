package com.belneza.recipeapp.SensorDetector;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import com.belneza.recipeapp.Fragments.SpinFragment;

/**
 * Listens to the accelerometer and reports shakes. A shake is a reading above
 * SHAKE_THRESHOLD_GRAVITY g; shakes that follow each other are counted together. No shake is
 * reported while SpinFragment.shakefacility is false (a spin or a count is under way).
 */
public class ShakeDetector implements SensorEventListener {
    private static final float SHAKE_THRESHOLD_GRAVITY = 2.7f;
    /**
     * Readings this close to the last counted shake belong to the same shake.
     */
    private static final long SHAKE_SLOP_TIME_MS = 500;
    /**
     * After this long without a shake the count starts again from 1.
     */
    private static final long SHAKE_COUNT_RESET_TIME_MS = 3000;

    private OnShakeListener mListener;
    private long mShakeTimestamp;
    private int mShakeCount;

    public interface OnShakeListener {
        void onShake(int count);
    }

    public void setOnShakeListener(OnShakeListener listener) {
        mListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // About 1 g while the device lies still.
        float gForce = (float) Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
        if (gForce <= SHAKE_THRESHOLD_GRAVITY || mListener == null || !SpinFragment.shakefacility) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        if (mShakeCount > 0 && now - mShakeTimestamp < SHAKE_SLOP_TIME_MS) {
            return;
        }
        if (now - mShakeTimestamp > SHAKE_COUNT_RESET_TIME_MS) {
            mShakeCount = 0;
        }
        mShakeTimestamp = now;
        mShakeCount++;
        mListener.onShake(mShakeCount);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // The threshold does not depend on the sensor's accuracy.
    }
}
