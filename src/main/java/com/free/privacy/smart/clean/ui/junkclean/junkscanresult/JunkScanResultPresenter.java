/*
 * Builds per-category groups from the CacheManager scan results, reports the total size to the
 * view on each selection change, and runs cleaning on an IO thread. After cleanAll the background
 * task waits on a one-count latch until finishCleaning releases it or 3 seconds pass, then posts
 * the formatted cleaned size to the view on the main thread. The latch is created once per
 * presenter, so after its first countDown any later wait returns at once. Subscriptions are
 * collected in disposables and disposed in detachView, which also clears the view.
 */
package com.free.privacy.smart.clean.ui.junkclean.junkscanresult;

import android.content.Context;
import android.util.Log;

import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.applock.SmartLockApplication;
import com.free.privacy.smart.applock.analytics.EventTracker;
import com.free.privacy.smart.clean.data.junk.CacheManager;
import com.free.privacy.smart.clean.data.junk.JunkItem;
import com.free.privacy.smart.clean.data.settings.Settings2;
import com.free.privacy.smart.clean.ui.junkclean.item.MultiCheckJunkScanResultItem;
import com.free.privacy.smart.clean.utils.SizeFormatter;
import com.free.privacy.smart.clean.utils.LogUtils;
import com.free.privacy.smart.clean.utils.logging.PermissionGuideReporter;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class JunkScanResultPresenter implements JunkScanResultContract.Presenter {
    private JunkScanResultContract.View2 view;
    private static final String TAG = JunkScanResultPresenter.class.getSimpleName();

    private final CompositeDisposable disposables = new CompositeDisposable();
    private List<MultiCheckJunkScanResultItem> junkItems;
    private Context context;
    /**
     * One count: released either by finishCleaning or by the 3-second timeout in cleanJunk.
     */
    private CountDownLatch cleanLatch;

    public JunkScanResultPresenter(Context context) {
        this.context = context;
        this.cleanLatch = new CountDownLatch(1);
        // Groups are built once here, so the list the adapter receives holds the CacheManager
        // items present when the presenter was created.
        loadJunkItems();
    }

    /**
     * Categories are added in a fixed order and empty ones are skipped; each is copied into its
     * own ArrayList for its group. If all six are empty the list stays empty and the adapter shows
     * no rows.
     */
    private void loadJunkItems() {
        junkItems = new LinkedList<>();
        List<JunkItem> appCacheItems = new ArrayList<>(CacheManager.getInstance(context).getAppCacheItems());
        if (appCacheItems.size() > 0) {
            junkItems.add(new MultiCheckJunkScanResultItem(context.getString(R.string.cache_clean), appCacheItems));
        }
        List<JunkItem> residualItems = new ArrayList<>(CacheManager.getInstance(context).getResidualItems());
        if (residualItems.size() > 0) {
            junkItems.add(new MultiCheckJunkScanResultItem(context.getString(R.string.redisual_junk_files), residualItems));
        }
        List<JunkItem> adCacheItems = new ArrayList<>(CacheManager.getInstance(context).getAdCacheItems());
        if (adCacheItems.size() > 0) {
            junkItems.add(new MultiCheckJunkScanResultItem(context.getString(R.string.ad_junk), adCacheItems));
        }
        List<JunkItem> apkItems = new ArrayList<>(CacheManager.getInstance(context).getApkItems());
        if (apkItems.size() > 0) {
            junkItems.add(new MultiCheckJunkScanResultItem(context.getString(R.string.apk_clean), apkItems));
        }
        List<JunkItem> thumbnailItems = new ArrayList<>(CacheManager.getInstance(context).getThumbnailItems());
        if (thumbnailItems.size() > 0) {
            junkItems.add(new MultiCheckJunkScanResultItem(context.getString(R.string.thumb_junk), thumbnailItems));
        }
        List<JunkItem> tempLogItems = new ArrayList<>(CacheManager.getInstance(context).getTempLogItems());
        if (tempLogItems.size() > 0) {
            junkItems.add(new MultiCheckJunkScanResultItem(context.getString(R.string.tmp_log_junk), tempLogItems));
        }
    }

    @Override
    public void start() {

    }

    @Override
    public void attachView(JunkScanResultContract.View2 view) {
        this.view = view;
    }

    @Override
    public void updateJunkSize() {
        // computeTotalSize runs before getTotalSize so the value read is freshly computed after
        // the selection change.
        CacheManager.getInstance(context).computeTotalSize();
        long totalSize = CacheManager.getInstance(context).getTotalSize();
        String[] sizeStringArray = SizeFormatter.formatSizeParts(totalSize);
        Log.d(TAG, "sizeStringArray = " + sizeStringArray[0] +  sizeStringArray[1]);
        // Only a total above zero enables the button; the view always receives the size strings,
        // even for zero.
        if (totalSize > 0) {
            view.showCleanButton(true, sizeStringArray);
        } else {
            view.showCleanButton(false, sizeStringArray);
        }
        view.showJunkSize(sizeStringArray);
    }

    @Override
    public List<MultiCheckJunkScanResultItem> getJunkItems() {
        return junkItems;
    }

    @Override
    public void cleanJunk() {
        Settings2.getInstance().markJunkCleanTime();
        view.hideCleanButton();
        EventTracker.getInstance(SmartLockApplication.getAppContext()).logEvent("click_begin_junk_clean");
        PermissionGuideReporter.reportJunkClean(context);
        // Read before cleanAll runs, so it holds the size about to be removed; it is also added to
        // the stored total space.
        final long cleanedSize = CacheManager.getInstance(context).getTotalSize();
        view.showCleaning(cleanedSize);
        // Emits one value and never completes; an exception thrown in the block, including from
        // the interrupted await, reaches the error consumer and is only logged.
        disposables.add(Observable.create(
                (ObservableOnSubscribe<Object>) emitter -> {
                    CacheManager.getInstance(context).cleanAll();
                    String[] sizeStringArray = SizeFormatter.formatSizeParts(cleanedSize);
                    Settings2.getInstance().setTotalSpace(cleanedSize + Settings2.getInstance().getTotalSpace());
                    // Give the cleaning animation up to 3 seconds before reporting the result
                    cleanLatch.await(3L, TimeUnit.SECONDS);
                    emitter.onNext(sizeStringArray);
                }
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(sizeStringArray -> onCleanResult((String[]) sizeStringArray), throwable -> {
                   LogUtils.error(TAG, throwable.getLocalizedMessage());
                }));
    }

    public void onCleanResult(String[] sizeStringArray) {
        view.showCleanedSize(sizeStringArray);
    }

    @Override
    public void detachView() {
        // Disposing first stops a pending result from reaching the view after it has been cleared.
        disposables.dispose();
        this.view = null;
    }

    @Override
    public void finishCleaning() {
        // If countDown runs before the background task reaches await, that await returns at once.
        cleanLatch.countDown();
    }
}
