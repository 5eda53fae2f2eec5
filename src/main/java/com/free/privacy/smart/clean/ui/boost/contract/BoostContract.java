package com.free.privacy.smart.clean.ui.boost.contract;

import com.free.privacy.smart.clean.memorymodel.RunningAppInfo;

import java.util.ArrayList;

/**
 * Boost scan screen: the presenter scans the running apps and starts the boost of the chosen
 * ones; the view lists what the scan finds.
 */
public interface BoostContract {
    interface BoostView {
        void onScanStart();

        void onAppFound(RunningAppInfo appInfo);

        void onScanFinish();
    }

    interface Presenter {
        void attachView(BoostView view);

        void cancelScan();

        void boost(ArrayList<RunningAppInfo> apps);

        void destroy();
    }
}
