package com.free.privacy.smart.clean.ui.boost.appscan;

import android.support.v4.app.FragmentActivity;

/**
 * Boost run screen: the presenter stops the chosen apps and opens the result; the view shows the
 * progress.
 */
public interface BoostContract2 {
    interface BoostView {
        void startBoost();

        void onBoostComplete();

        void updateSizeProgress(int killedProcCount, int releaseSize);

        void showResultInfo(int killedProcCount, int totalCount);
    }

    interface BoostPresenter {
        void attachView(BoostView view);

        void detachView();

        void killSelectedApps(FragmentActivity activity);

        void openResult(FragmentActivity activity, boolean isBoostAuto);
    }
}
