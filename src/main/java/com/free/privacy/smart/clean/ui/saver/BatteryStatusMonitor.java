/*
 * Tracks battery and memory state for the saver screens as one shared instance that also receives
 * phone signal reports. init must run first: it fetches the system services, registers on the
 * default EventBus and builds the stats reader used by the refresh tasks. BatteryChangedEvent
 * deliveries keep the last plug type and level, and reaching full charge while plugged starts a
 * tickle that posts TickleEvent every minute for up to 900 seconds. Stats and the memory factor
 * are refreshed on background threads under the instance lock, and a successful refresh posts
 * BatteryUpdateEvent.
 */
package com.free.privacy.smart.clean.ui.saver;

import android.content.Context;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.Process;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.android.internal.os.PowerProfile;
import com.free.privacy.smart.clean.utils.LogUtils.Logger;
import com.free.privacy.smart.clean.utils.ReflectionUtils;
import com.free.privacy.smart.clean.utils.thread.BackgroundExecutor;

import java.lang.reflect.Method;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BatteryStatusMonitor extends PhoneStateListener {
  private static BatteryStatusMonitor instance;
  private Context appContext;

  private BatteryManager batteryManager;
  private PowerProfile powerProfile;
  private TelephonyManager telephonyManager;
  private PowerManager powerManager;

  private BatteryStatsReader statsReader;

  /**
   * Set only on API 23 and above by onSignalStrengthsChanged; stays 0 on older releases.
   */
  private int signalLevel = 0;
  /**
   * Gates whether the factor and stats tasks reschedule themselves after finishing.
   */
  private boolean monitoring = false;
  /**
   * Null until the first BatteryChangedEvent, so plug type and the pre-21 capacity read as 0 until
   * then.
   */
  private BatteryChangedEvent lastEvent;
  /**
   * Wall-clock milliseconds when the tickle started; 0 means no tickle is running.
   */
  private long tickleStartTime = 0;

  private List<BatteryAppInfo> batteryStats;
  /**
   * Share of total memory that is free, buffers or cached; 0 before any read or after a failed
   * one.
   */
  private double memoryFactor = 0;

  /**
   * Posts a TickleEvent, then re-queues itself 60 seconds later while time remains, cancelling any
   * queued copy first; once 900 seconds have passed the chain ends.
   */
  private Runnable tickleTask = new Runnable() {
    @Override public void run() {
      EventBus.getDefault().post(new TickleEvent());
      if (getTickleRemaining() > 0) {
        BackgroundExecutor.cancel(tickleTask);
        BackgroundExecutor.executeDelayed(tickleTask, 60000L);
      }
    }
  };

  /**
   * Starts a fresh AsyncTask on each run; any exception thrown while starting it is dropped.
   */
  private Runnable factorTask = new Runnable() {
    @Override public void run() {
      try {
        new CalculateFactorTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
      } catch (Exception e) {
        // ignore
      }
    }
  };

  private Runnable readStatsTask = new Runnable() {
    @Override public void run() {
      try {
        new ReadBatteryStatsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
      } catch (Exception e) {
        // ignore
      }
    }
  };

  /**
   * Reads the factor and the stats in one locked block so getBatteryStats, which takes the same
   * lock, never sees one updated without the other; on failure the trace is printed and no event
   * is posted.
   */
  private Runnable monitorTask = new Runnable() {
    @Override public void run() {
      try {
        long startTime = System.currentTimeMillis();
        synchronized (BatteryStatusMonitor.this) {
          memoryFactor = calcMemoryFactor();
          batteryStats = statsReader.readStats();
        }
        Logger.debug(BatteryStatusMonitor.class.getSimpleName(), "monitorTask cost:" + (System.currentTimeMillis() - startTime) + "ms");
        EventBus.getDefault().post(new BatteryUpdateEvent());
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  };

  private BatteryStatusMonitor() {
  }

  /**
   * Lazily creates the shared instance on the first call.
   */
  public static BatteryStatusMonitor getInstance() {
    if (instance == null) {
      instance = new BatteryStatusMonitor();
    }
    return instance;
  }

  public int getPlugType() {
    return lastEvent != null ? lastEvent.plugType : 0;
  }

  /**
   * API 21 and above asks BatteryManager directly, so init must have run; older releases use the
   * last event, e.g. level 45 of scale 50 gives 90.
   */
  public int getBatteryCapacity() {
    if (Build.VERSION.SDK_INT >= 21) {
      return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }
    return lastEvent != null ? (int) (lastEvent.level * 1F / lastEvent.scale * 100) : 0;
  }

  public boolean isCharging() {
    return getPlugType() != 0;
  }

  /**
   * Invokes the hidden Process.readProcLines by reflection to fill retSizes from four
   * /proc/meminfo fields, then returns (free + buffers + cached) / total, e.g. (500000 + 100000 +
   * 900000) / 3000000 = 0.5. Any exception, such as a missing method, yields 0; a total of 0 gives
   * Infinity or NaN rather than an exception.
   */
  private static double calcMemoryFactor() {
    try {
      Method method = ReflectionUtils.findMethod("android.os.Process", "readProcLines", String.class, String[].class, long[].class);
      String[] nameStrs = new String[] { "MemTotal:", "MemFree:", "Buffers:", "Cached:" };
      long[] retSizes = new long[] { 30, -30, 0, 0 };
      method.invoke(null, "/proc/meminfo", nameStrs, retSizes);
      for (int i = 0; i < retSizes.length; i++) {
        Logger.debug(BatteryStatusMonitor.class.getSimpleName(), "outSizes[" + i + "]:" + retSizes[i]);
      }
      return (retSizes[1] + retSizes[2] + retSizes[3]) * 1D/ retSizes[0];
    } catch (Exception e) {
      return 0;
    }
  }

  /**
   * Keeps the application context so the singleton never holds an activity; the EventBus
   * registration is what routes BatteryChangedEvent into onEvent.
   */
  public void init(Context context) {
    appContext = context.getApplicationContext();
    batteryManager = (BatteryManager) appContext.getSystemService(Context.BATTERY_SERVICE);
    powerProfile = new PowerProfile(appContext);
    telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
    powerManager = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);

    EventBus.getDefault().register(this);

    statsReader = new BatteryStatsReader(context);
    resume();
  }

  /**
   * Decides tickle start or stop by comparing the new event with lastEvent; capacity is level /
   * scale * 100 truncated, e.g. 99 of 100 gives 99.
   */
  @Subscribe
  public void onEvent(BatteryChangedEvent event) {
    if (lastEvent != null) {
      int lastCapacity = (int) (lastEvent.level * 1F / lastEvent.scale * 100);
      int capacity = (int) (event.level * 1F / event.scale * 100);

      // Unplugged before and plugged now at 100 starts a tickle; plugged before and unplugged now
      // stops it; staying plugged while rising from below 100 to 100 starts it.
      if (!isCharging() && event.plugType != 0 && capacity == 100) {
        Logger.debug(BatteryStatusMonitor.class.getSimpleName(), "start start tickle");
        startTickle();
      } else if (isCharging() && event.plugType == 0) {
        stopTickle();
      } else if (isCharging() && lastCapacity != 100 && capacity == 100) {
        Logger.debug(BatteryStatusMonitor.class.getSimpleName(), "full start tickle");
        startTickle();
      }
    } else {
      // On the first event there is nothing to compare, so being plugged in at 100 is enough to
      // start.
      int capacity = (int) (event.level * 1F / event.scale * 100);
      if (event.plugType != 0 && capacity == 100) {
        Logger.debug(BatteryStatusMonitor.class.getSimpleName(), "first launch --> start start tickle");
        startTickle();
      }
    }
    // Must come last, because isCharging above reads the previous event.
    lastEvent = event;
  }

  private void startTickle() {
    tickleStartTime = System.currentTimeMillis();
    BackgroundExecutor.execute(tickleTask);
  }

  private void stopTickle() {
    BackgroundExecutor.cancel(tickleTask);
    tickleStartTime = 0;
  }

  /**
   * Seconds left of the 900-second window, clamped at 0; e.g. 125500 ms elapsed truncates to 125,
   * leaving 775.
   */
  public int getTickleRemaining() {
    if (tickleStartTime == 0) {
      return 0;
    }
    long remaining = 900L - (System.currentTimeMillis() - tickleStartTime) / 1000;
    return (int) (remaining >= 0 ? remaining : 0);
  }

  /**
   * The logged value is the GSM reading; only the level is kept, and only on API 23 and above.
   */
  @Override public void onSignalStrengthsChanged(SignalStrength signalStrength) {
    super.onSignalStrengthsChanged(signalStrength);
    Logger.debug(BatteryStatusMonitor.class.getSimpleName(), "onSignalStrengthsChanged strength:" + signalStrength.getGsmSignalStrength());
    if (Build.VERSION.SDK_INT >= 23) {
      signalLevel = signalStrength.getLevel();
    }
  }

  public synchronized List<BatteryAppInfo> getBatteryStats() {
    return batteryStats;
  }

  /**
   * Cancels any queued run before queueing a new one, so a restart does not add a second pending
   * refresh.
   */
  public void restartMonitor() {
    BackgroundExecutor.cancel(monitorTask);
    BackgroundExecutor.execute(monitorTask);
  }

  public void resume() {
  }

  /**
   * Computes the memory factor on a pool thread, stores it on the main thread, then re-posts
   * lastEvent so subscribers recompute with the new factor; that re-post also reaches onEvent, but
   * because it equals lastEvent no tickle branch can match.
   */
  private class CalculateFactorTask extends AsyncTask<Void, Void, Double> {
    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      Logger.debug(BatteryStatusMonitor.class.getSimpleName(), "CalculateFactorTask onPreExecute");
    }

    @Override
    protected Double doInBackground(Void... voids) {
      Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
      return calcMemoryFactor();
    }

    @Override
    protected void onPostExecute(Double factor) {
      super.onPostExecute(factor);
      memoryFactor = factor;
      if (lastEvent != null) {
        EventBus.getDefault().post(lastEvent);
      }
      if (monitoring) {
        BackgroundExecutor.cancel(factorTask);
        // 1800000 ms is 30 minutes between factor refreshes.
        BackgroundExecutor.executeDelayed(factorTask, 1800000L);
      }
    }
  }

  /**
   * Refreshes only the stats list; the result is true only when readStats returned without
   * throwing, and only then is BatteryUpdateEvent posted.
   */
  private class ReadBatteryStatsTask extends AsyncTask<Void, Void, Boolean> {
    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      Logger.debug(BatteryStatusMonitor.class.getSimpleName(), "ReadBatteryStatsTask onPreExecute");
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
      Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
      Logger.debug(BatteryStatusMonitor.class.getSimpleName(), "ReadBatteryStatsTask doInBackground");
      try {
        synchronized (BatteryStatusMonitor.this) {
          batteryStats = statsReader.readStats();
        }
        return true;
      } catch (Exception e) {
        e.printStackTrace();
      }
      return false;
    }

    @Override
    protected void onPostExecute(Boolean success) {
      super.onPostExecute(success);
      Logger.debug(BatteryStatusMonitor.class.getSimpleName(), "ReadBatteryStatsTask onPostExecute result:" + success);
      if (success) {
        EventBus.getDefault().post(new BatteryUpdateEvent());
      }

      if (monitoring) {
        BackgroundExecutor.cancel(readStatsTask);
        // Reschedules a stats refresh 30 minutes later, whether or not this read succeeded.
        BackgroundExecutor.executeDelayed(readStatsTask, 1800000L);
      }
    }
  }
}
