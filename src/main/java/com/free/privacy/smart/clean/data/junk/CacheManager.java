/*
 * Keeps the results of six junk scans in one process-wide instance. Each scanner fills its own
 * list and notifies the shared listener list, and checkScanComplete and isAllLoaded report when
 * every scanner has finished. computeTotalSize and adjustTotalSize track the selected byte count,
 * and cleanAll deletes the selected items. Callers set the loading flag through markLoading, and
 * it is cleared once all scanners finish.
 */
package com.free.privacy.smart.clean.data.junk;

import android.content.Context;

import com.free.privacy.smart.clean.data.junk.adcache.AdCacheLoader;
import com.free.privacy.smart.clean.data.apk.ApkScanner;
import com.free.privacy.smart.clean.data.appcache.AppCacheScanner;
import com.free.privacy.smart.clean.data.residual.ResidualJunkScanner;
import com.free.privacy.smart.clean.data.templog.TempLogJunkScanner;
import com.free.privacy.smart.clean.data.thumbnail.ThumbnailJunkScanner;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CacheManager {
	public static final String TAG = "CacheManager";

	private static Context appContext;

	private CacheManager() {}
	
	public static CacheManager getInstance(Context c) {
		// appContext is assigned before SingletonHolder is first touched, so the lazily created
		// instance and its scanners see a non-null context on the first call; later calls update
		// appContext but not the instance.
		appContext = c.getApplicationContext();
		return SingletonHolder.INSTANCE;
	}

	private static class SingletonHolder {
		public static CacheManager INSTANCE = new CacheManager();
	}
	
	private final List<ScanListener> listeners = new ArrayList<>();
	private volatile boolean loading = false;
	/**
	 * Field initializers run in textual order, so context is set before the scanners below are
	 * built with it.
	 */
	private Context context = appContext;
	private long totalSize = 0;

	private List<JunkItem> appCacheItems = new LinkedList<>();
	private List<JunkItem> residualItems = new LinkedList<>();
	private List<JunkItem> apkItems = new LinkedList<>();
	private List<JunkItem> adCacheItems = new LinkedList<>();
	private List<JunkItem> thumbnailItems = new LinkedList<>();
	private List<JunkItem> tempLogItems = new LinkedList<>();

	/**
	 * Each list is filled by the scanner built beside it: appCacheItems by AppCacheScanner,
	 * adCacheItems by AdCacheLoader, apkItems by ApkScanner, thumbnailItems by ThumbnailJunkScanner
	 * and tempLogItems by TempLogJunkScanner.
	 */
	private AppCacheScanner appCacheLoader = new AppCacheScanner(context, appCacheItems);
	private ResidualJunkScanner residualLoader = new ResidualJunkScanner(context, residualItems);
	private AdCacheLoader adCacheLoader = new AdCacheLoader(context, adCacheItems);
	private ApkScanner apkLoader = new ApkScanner(context, apkItems);
	private ThumbnailJunkScanner thumbnailLoader = new ThumbnailJunkScanner(context, thumbnailItems);
	private TempLogJunkScanner tempLogLoader = new TempLogJunkScanner(context, tempLogItems);

	public void reset() {
		appCacheLoader.reset();
		residualLoader.reset();
		apkLoader.reset();
		adCacheLoader.reset();
		tempLogLoader.reset();
		thumbnailLoader.reset();

		appCacheItems.clear();
		residualItems.clear();
		apkItems.clear();
		adCacheItems.clear();
		thumbnailItems.clear();
		tempLogItems.clear();
		// Listeners are dropped as well, so callers must add them again before the next scan.
		listeners.clear();

		totalSize = 0;
		loading = false;
	}
	
	public void addListener(ScanListener l) {
		synchronized (listeners) {
			listeners.add(l);
		}
	}

	public void markLoading() {
		loading = true;
	}

	public void markIdle() {
		loading = false;
	}

	public io.reactivex.disposables.Disposable loadAppCaches() {
		// Each load method starts its scanner and returns the Disposable that cancels it; the
		// listeners list is passed by reference, not copied here.
		return appCacheLoader.scan(listeners);
	}

	public io.reactivex.disposables.Disposable loadResidualCaches() {
		return residualLoader.scan(listeners);
	}

	public io.reactivex.disposables.Disposable loadAdCaches() {
		return adCacheLoader.load(listeners);
	}

	public io.reactivex.disposables.Disposable loadApkFiles() {
		return apkLoader.scan(listeners);
	}

	public io.reactivex.disposables.Disposable loadThumbnails() {
		return thumbnailLoader.scan(listeners);
	}

	public io.reactivex.disposables.Disposable loadTempLogs() {
		return tempLogLoader.scan(listeners);
	}

	/**
	 * Returns true while the scan is still loading. Once all six scanners report finished, it
	 * clears loading and returns false; if markLoading was never called, it returns false.
	 */
	public boolean checkScanComplete() {
		if (adCacheLoader.isFinished() && appCacheLoader.isFinished() && residualLoader.isFinished() &&
				thumbnailLoader.isFinished() && apkLoader.isFinished() && tempLogLoader.isFinished()) {
			loading = false;
		}

		return loading;
	}

	public void computeTotalSize() {
		long total = 0;

		// An exception stops the summing early, and the partial sum reached so far still becomes
		// totalSize.
		try {
			for (JunkItem item : appCacheItems) {
				if (item.isSelected()) {
					total += item.getSize();
				}
			}

			for (JunkItem item : residualItems) {
				if (item.isSelected()) {
					total += item.getSize();
				}
			}

			for (JunkItem item : apkItems) {
				if (item.isSelected()) {
					total += item.getSize();
				}
			}

			for (JunkItem item : adCacheItems) {
				if (item.isSelected()) {
					total += item.getSize();
				}
			}

			for (JunkItem item : thumbnailItems) {
				if (item.isSelected()) {
					total += item.getSize();
				}
			}

			for (JunkItem item : tempLogItems) {
				if (item.isSelected()) {
					total += item.getSize();
				}
			}
		} catch (Exception e) {

		}
		totalSize = total;
	}

	public long getTotalSize() {
		return totalSize;
	}

	/**
	 * Adds or subtracts one item's size; for example, a total of 500 with a 200-byte item and add
	 * false leaves 300.
	 */
	public void adjustTotalSize(JunkItem item, boolean add) {
		synchronized (CacheManager.class) {
			if (add) {
				totalSize += item.getSize();
			} else {
				totalSize -= item.getSize();
			}
		}
	}
	
	public boolean isAllLoaded() {
		// Runs the same check as checkScanComplete but returns whether everything finished, rather
		// than whether loading continues.
		boolean ret = adCacheLoader.isFinished() && appCacheLoader.isFinished() && residualLoader.isFinished() &&
				thumbnailLoader.isFinished() && apkLoader.isFinished() && tempLogLoader.isFinished();

		if (ret) {
			loading = false;
		}

		return ret;
	}
	
	public List<JunkItem> getAppCacheItems() {
		return appCacheItems;
	}
	
	public List<JunkItem> getResidualItems() {
		return residualItems;
	}

	public List<JunkItem> getApkItems() {
		return apkItems;
	}

	public List<JunkItem> getAdCacheItems() {
		return adCacheItems;
	}

	public List<JunkItem> getThumbnailItems() {
		return thumbnailItems;
	}

	public List<JunkItem> getTempLogItems() {
		return tempLogItems;
	}
	
	public void cleanAll() {
		for (JunkItem item : appCacheItems) {
			cleanItem(item);
		}

		for (JunkItem item : residualItems) {
			cleanItem(item);
		}

		for (JunkItem item : apkItems) {
			cleanItem(item);
		}

		for (JunkItem item : adCacheItems) {
			cleanItem(item);
		}

		for (JunkItem item : thumbnailItems) {
			cleanItem(item);
		}

		for (JunkItem item : tempLogItems) {
			cleanItem(item);
		}
	}

	/**
	 * Only selected items are deleted; unselected ones stay in their lists.
	 */
	public void cleanItem(JunkItem item) {
		if (item.isSelected()) {
			item.clean();
		}
	}
}
