/*
 * Pairs the boost screen with its presenter: the view shows a progress count and completion, while
 * the presenter kills the selected apps and opens the result screen.
 */
package com.free.privacy.smart.clean.ui.saver.contract;

import android.content.Context;

import com.free.privacy.smart.clean.ui.base.BasePresenter;
import com.free.privacy.smart.clean.ui.base.BaseView;

public interface BoostContract {
  interface BoostViewContract extends BaseView {
    void showBoostProgress(int progress);
    void showBoostFinished();
  }

  interface BoostPresenterContract extends BasePresenter<BoostViewContract> {
    void killSelectedApps(Context context);
    void showBoostResult(Context context);
  }
}
