/*
 * Shows the user-installed apps from an AppSession in a RecyclerView, one row per AppEntry with
 * label, icon, size or progress state, install date and a selection checkbox. The session reports
 * back through the AppManagerView callbacks: onEntriesLoaded swaps in its list, while
 * onLoadComplete and onAllSizesComputed rebuild the rows with userAppFilter and the comparator
 * chosen by sortModeCurrent. Checkbox toggles go to the shared AppStateNotifier, which calls this
 * adapter back so only that package's row is rebound. The host drives onResume, onPause and
 * onRelease in lifecycle order. Only the first onResume after creation or a pause resumes the
 * session; later calls just change the sort mode.
 */
package com.free.privacy.smart.clean.ui.appmanager;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.clean.ui.appmanager.data.AppComparators;
import com.free.privacy.smart.clean.ui.appmanager.data.AppEntry;
import com.free.privacy.smart.clean.ui.appmanager.data.AppSession;
import com.free.privacy.smart.clean.ui.appmanager.data.AppStateManager;
import com.free.privacy.smart.clean.ui.appmanager.data.AppStateNotifier;
import com.free.privacy.smart.clean.ui.appmanager.callback.AppFilter;
import com.free.privacy.smart.clean.ui.appmanager.callback.AppInfoCallback;
import com.free.privacy.smart.clean.ui.appmanager.callback.AppManagerView;
import com.free.privacy.smart.clean.ui.appmanager.callback.SimpleCallback;
import com.free.privacy.smart.clean.ui.appmanager.callback.AppActionListener;
import com.free.privacy.smart.clean.ui.appmanager.callback.RefreshCallback;
import com.free.privacy.smart.clean.ui.appmanager.holder.AppInfoViewHolder;
import com.free.privacy.smart.clean.utils.LogUtils;
import com.free.privacy.smart.clean.utils.PermissionUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Adapter for the list of user installed apps.
 */

class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AppActionListener, AppManagerView {

    private int sortMode = 4;
    private final AppManagerActivity activity;
    private final AppStateManager appState;
    private final AppSession session;
    /**
     * Row data, replaced by onEntriesLoaded and by rebuildList. It may be null, which getItemCount
     * reports as zero rows.
     */
    private ArrayList<AppEntry> entries;
    private AppInfoCallback itemClickListener;
    private SimpleCallback loadListener;
    /**
     * True between onResume and onPause, so the session is not resumed or paused twice in a row.
     */
    private boolean resumed;
    /**
     * Set by onLoadComplete. Until then rebuildList does nothing while entries is empty.
     */
    private boolean dataLoaded;

    /**
     * Optional. notifyAppChanged calls its onFinish after refreshing a row, and it stays null when
     * the constructor gets null.
     */
    private RefreshCallback changeListener;

    // 0: size, 1: install time, 2: name, 3: usage
    private int sortModeCurrent = 1;

    /**
     * The scan start, select-all and scan end callbacks need no action in this adapter.
     */
    @Override
    public void onScanStart() {
    }

    @Override
    public void onSelectAllChanged(boolean selectAll) {
    }

