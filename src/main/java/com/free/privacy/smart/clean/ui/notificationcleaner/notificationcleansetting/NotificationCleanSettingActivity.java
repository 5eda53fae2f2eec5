/*
 * Shows a settings screen with one switch that turns notification cleaning on or off and, below
 * it, a list of apps whose whitelist state can be toggled. onCreate reads the stored flag from
 * Settings2, shows it on the switch, builds the RecyclerView with its adapter and then starts
 * LoadAppsTask on the thread pool. The task reads the stored apps from NotificationAppManager,
 * drops those the PackageManager no longer resolves, attaches each remaining app's ApplicationInfo
 * and hands the list to the adapter on the main thread. The switch listener writes the flag back
 * and shows or hides the list to match.
 */
package com.free.privacy.smart.clean.ui.notificationcleaner.notificationcleansetting;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.clean.data.db.model.notificationcleaner.NotificationAppInfo;
import com.free.privacy.smart.clean.data.db.model.notificationcleaner.NotificationAppManager;
import com.free.privacy.smart.clean.data.notification.NotificationModel;
import com.free.privacy.smart.clean.data.settings.Settings2;
import com.free.privacy.smart.clean.ui.base.ToolBarActivity;
import com.free.privacy.smart.clean.utils.CleanPrefs;
import com.free.privacy.smart.clean.utils.PackageUtils;

import java.util.Iterator;
import java.util.List;

public class NotificationCleanSettingActivity extends ToolBarActivity {


    private TextView statusText;
    private RecyclerView recyclerView;
    private NotificationCleanSettingAdapter adapter;

    private LoadAppsTask loadTask;

    private PackageManager packageManager;
    /**
     * Source of the app list read by LoadAppsTask; the adapter keeps its own
     * NotificationAppManager for the whitelist writes.
     */
    private NotificationAppManager notificationStore;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_notif_clean_setting);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.title_activity_notification_clean);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        packageManager = getPackageManager();

        notificationStore = new NotificationAppManager(this);

        recyclerView = findViewById(R.id.recycler_view);
        statusText = findViewById(R.id.notification_enable_text);

        SwitchCompat notifEnable = findViewById(R.id.notification_toggle);
        // The switch is set before its listener is attached, so showing the stored state does not
        // write it back, reload notifications or cancel anything.
        if (Settings2.getInstance().isNotificationClean()) {
            notifEnable.setChecked(true);
            updateEnabledState(true);

        } else {
            notifEnable.setChecked(false);
            updateEnabledState(false);
        }

        notifEnable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    // Turning cleaning on stores the flag first and then asks the
                    // NotificationModel singleton to load the current notifications.
                    Settings2.getInstance().setNotificationClean(true);
                    updateEnabledState(true);

                    NotificationModel model = NotificationModel.getInstance(NotificationCleanSettingActivity.this);
                    model.loadNotifications();

                } else {
                    Settings2.getInstance().setNotificationClean(false);
                    updateEnabledState(false);

                    NotificationManager notificationManager =
                            (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    // Turning it off cancels this app's notification with id 4040 through
                    // NotificationManager; cancelling an id that is not showing has no effect.
                    notificationManager.cancel(4040);
                }
            }
        });

        // The adapter must exist before the task starts, because onPostExecute calls
        // adapter.replaceItems without a null check.
        setupRecyclerView();
        startLoading();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up finishes the screen unless PackageUtils reports it already destroyed; otherwise the
        // item falls through to the default handling.
        if (id == android.R.id.home && !PackageUtils.isActivityDestroyed(this)) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only the status text and the list visibility change here; the stored flag is written by the
     * switch listener. With enabled false the list is GONE, so it takes no layout space.
     */
    private void updateEnabledState(boolean enabled) {
        if (enabled) {
            statusText.setText(getResources().getString(R.string.clipboard_record_on));
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            statusText.setText(getResources().getString(R.string.clipboard_record_off));
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void startLoading() {
        loadTask = new LoadAppsTask();
        // Runs on the shared thread pool rather than AsyncTask's default serial executor, so it
        // does not wait behind other serial tasks.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void setupRecyclerView() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter is created once and reused if setupRecyclerView runs again.
        if (adapter == null) {
            adapter = new NotificationCleanSettingAdapter(this);
        }
        recyclerView.setAdapter(adapter);
    }


    /**
     * Loads the stored apps off the main thread and delivers the filtered list back to the
     * adapter.
     */
    private class LoadAppsTask extends AsyncTask<Void, Void, List<NotificationAppInfo>> {

        @Override
        protected List<NotificationAppInfo> doInBackground(Void... voids) {
            // The store's list is filtered in place; every entry left in it has its
            // ApplicationInfo and system flag set, which bindItem in the adapter depends on.
            List<NotificationAppInfo> appList = notificationStore.findAllApps();
            Iterator<NotificationAppInfo> iterator = appList.iterator();
            int count = 0;
            // Removal goes through the iterator so entries can be dropped while the list is walked
            // without a ConcurrentModificationException. Example: three stored apps, one no longer
            // resolvable and one of the other two whitelisted, give a list of two and a count of
            // 1.
            while (iterator.hasNext()) {
                NotificationAppInfo app = iterator.next();
                try {
                    // GET_UNINSTALLED_PACKAGES also resolves packages that were uninstalled but
                    // kept their data, so those stay in the list.
                    ApplicationInfo info = packageManager.getApplicationInfo(
                            app.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);

                    // An entry without ApplicationInfo or icon is removed, so the adapter never
                    // has to draw a row without one.
                    if (info == null || packageManager.getApplicationIcon(info) == null) {
                        iterator.remove();
                    } else {
                        app.setAppInfo(info);

                        // FLAG_SYSTEM is one bit of info.flags, so it is tested with a mask rather
                        // than equality.
                        if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                            app.setSysApp(true);
                        } else {
                            app.setSysApp(false);
                        }
                        if (app.isWhite()) {
                            count += 1;
                        }
                    }

                } catch (PackageManager.NameNotFoundException e) {
                    // A package the PackageManager no longer knows is logged and removed instead
                    // of ending the whole load.
                    e.printStackTrace();
                    iterator.remove();
                }
            }
            // Only whitelisted apps that survived the filtering are counted; the total is stored
            // under the lock_faviter_num key.
            CleanPrefs.getInstance().putInt("lock_faviter_num", count);
            return appList;
        }


        @Override
        protected void onPostExecute(List<NotificationAppInfo> appInfoList) {
            super.onPostExecute(appInfoList);
            // Runs on the main thread, so replacing the adapter's items and notifying the
            // RecyclerView is allowed here.
            adapter.replaceItems(appInfoList);
        }
    }
}
