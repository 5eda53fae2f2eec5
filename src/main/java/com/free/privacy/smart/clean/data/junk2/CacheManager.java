package com.free.privacy.smart.clean.data.junk2;

import android.content.Context;

import com.free.privacy.smart.clean.data.junk.adcache.AdCacheLoader;
import com.free.privacy.smart.clean.data.apk.ApkScanner;
import com.free.privacy.smart.clean.data.appcache.AppCacheScanner;
import com.free.privacy.smart.clean.data.junk.JunkItem;
import com.free.privacy.smart.clean.data.junk.ScanListener;
import com.free.privacy.smart.clean.data.residual.ResidualJunkScanner;
import com.free.privacy.smart.clean.data.templog.TempLogJunkScanner;
import com.free.privacy.smart.clean.data.thumbnail.ThumbnailJunkScanner;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Process-wide holder of six junk lists and their scanners. The getters return the live lists,
 * which the scanners fill.
 */
public class CacheManager {
	public static final String TAG = "a";

	private static Context appContext;

	private CacheManager() {}
	
	/**
	 * Each call overwrites appContext, but the scanners only see the context stored before the
	 * first call loads SingletonHolder.
	 */
	public static CacheManager getInstance(Context c) {
		appContext = c.getApplicationContext();
		return SingletonHolder.INSTANCE;
	}

	private static class SingletonHolder {
		public static CacheManager INSTANCE = new CacheManager();
	}
	
	private final List<ScanListener> listeners = new ArrayList<>();
	private volatile boolean loading = false;
	/**
	 * Field initialisers run in textual order. This must stay above the scanner fields, because
	 * they read it when INSTANCE is built.
	 */
	private Context context = appContext;
	private long totalSize = 0;

	private List<JunkItem> adItems = new LinkedList<>();
	private List<JunkItem> residualItems = new LinkedList<>();
	private List<JunkItem> systemItems = new LinkedList<>();
	private List<JunkItem> apkItems = new LinkedList<>();
	private List<JunkItem> processItems = new LinkedList<>();
	private List<JunkItem> memoryItems = new LinkedList<>();

	/**
	 * Each list is filled by the scanner built beside it: adItems by AppCacheScanner, apkItems by
	 * AdCacheLoader, systemItems by ApkScanner, processItems by ThumbnailJunkScanner and
	 * memoryItems by TempLogJunkScanner.
	 */
	private AppCacheScanner adLoader = new AppCacheScanner(context, adItems);
	private ResidualJunkScanner residualLoader = new ResidualJunkScanner(context, residualItems);
	private AdCacheLoader apkLoader = new AdCacheLoader(context, apkItems);
	private ApkScanner systemLoader = new ApkScanner(context, systemItems);
	private ThumbnailJunkScanner processLoader = new ThumbnailJunkScanner(context, processItems);
	private TempLogJunkScanner memoryLoader = new TempLogJunkScanner(context, memoryItems);

	/**
	 * Also drops every listener, so listeners must be added again before the next scan.
	 */
	public void reset() {
		adLoader.reset();
		residualLoader.reset();
		systemLoader.reset();
		apkLoader.reset();
		memoryLoader.reset();
		processLoader.reset();

		adItems.clear();
		residualItems.clear();
		systemItems.clear();
		apkItems.clear();
		processItems.clear();
		memoryItems.clear();
		listeners.clear();

		totalSize = 0;
		loading = false;
	}
	
	/**
	 * Duplicates are not filtered, so a listener added twice is notified twice.
	 */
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

	/**
	 * Hands over the live listener list, not a copy.
	 */
	public io.reactivex.disposables.Disposable loadAdCaches() {
		return adLoader.scan(listeners);
	}

	public io.reactivex.disposables.Disposable loadResidualCaches() {
		return residualLoader.scan(listeners);
	}

	public io.reactivex.disposables.Disposable loadApkCaches() {
		return apkLoader.load(listeners);
	}

	public io.reactivex.disposables.Disposable loadSystemCaches() {
		return systemLoader.scan(listeners);
	}

	public io.reactivex.disposables.Disposable loadProcessCaches() {
		return processLoader.scan(listeners);
	}

	public io.reactivex.disposables.Disposable loadMemoryCaches() {
		return memoryLoader.scan(listeners);
	}

	/**
	 * Returns the loading flag, first clearing it when all six scanners report finished.
	 */
	public boolean checkScanComplete() {
		if (apkLoader.isFinished() && adLoader.isFinished() && residualLoader.isFinished() &&
				processLoader.isFinished() && systemLoader.isFinished() && memoryLoader.isFinished()) {
			loading = false;
		}

		return loading;
	}

	/**
	 * Counts selected items only. For example, selected items of 100 and 250 bytes plus an
	 * unselected 400-byte item give 350. An exception stops the sum and stores the partial total.
	 */
	public void computeTotalSize() {
		long total = 0;

		try {
			for (JunkItem item : adItems) {
				if (item.isSelected()) {
					total += item.getSize();
				}
			}

			for (JunkItem item : residualItems) {
				if (item.isSelected()) {
					total += item.getSize();
				}
			}

			for (JunkItem item : systemItems) {
				if (item.isSelected()) {
					total += item.getSize();
				}
			}

			for (JunkItem item : apkItems) {
				if (item.isSelected()) {
					total += item.getSize();
				}
			}

			for (JunkItem item : processItems) {
				if (item.isSelected()) {
					total += item.getSize();
				}
			}

			for (JunkItem item : memoryItems) {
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
	 * Adjusts the total when one item's selection changes. It uses getSize() at call time, so that
	 * value must match what computeTotalSize counted.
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
	
	/**
	 * Runs the same check as checkScanComplete but returns whether all six scanners are finished.
	 */
	public boolean isAllLoaded() {
		boolean ret = apkLoader.isFinished() && adLoader.isFinished() && residualLoader.isFinished() &&
				processLoader.isFinished() && systemLoader.isFinished() && memoryLoader.isFinished();

		if (ret) {
			loading = false;
		}

		return ret;
	}
	
	public List<JunkItem> getAdItems() {
		return adItems;
	}
	
	public List<JunkItem> getResidualItems() {
		return residualItems;
	}

	public List<JunkItem> getSystemItems() {
		return systemItems;
	}

	public List<JunkItem> getApkItems() {
		return apkItems;
	}

	public List<JunkItem> getProcessItems() {
		return processItems;
	}

	public List<JunkItem> getMemoryItems() {
		return memoryItems;
	}
	
	/**
	 * Deletes selected items only. The lists and totalSize are left unchanged.
	 */
	public void cleanAll() {
		for (JunkItem item : adItems) {
			cleanItem(item);
		}

		for (JunkItem item : residualItems) {
			cleanItem(item);
		}

		for (JunkItem item : systemItems) {
			cleanItem(item);
		}

		for (JunkItem item : apkItems) {
			cleanItem(item);
		}

		for (JunkItem item : processItems) {
			cleanItem(item);
		}

		for (JunkItem item : memoryItems) {
			cleanItem(item);
		}
	}

	public void cleanItem(JunkItem item) {
		if (item.isSelected()) {
			item.clean();
		}
	}
}