    @Override
    public void onScanEnd() {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * Creates the session at once with this adapter as its view, and takes the session's current
     * entries as the first rows. The session stays paused until onResume.
     */
    public AppListAdapter(AppStateManager appState, AppManagerActivity activity, int sortModeDefault, RefreshCallback changeListener) {
        this.appState = appState;
        session = appState.newSession(this);
        sortMode = sortModeDefault;
        this.activity = activity;
        entries = session.getEntries();
        if (null != changeListener) this.changeListener =  changeListener;
    }

    public void setItemClickListener(AppInfoCallback itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setLoadListener(SimpleCallback loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * Every view type gets the same item_apps_info row layout.
     */
    public AppInfoViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_apps_info, parent, false);
        return new AppInfoViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return entries != null ? entries.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only AppInfoViewHolder rows are bound; any other holder type is left as it is.
        if (holder instanceof AppInfoViewHolder) {
            final AppInfoViewHolder viewHolder = (AppInfoViewHolder) holder;
            final AppEntry entry = entries.get(position);

            LogUtils.Logger.debug("AppListAdapter", "entry---------------->" + entry);
            // Holding the entry's monitor for the whole bind keeps ensureIcon on another thread
            // from changing the icon while this row reads the entry's fields.
            synchronized (entry) {
                viewHolder.appInfo = entry;

                // Set title
                if (entry.label != null) {
                    viewHolder.mTitle.setText(entry.label);
                }

                // Set icon
                appState.ensureIcon(entry);
                if (entry.icon != null) {
                    viewHolder.mAppIcon.setImageDrawable(entry.icon);
                }

                // Set size
                if (entry.sizeText != null) {

                    // With sizeText set, the row shows the str_invalid_size string and hides the
                    // progress bar.
                    viewHolder.setSizeText(activity.getString(R.string.str_invalid_size));
                    viewHolder.mProgressBar.setVisibility(View.GONE);
                    viewHolder.mSize.setVisibility(View.VISIBLE);

                } else {

                    // With no size yet, Android O and later show the progress bar only when
                    // usage-stats permission is granted, and hide both views without it. Older
                    // versions always show the progress bar.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                        if (!PermissionUtils.hasUsageStatsPermission(activity)) {
                            viewHolder.mProgressBar.setVisibility(View.GONE);
                            viewHolder.mSize.setVisibility(View.GONE);
                        } else {
                            viewHolder.mProgressBar.setVisibility(View.VISIBLE);
                            viewHolder.mSize.setVisibility(View.GONE);
                        }

                    } else {
                        viewHolder.mProgressBar.setVisibility(View.VISIBLE);
                        viewHolder.mSize.setVisibility(View.GONE);
                    }
                }


                // Set date
                viewHolder.mDate.setText(entry.installDate);

                // Detach the listener while the checked state is restored
                viewHolder.checkBox.setOnCheckedChangeListener(null);

                // The checked state comes from the notifier's selection, not from the entry, so a
                // recycled holder shows its new package's state. setChecked runs only when the
                // state actually differs.
                if (AppStateNotifier.getInstance(activity).isSelected(entry.info.packageName)) {
                    if (!viewHolder.checkBox.isChecked()) viewHolder.checkBox.setChecked(true);
                } else {
                    if (viewHolder.checkBox.isChecked()) viewHolder.checkBox.setChecked(false);
                }

                // A toggle is forwarded to the notifier, which then calls onPackageSelected or
                // onPackageDeselected on this adapter, and that rebinds just this row.
                viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        Context context = buttonView.getContext();

                        if (context != null && entry != null && entry.info != null) {
                            if (isChecked) {
                                AppStateNotifier.getInstance(context).selectPackage(entry.info.packageName);
                            } else {
                                AppStateNotifier.getInstance(context).deselectPackage(entry.info.packageName);
                            }
                        }
                    }
                });

                // Taps go to itemClickListener when one is set; with none, a tap does nothing.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itemClickListener != null) {
                            LogUtils.Logger.debug("AppListAdapter", "onclick----------entry--------> " + entry);
                            itemClickListener.onAppClick(entry);
                        }
                    }
                });
            }
        }
    }


    /**
     * Takes the session's list as it is, without running rebuildList, and redraws every row.
     */
    @Override
    public void onEntriesLoaded(ArrayList<AppEntry> entries) {
        this.entries = entries;
        notifyDataSetChanged();
    }

    @Override
    public void onPackageSizeUpdated(String pkgName) {
        notifyAppChanged(pkgName);
    }

    /**
     * Once sizes exist, the list is re-sorted through rebuildList. In launch-count mode,
     * loadUsageStats then fills launchCount and sorts again before the final redraw.
     */
    @Override
    public void onAllSizesComputed() {
        LogUtils.Logger.debug("AppListAdapter", "onAllSizesComputed");

        rebuildList(false);

        loadUsageStats();

        notifyDataSetChanged();
    }

    @Override
    public void onLoadComplete() {
        LogUtils.Logger.debug("AppListAdapter", "onLoadEntriesCompleted");
        // Setting this before the rebuild lets rebuildList run even when the list is empty.
        // loadListener hears onLoaded only after that rebuild.
        dataLoaded = true;
        rebuildList(false);
        if (loadListener != null)
            loadListener.onLoaded();
    }

    /**
     * AppStateNotifier calls onPackageSelected, onPackageDeselected and onPackageRemoved on select,
     * deselect and removePackage. All three only refresh that package's row.
     */
    @Override
    public void onPackageSelected(String packageName) {
        notifyAppChanged(packageName);
    }

    @Override
    public void onPackageDeselected(String packageName) {
        notifyAppChanged(packageName);
    }

    @Override
    public void onPackageRemoved(String packageName) {
        notifyAppChanged(packageName);
    }

    /**
     * Walks entries in order and refreshes only the row whose package matches, with the package
     * name as payload. Example: with entries a, b, c and pkgName b, position reaches 1 and
     * notifyItemChanged(1, b) runs. A null pkgName, or a null entry or info met before the match,
     * sends notifyItemRemoved at the current position and returns without calling changeListener.
     * If no row matches, nothing is refreshed, but changeListener still gets onFinish.
     */
    private void notifyAppChanged(String pkgName) {
        if (entries == null) return;
        int position = 0;

        for (AppEntry entry : entries) {

            if (null == pkgName || null == entry || null == entry.info) {
                notifyItemRemoved(position);
                return;
            }

            if (entry.info.packageName.equals(pkgName)) {
                notifyItemChanged(position, pkgName);
                break;
            }
            position++;
        }

        if (null != changeListener) changeListener.onFinish();

    }

    /**
     * Asks the session for the user apps sorted by the comparator for sortModeCurrent, and makes
     * that list the rows. With immediate false, a null result keeps the old rows and skips the
     * redraw. With immediate true, a null result is stored, which leaves zero rows.
     */
    public void rebuildList(boolean immediate) {
        Log.d("AppListAdapter", "rebuild start.");
        if (!dataLoaded && entries != null && entries.isEmpty()) {
            // Don't rebuild the list until all the app entries are loaded.
            LogUtils.Logger.debug("AppListAdapter", "Don't rebuild the list until all the app entries are loaded");
            return;
        }
        ArrayList<AppEntry> filteredApps = null;
        LogUtils.Logger.debug("AppListAdapter", "Rebuilding app list...");

        AppFilter filter = AppComparators.userAppFilter;
        Comparator<AppEntry> comparator;
        // Mode 2 and any unknown mode sort enabled apps first, then by label. Mode 0 orders by
        // totalSize.
        switch (sortModeCurrent) {
            case 0: {
                comparator = AppComparators.byTotalSize;
            }
            break;
            case 1: {
                comparator = AppComparators.byInstallTime;
            }
            break;
            case 2: {
                comparator = AppComparators.byEnabled;
            }
            break;
            case 3: {
                comparator = AppComparators.byLaunchCount;
            }
            break;
            default: {
                comparator = AppComparators.byEnabled;
            }
            break;
        }

        filteredApps = session.rebuild(filter, comparator);

        if (null == filteredApps && !immediate) {
            return;
        }
        entries = filteredApps;

        Log.d("AppListAdapter", "rebuild done\uff0c mEntries is null = " + (entries == null));
        notifyDataSetChanged();
    }

    /**
     * A mode equal to the current one is ignored. Otherwise the list is rebuilt with immediate
     * set. Mode 3 sorts on the launchCount values already on the entries, because this path does
     * not call loadUsageStats.
     */
    public void setSortMode(int mode) {
        LogUtils.Logger.debug("AppListAdapter", "rebuild-----" + mode);
        if (mode == sortModeCurrent) {
            return;
        }
        sortModeCurrent = mode;
        rebuildList(true);
    }

    /**
     * In mode 3 on Lollipop and later, reads yearly usage stats for the past year, copies each
     * package's launch count into its entry, then re-sorts by launchCount. Other modes and older
     * versions change nothing here.
     */
    private void loadUsageStats() {
        if (sortModeCurrent == 3 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Calendar beginCal = Calendar.getInstance();
            beginCal.add(Calendar.YEAR, -1);
            final UsageStatsManager usageStatsManager = (UsageStatsManager) activity.getSystemService(Context.USAGE_STATS_SERVICE);
            final List<UsageStats> usageStatsList = usageStatsManager.queryUsageStats(
                    UsageStatsManager.INTERVAL_YEARLY,
                    beginCal.getTimeInMillis(),
                    System.currentTimeMillis());
            // queryUsageStats returns an empty list when usage access has not been granted, so the
            // usage-access settings screen is opened. The loop then has nothing to copy.
            if (usageStatsList.size() == 0) {
                activity.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
            }
            PackageManager packageManager = activity.getPackageManager();

            boolean skip = false;
            ApplicationInfo info = null;
            for (UsageStats usageStats : usageStatsList) {
                skip = false;
                try {
                    // Packages that no longer resolve, and system apps without an installed
                    // update, are skipped. This matches what userAppFilter rejects.
                    info = packageManager.getApplicationInfo(usageStats.getPackageName(), PackageManager.GET_META_DATA);
                    // Skip system apps that have not been updated
                    if ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0 && (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        skip = true;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    LogUtils.Logger.error("AppListAdapter", "queryUsageStats NameNotFoundException:" + e.toString());
                    skip = true;
                }
                if (!skip) {
                    try {
                        for (AppEntry entry : entries) {
                            if (entry.info.packageName.equals(info.packageName)) {
                                // The count is read by reflection from the UsageStats field named
                                // mLaunchCount, for every entry with the same package name. If the
                                // field is missing or cannot be accessed, the error is logged, the
                                // walk stops for this package, and its entries keep their old
                                // count.
                                Class usageStatsClass = usageStats.getClass();
                                Field field = usageStatsClass.getDeclaredField("mLaunchCount");
                                entry.launchCount = field.getInt(usageStats);
                            }
                        }
                    } catch (NoSuchFieldException e) {
                        LogUtils.Logger.error("AppListAdapter", "queryUsageStats NoSuchFieldException:" + e.toString());
                    } catch (IllegalAccessException e) {
                        LogUtils.Logger.error("AppListAdapter", "queryUsageStats IllegalAccessException:" + e.toString());
                    }
                }
            }
            sortByLaunchCount();
        }
    }

    /**
     * Sorts entries in place, most launches first with ties by label, then redraws every row.
     */
    private void sortByLaunchCount() {
        Collections.sort(entries, AppComparators.byLaunchCount);
        notifyDataSetChanged();
    }

    /**
     * The first call after creation or onPause stores the mode and resumes the session without a
     * rebuild; later calls go through setSortMode. Registering with the notifier on every call
     * adds no duplicate, because addListener skips a listener that is already present.
     */
    public void onResume(int sortMode) {
        long s = System.currentTimeMillis();
        LogUtils.Logger.debug("AppListAdapter", "Resume!  mResumed=" + resumed);
        if (!resumed) {
            resumed = true;
            sortModeCurrent = sortMode;
            appState.resumeSession(session);
        } else {
            setSortMode(sortMode);
        }

        LogUtils.Logger.debug("AppListAdapter", ("AppsAdp resume cost:" + (System.currentTimeMillis() - s)));

        // Listen for package selection changes
        AppStateNotifier.getInstance(activity).addListener(this);

    }

    /**
     * Pauses only a resumed session, so repeated calls do nothing. The notifier listener stays
     * registered until onRelease.
     */
    public void onPause() {
        if (resumed) {
            resumed = false;
            appState.pauseSession(session);
        }
    }

    /**
     * removeSession also pauses and deactivates the session. Removing the listener stops the
     * selection callbacks that rebind rows.
     */
    public void onRelease() {
        Log.d("AppListAdapter", "release");
        appState.removeSession(session);

        AppStateNotifier.getInstance(activity).removeListener(this);
    }


}
