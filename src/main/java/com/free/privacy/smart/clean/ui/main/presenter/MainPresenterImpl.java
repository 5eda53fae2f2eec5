/*
 * Connects the main view to an app-list source. attachView creates the repository and a
 * main-thread Handler, and each load call fetches one list and passes it to the view. The
 * optimize, recommended and memory loads are posted to the main looper, so they run later on the
 * UI thread. loadSecurityApps runs at once on the caller's thread. attachView must come before any
 * load call, because the handler is created only there.
 */
package com.free.privacy.smart.clean.ui.main.presenter;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.free.privacy.smart.clean.memorymodel.MemoryScanner;
import com.free.privacy.smart.clean.ui.boost.BoostColorAnimator;
import com.free.privacy.smart.clean.ui.main.contract.MainContract;
import com.free.privacy.smart.clean.ui.main.data.AppListRepository;
import com.free.privacy.smart.clean.utils.SizeFormatter;

public class MainPresenterImpl implements MainContract.MainPresenter {

    private MainContract.MainView view;
    private MainContract.AppListSource appListSource;
    /**
     * Bound to the main looper in attachView and null until then, so a posted load before
     * attachView would fail.
     */
    private Handler handler;

    @Override
    public void loadSecurityApps() {
        if (view != null && appListSource != null) {
            // The fetched list goes to hideSecurityApps, so the security list is fetched even
            // though the shown view only hides its section.
            view.hideSecurityApps(appListSource.getSecurityApps());
        }
    }

    @Override
    public void loadOptimizeApps() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The null check runs inside the task rather than before posting, because
                // detachView may clear the view between posting and execution.
                if (view != null && appListSource != null) {
                    view.showOptimizeApps(appListSource.getOptimizeApps());
                }
            }
        });

    }

    @Override
    public void loadRecommendedApps() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null && appListSource != null) {
                    view.showRecommendedApps(appListSource.getRecommendedApps());
                }
            }
        });

    }

    @Override
    public void loadMemoryUsage(Context context) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    ActivityManager.MemoryInfo memoryInfo = MemoryScanner.INSTANCE.getMemoryInfo();
                    // Falls back to 0 percent when MemoryScanner has no memory info.
                    int percentage = memoryInfo != null ? SizeFormatter.getUsedMemoryPercent(memoryInfo) : 0;
                    // The view receives whatever BoostColorAnimator.shouldBoost returns for the
                    // used-memory percentage.
                    view.setLoading(BoostColorAnimator.getInstance().shouldBoost(percentage));
                }
            }
        });

    }

    @Override
    public void attachView(MainContract.MainView view) {
        this.view = view;
        this.appListSource = new AppListRepository();
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void detachView() {
        // Only the view is cleared. Tasks still queued then skip their callbacks, and a later
        // attachView replaces the repository and handler.
        this.view = null;
    }
}
