/*
 * Presenter that runs the junk scan through the shared CacheManager and relays its listener
 * callbacks to the scan screen. start() either resets CacheManager and launches the loaders for
 * the six junk types, keeping each returned Disposable, or only listens when CacheManager reports
 * a finished scan. Each found item updates the running total shown by the view, and each finished
 * type marks a row. When CacheManager reports every type loaded, the view gets the final total.
 * stop() disposes the loaders and marks CacheManager idle.
 */
package com.free.privacy.smart.clean.ui.junkclean.junkscan;

import android.content.Context;

import com.free.privacy.smart.clean.data.junk.CacheManager;
import com.free.privacy.smart.clean.data.junk.JunkItem;
import com.free.privacy.smart.clean.data.junk.JunkType;
import com.free.privacy.smart.clean.data.junk.ScanListener;

import io.reactivex.disposables.CompositeDisposable;

public class JunkScanPresenter implements ScanListener, JunkScanContract.Presenter {

    private static final String TAG = JunkScanPresenter.class.getSimpleName();
    private JunkScanContract.View2 view;

    /**
     * True only when this presenter launched a fresh scan in start(). It decides whether
     * onItemFound adds item sizes to CacheManager's total.
     */
    private boolean scanning = false;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private Context context;

    public JunkScanPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void attachView(JunkScanContract.View2 view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        disposables.dispose();
        view = null;
    }

    @Override
    public void start() {
        // A completed scan in CacheManager is reused: scanning is set false and the presenter only
        // registers as a listener, with no reset and no new loads.
        if (!CacheManager.getInstance(context.getApplicationContext()).checkScanComplete()) {
            scanning = true;

            //清空上一次运行的结果
            CacheManager.getInstance(context.getApplicationContext()).reset();
            // The listener is added after reset() and before markLoading() and the loads start, so
            // callbacks from the new loaders can reach this presenter.
            CacheManager.getInstance(context.getApplicationContext()).addListener(this);
            CacheManager.getInstance(context.getApplicationContext()).markLoading();
            //开始扫描
            loadAppCache();
            loadAppResidual();
            loadAdCache();
            loadObsoleteApk();
            loadGalleryThumbs();
            loadTmpLogs();
        } else {
            scanning = false;
            CacheManager.getInstance(context.getApplicationContext()).addListener(this);
        }
    }

    @Override
    public void onItemFound(JunkItem item) {
        // During a fresh scan each found item is added to the total before it is displayed. When
        // only listening to a finished scan, the stored total is shown unchanged.
        if (scanning) {
            CacheManager.getInstance(context).adjustTotalSize(item, true);
        }
        if (view != null) {
            view.showTotalSize(CacheManager.getInstance(context).getTotalSize());
        }
    }

    @Override
    public void onTypeFinished(JunkType type) {
        // With no attached view, both the row update and the completion report are skipped for
        // this type. Completion is checked after every finished type, so it fires on whichever
        // type happens to finish last.
        if (view != null) {
            view.onItemScanned(type);
            if (CacheManager.getInstance(context).isAllLoaded()) {
                long totalSize = CacheManager.getInstance(context).getTotalSize();
                view.onScanComplete(totalSize);
            }
        }
    }

    private void loadAppCache() {
        disposables.add(CacheManager.getInstance(context).loadAppCaches());
    }

    private void loadAppResidual() {
        disposables.add(CacheManager.getInstance(context).loadResidualCaches());
    }

    private void loadAdCache() {
        disposables.add(CacheManager.getInstance(context).loadAdCaches());
    }

    private void loadObsoleteApk() {
        disposables.add(CacheManager.getInstance(context).loadApkFiles());
    }

    private void loadGalleryThumbs() {
        disposables.add(CacheManager.getInstance(context).loadThumbnails());
    }

    private void loadTmpLogs() {
        disposables.add(CacheManager.getInstance(context).loadTempLogs());
    }

    @Override
    public void stop() {
        // Disposing a CompositeDisposable cancels the collected loads, and RxJava disposes
        // anything added to it afterwards at once. markIdle() runs whether or not a scan was in
        // progress.
        if (disposables != null) {
            disposables.dispose();
        }

        CacheManager.getInstance(context.getApplicationContext()).markIdle();
    }
}
