/*
 * Pairs the app-scan screen with its presenter: the view receives scan start, each running app
 * found, and scan finish, while the presenter adds nothing to the base contract.
 */
package com.free.privacy.smart.clean.ui.saver.contract;

import com.free.privacy.smart.clean.memorymodel.RunningAppInfo;
import com.free.privacy.smart.clean.ui.base.BasePresenter;
import com.free.privacy.smart.clean.ui.base.BaseView;

public interface AppScanContract {
  interface AppScanViewContract extends BaseView {
    void showScannedApp(RunningAppInfo appInfo);
    void showScanStarted();
    void showScanFinished();
  }

  interface AppScanPresenterContract extends BasePresenter<AppScanViewContract> {
  }
}
