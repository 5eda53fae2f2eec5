package com.free.privacy.smart.clean.ui.boost.presenter;

import android.os.Handler;
import android.os.Looper;

import com.free.privacy.smart.clean.memorymodel.MemoryScanner;
import com.free.privacy.smart.clean.memorymodel.RunningAppInfo;
import com.free.privacy.smart.clean.memorymodel.ScanListener;
import com.free.privacy.smart.clean.ui.base.BoostStartEvent;
import com.free.privacy.smart.clean.ui.boost.BoostSelection;
import com.free.privacy.smart.clean.ui.boost.contract.BoostContract;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * Scans the running apps for the boost screen and hands the chosen ones to the boost run.
 */
public class BoostPresenterImpl implements ScanListener, BoostContract.Presenter {
    private BoostContract.BoostView view;
    private Handler handler;

    @Override
    public void attachView(BoostContract.BoostView view) {
        this.view = view;
        this.handler = new Handler(Looper.getMainLooper());
        MemoryScanner.INSTANCE.setScanListener(this);
        MemoryScanner.INSTANCE.startScan();
    }

    /**
     * The scanner reports only while a listener is set, so clearing it ends the reports.
     */
    @Override
    public void cancelScan() {
        MemoryScanner.INSTANCE.setScanListener(null);
    }

    /**
     * Keeps the chosen apps for the boost run; BoostActivity answers the event with BoostFragment.
     */
    @Override
    public void boost(ArrayList<RunningAppInfo> apps) {
        BoostSelection.getInstance().setSelectedApps(apps);
        EventBus.getDefault().post(new BoostStartEvent());
    }

    @Override
    public void destroy() {
        view = null;
    }

    // Scanner callbacks come on the scan thread and are moved to the main thread.
    @Override
    public void onScanStart() {
        handler.post(() -> {
            if (view != null) {
                view.onScanStart();
            }
        });
    }

    @Override
    public void onAppFound(final RunningAppInfo info) {
        handler.post(() -> {
            if (view != null) {
                view.onAppFound(info);
            }
        });
    }

    @Override
    public void onScanFinish() {
        handler.post(() -> {
            if (view != null) {
                view.onScanFinish();
            }
        });
    }
}
