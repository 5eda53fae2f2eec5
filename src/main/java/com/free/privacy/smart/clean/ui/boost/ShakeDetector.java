/*
 * Detects phone shakes from the accelerometer and calls a ShakeListener, but only while shake
 * boost is enabled in Settings2. The constructor registers for sensor events right away;
 * unregisterSensor stops them and registerSensor can start them again. Each sample at least 100 ms
 * after the previous one is turned into a speed value and compared with a threshold chosen by the
 * sensitivity setting. Enough fast samples close together fire onShake, at most once every 3000
 * ms.
 */
package com.free.privacy.smart.clean.ui.boost;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.free.privacy.smart.clean.data.settings.Settings2;

public class ShakeDetector implements SensorEventListener {
    private long lastMotionTime;
    private long lastShakeTime;
    private ShakeListener listener = null;
    private long lastSampleTime;
    private Context context;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private int shakeCount = 0;
    /**
     * Starting values for the first sample; with lastSampleTime at 0 the first elapsed time is
     * huge, so that sample never counts.
     */
    private float lastX = -1.0f;
    private float lastY = -1.0f;
    private float lastZ = -1.0f;

    public ShakeDetector(Context ctx) {
        this.context = ctx;
        registerSensor();
    }

    public void registerSensor() {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void unregisterSensor() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        Settings2 settings = Settings2.getInstance();
        if(!settings.isShakeBoostEnabled()){
            return;
        }
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            long now = System.currentTimeMillis();
            // A gap of more than 5000 ms since the last fast sample starts the count over.
            if ((now - lastMotionTime) > 5000) {
                shakeCount = 0;
            }
            if ((now - lastSampleTime) > 100) {
                long elapsedTime = now - lastSampleTime;
                // Speed is the change in the sum of the three axes per millisecond, times 10000.
                // For example, a change of 20 over 120 ms gives about 1667, which beats the
                // default 1500.
                float speed = Math.abs(event.values[0] + event.values[1] + event.values[2]
                        - lastX - lastY - lastZ) / elapsedTime * 10000;
                int speedThreshold = getSensitivityThreshold();
                if (speed > speedThreshold) {
                    shakeCount++;
                    if (shakeCount >= getRequiredShakeCount(speedThreshold)) {
                        // Inside the 3000 ms cooldown the count is not reset, so the first fast
                        // sample after the cooldown fires again at once.
                        if (now - lastShakeTime > 3000) {
                            lastShakeTime = now;
                            shakeCount = 0;
                            // do shake action here.
                            if (listener != null) {
                                listener.onShake();
                            }
                        }
                    }
                    lastMotionTime = now;
                }
                lastSampleTime = now;
                lastX = event.values[0];
                lastY = event.values[1];
                lastZ = event.values[2];
            }
        }
    }

    private int getSensitivityThreshold() {
        int level = 1;
        try {
            level = Integer.parseInt(Settings2.getInstance().getShakeLevelSetting());
        } catch (Exception ignored) {

        }
        // Setting "0" gives 500 (needing 2 fast samples), "2" gives 3000 (needing 6), and any
        // other value, including one that fails to parse, gives 1500 (needing 4).
        switch (level) {
            case 0:
                return 500;
            case 2:
                return 3000;
            default:
                return 1500;
        }
    }

    public void setListener(ShakeListener listener) {
        this.listener = listener;
    }

    private int getRequiredShakeCount(int sensitivity) {
        // Keyed by the threshold value from getSensitivityThreshold, not by the raw setting.
        switch (sensitivity) {
            case 500:
                return 2;
            case 3000:
                return 6;
            default:
                return 4;
        }
    }

    public interface ShakeListener {
        void onShake();
    }
}
