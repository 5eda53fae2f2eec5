package com.free.privacy.smart.clean.ui.cool;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.free.privacy.smart.clean.utils.FileDoubleReader;
import com.free.privacy.smart.clean.utils.thread.BackgroundExecutor;

import org.greenrobot.eventbus.EventBus;

/**
 * Reads the CPU temperature and, while monitoring, posts a CoolerEvent each time it changes.
 */
public class CoolerManager {
    private static final String CPU_TEMPERATURE_FILE = "/sys/class/thermal/thermal_zone0/temp";
    private static final long MONITOR_INTERVAL = 60 * 1000L;
    private static CoolerManager instance;

    private Context context;
    private float lastTemperature;

    private Runnable monitorTask = new Runnable() {
        @Override
        public void run() {
            float temperature = getTemperature();
            if (temperature != lastTemperature) {
                lastTemperature = temperature;
                EventBus.getDefault().post(new CoolerEvent());
            }
            BackgroundExecutor.executeDelayed(monitorTask, MONITOR_INTERVAL);
        }
    };

    public static CoolerManager getInstance() {
        if (instance == null) {
            instance = new CoolerManager();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void startMonitoring() {
        BackgroundExecutor.cancel(monitorTask);
        BackgroundExecutor.execute(monitorTask);
    }

    public void stopMonitoring() {
        BackgroundExecutor.cancel(monitorTask);
    }

    /**
     * In degrees Celsius. Kernels report either degrees or millidegrees, e.g. 42 or 42000. Where
     * the thermal file cannot be read, the battery's temperature (in tenths of a degree) stands in.
     */
    public float getTemperature() {
        try {
            Double value = FileDoubleReader.readDoubleFromFile(CPU_TEMPERATURE_FILE);
            if (value != null) {
                return (float) (value > 1000 ? value / 1000 : value);
            }
        } catch (Exception e) {
            // unreadable on this device
        }
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return battery != null ? battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10F : 0;
    }
}
