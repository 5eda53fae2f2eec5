/*
 * Relays MemoryScanner callbacks to the app-scan view. Attaching a view registers this presenter
 * as the scanner's listener and starts a scan immediately, so each attach begins a fresh scan.
 * Each callback, on whatever thread the scanner uses, is forwarded through a main-looper Handler,
 * and the view is checked inside the posted runnable because it may be detached between posting
 * and running.
 */
package com.free.privacy.smart.clean.ui.saver.presenter;

import android.os.Handler;
import android.os.Looper;

import com.free.privacy.smart.clean.memorymodel.MemoryScanner;
import com.free.privacy.smart.clean.memorymodel.RunningAppInfo;
import com.free.privacy.smart.clean.memorymodel.ScanListener;
import com.free.privacy.smart.clean.ui.saver.contract.AppScanContract;
import com.free.privacy.smart.clean.utils.LogUtils.Logger;

public class AppScanPresenter implements ScanListener, AppScanContract.AppScanPresenterContract {
  private AppScanContract.AppScanViewContract view;
  private Handler handler;

  @Override
  public void attachView(AppScanContract.AppScanViewContract view) {
    this.view = view;
    this.handler = new Handler(Looper.getMainLooper());
    MemoryScanner.INSTANCE.setScanListener(this);
    MemoryScanner.INSTANCE.startScan();
  }

  @Override
  public void detachView() {
    // Only the view is cleared; the scanner keeps this listener, and later callbacks are dropped
    // by the null checks.
    this.view = null;
  }

  @Override
  public void onScanStart() {
    handler.post(new Runnable() {
      @Override
      public void run() {
        if (view != null) {
          view.showScanStarted();
        }
      }
    });
    Logger.debug(AppScanPresenter.class.getSimpleName(), "onAppScanStart...");
  }

  @Override
  public void onAppFound(final RunningAppInfo app) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        if (view != null) {
          view.showScannedApp(app);
        }
      }
    });
    Logger.debug(AppScanPresenter.class.getSimpleName(), "onAppScanning...");
  }

  @Override
  public void onScanFinish() {
    handler.post(new Runnable() {
      @Override
      public void run() {
        if (view != null) {
          view.showScanFinished();
        }
      }
    });
    Logger.debug(AppScanPresenter.class.getSimpleName(), "onAppScanFinished...");
  }
}
