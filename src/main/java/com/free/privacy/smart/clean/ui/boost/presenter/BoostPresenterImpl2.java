package com.free.privacy.smart.clean.ui.boost.presenter;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.clean.memorymodel.CleanListener;
import com.free.privacy.smart.clean.memorymodel.MemoryScanner;
import com.free.privacy.smart.clean.ui.boost.BoostSelection;
import com.free.privacy.smart.clean.ui.boost.appscan.BoostContract2;
import com.free.privacy.smart.clean.ui.cleanresult.CleanResultActivity;
import com.free.privacy.smart.clean.utils.thread.BackgroundExecutor;

/**
 * Stops the apps chosen for the boost and reports the progress. With catchNone there was no scan
 * (no usage access): the launcher apps are stopped instead and only their count is shown.
 */
public class BoostPresenterImpl2 implements CleanListener, BoostContract2.BoostPresenter {
    private final boolean catchNone;
    private BoostContract2.BoostView view;
    private Handler handler;
    private int killedCount;

    public BoostPresenterImpl2(boolean catchNone) {
        this.catchNone = catchNone;
    }

    @Override
    public void attachView(BoostContract2.BoostView view) {
        this.view = view;
        this.handler = new Handler(Looper.getMainLooper());
        MemoryScanner.INSTANCE.setReleaseListener(this);
        if (catchNone) {
            // An empty selection reads back as the launcher apps just collected.
            BackgroundExecutor.execute(() -> {
                MemoryScanner.INSTANCE.collectLauncherApps();
                BoostSelection.getInstance().clearSelectedApps();
                killSelectedApps(null);
            });
        }
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void killSelectedApps(FragmentActivity activity) {
        killedCount = 0;
        MemoryScanner.INSTANCE.startRelease(BoostSelection.getInstance().getSelectedApps());
    }

    @Override
    public void openResult(FragmentActivity activity, boolean isBoostAuto) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, CleanResultActivity.class);
        intent.putExtra("extra_clean_mode", 1);
        intent.putExtra("is_boost_auto", isBoostAuto);
        intent.putExtra("extra_junk_clean_info", activity.getString(R.string.boosted));
        activity.startActivity(intent);
    }

    // Release callbacks come on the release thread and are moved to the main thread.
    @Override
    public void onCleanStart() {
    }

    /**
     * The released size is what the total lost so far, in KB.
     */
    @Override
    public void onProgress(final int totalSize, final int remainingSize) {
        final int killed = killedCount;
        handler.post(() -> {
            if (view != null) {
                view.updateSizeProgress(killed, totalSize - remainingSize);
            }
        });
    }

    @Override
    public void onItemCleaned(int current, final int total) {
        final int killed = ++killedCount;
        handler.post(() -> {
            if (view != null) {
                view.showResultInfo(killed, total);
            }
        });
    }

    @Override
    public void onCleanFinish() {
        handler.post(() -> {
            if (view != null) {
                view.onBoostComplete();
            }
        });
    }
}
