/*
 * Binds a list of Function items to tappable tiles, each showing a title and icon taken either
 * from local resources or from a remote title and an icon URL loaded with Glide. A tap on a tile
 * whose item has a package name launches that app if it is installed, or otherwise opens its store
 * page. Without a package name, the item's feature key selects an in-app screen, and analytics are
 * logged first. The Activity passed in starts every screen and every permission guide, so guide
 * results come back to that Activity. The constructor keeps the given list itself, so changes made
 * to it show on the next bind.
 */
package com.free.privacy.smart.clean.ui.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.applock.SmartLockApplication;
import com.free.privacy.smart.applock.analytics.EventTracker;
import com.free.privacy.smart.clean.ui.appmanager.AppManagerActivity;
import com.free.privacy.smart.clean.ui.boost.BoostActivity;
import com.free.privacy.smart.clean.ui.clipboardmanager.ClipboardManagerActivity;
import com.free.privacy.smart.clean.ui.cool.CoolActivity;
import com.free.privacy.smart.clean.ui.junkclean.JunkCleanActivity;
import com.free.privacy.smart.clean.ui.main.function.Function;
import com.free.privacy.smart.clean.ui.notificationcleaner.notificationclean.NotificationCleanerActivity;
import com.free.privacy.smart.clean.ui.permissionguide.JunkGuideActivity;
import com.free.privacy.smart.clean.ui.permissionguide.NotificationGuideActivity;
import com.free.privacy.smart.clean.ui.privatePhoto.ui.SafePhotoHomeActivity;
import com.free.privacy.smart.clean.ui.saver.SaverActivity;
import com.free.privacy.smart.clean.utils.logging.PermissionGuideReporter;
import com.free.privacy.smart.clean.utils.PackageUtils;
import com.free.privacy.smart.clean.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

public class ConfiguredAppsAdapter extends RecyclerView.Adapter {
    /**
     * The constructor replaces this empty list with its argument, which may be null; getItemCount
     * and bindViewHolder both treat null as an empty list.
     */
    private List<Function> items = new ArrayList<>();


    private Activity activity;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because inflateViewHolder is the only place holders are created.
        bindViewHolder((AppViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, because every tile uses the same layout.
        return inflateViewHolder(parent, viewType);
    }

    public ConfiguredAppsAdapter(Activity activity, List<Function> items) {
        this.activity = activity;
        this.items = items;
    }

    public AppViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches item views itself.
        View root = inflater.inflate(R.layout.hs_recommended_features_layout, parent, false);
        return new AppViewHolder(root);
    }

    // Decides whether the red dot is shown; currently never for any feature
    private boolean showsRedDot(String feature) {
        switch (feature) {
            case "saver":
                return false;
            default:
                return false;
        }
    }

    public void bindViewHolder(AppViewHolder holder, final int position) {
        // The instanceof test can fail only for a null holder, since the parameter is already
        // declared as AppViewHolder.
        if (items == null || !(holder instanceof AppViewHolder)) return;

        // useLocal chooses between resource ids and the remote title and icon URL; a local item's
        // iconRes of 0 leaves the icon without an image.
        if (items.get(position).isUseLocal()) {
            holder.titleView.setText(items.get(position).getTitleRes());
            holder.iconView.setImageResource(items.get(position).getIconRes());
        } else {
            holder.titleView.setText(items.get(position).getTitle());
            String url = items.get(position).getIconUrl();
            try {
                // An exception thrown while starting the Glide load is swallowed, leaving the icon
                // view as it was.
                Glide.with(holder.iconView.getContext()).load(url).into(holder.iconView);
            } catch (Exception e) {
            }
        }

        // The dot's visibility is set in both branches because holders are reused, and a value
        // from an earlier item would otherwise carry over.
        if (showsRedDot(items.get(position).getFunction())) {
            holder.redDotView.setVisibility(View.VISIBLE);
        } else {
            holder.redDotView.setVisibility(View.GONE);
        }

        // Each bind installs a new listener that reads the item at the position captured at bind
        // time.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty package name takes precedence, so an item that has both a package
                // name and a feature key opens the app.
                if (!TextUtils.isEmpty(items.get(position).getPackageName())) {
                    openApp(v.getContext(), items.get(position).getPackageName());
                } else {
                    openFeature(items.get(position).getFunction());
                }
            }
        });
    }

    private void openFeature(String feature) {
        Intent intent = null;
        // Keys here are lowercase and differ from the capitalised keys PhoneManagerActivity
        // matches, so "clean" here corresponds to "Clean" there.
        switch (feature) {
            case "clean":
                EventTracker.getInstance(SmartLockApplication.getAppContext()).logEvent("click_junk_clean");
                PermissionGuideReporter.sendSimpleEvent(activity, "clean_click");
                // Same usage-access gate and request code 2 as the notification route in
                // PhoneManagerActivity, so both paths lead to the same guide.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        && !PermissionUtils.hasUsageStatsPermission(activity)) {
                    Intent junkIntent = new Intent(activity, JunkGuideActivity.class);
                    activity.startActivityForResult(junkIntent, 2);
                    return;
                }
                intent = new Intent(activity, JunkCleanActivity.class);
                break;
            case "boost":
                EventTracker.getInstance(SmartLockApplication.getAppContext()).logEvent("click_phone_booster");
                PermissionGuideReporter.sendSimpleEvent(activity, "boost_click");
                // Unlike the notification route, no entry_point extra is put on this intent.
                intent = new Intent(activity, BoostActivity.class);
                break;
            case "cooler":
                EventTracker.getInstance(SmartLockApplication.getAppContext()).logEvent("click_cpu_cooler");
                PermissionGuideReporter.sendSimpleEvent(activity, "cooler_click");
                intent = new Intent(activity, CoolActivity.class);
                break;
            case "saver":
                EventTracker.getInstance(SmartLockApplication.getAppContext()).logEvent("click_battery_server");
                PermissionGuideReporter.sendSimpleEvent(activity, "battery_saver_click");
                intent = new Intent(activity, SaverActivity.class);
                break;
            case "app_manager":
                PermissionGuideReporter.sendSimpleEvent(activity, "appmanager_click");
                intent = new Intent(activity, AppManagerActivity.class);
                break;
            case "notification_cleaner":
                PermissionGuideReporter.sendSimpleEvent(activity, "notification_clean_click");
                if (PermissionUtils.hasNotificationListenerPermission(activity)) {
                    intent = new Intent(activity, NotificationCleanerActivity.class);
                } else {
                    Intent notificationIntent = new Intent(activity, NotificationGuideActivity.class);
                    // Request code 0 matches the notification route; the return skips the
                    // transition below.
                    activity.startActivityForResult(notificationIntent, 0);
                    return;
                }
                break;
            case "safe_photo":
                PermissionGuideReporter.sendSimpleEvent(activity, "gallery_privacy_click");
                intent = new Intent(activity, SafePhotoHomeActivity.class);
                break;
            case "clipboard":
                PermissionGuideReporter.sendSimpleEvent(activity, "clipboard_click");
                intent = new Intent(activity, ClipboardManagerActivity.class);
                break;
            // An unknown key leaves intent null, so a tap does nothing.
            default:
                break;
        }

        if (intent != null) {
            activity.startActivity(intent);
            // The slide-in transition is applied to the hosting activity right after the start, as
            // Android requires.
            activity.overridePendingTransition(R.anim.slide_in_right, android.R.anim.fade_out);
        }
    }

    private void openApp(Context context, String packageName) {
        // An installed package with no launcher activity yields a null launch intent, and the tap
        // then does nothing.
        if (PackageUtils.isPackageInstalled(packageName,context.getPackageManager())) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                context.startActivity(intent);
            }
        } else {
            // The package name is appended unencoded to a store details page link, together with a
            // fixed referrer parameter.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName + "&referrer=utm_source%3DSmartAppLock"));
            context.startActivity(intent);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * The views are looked up once per holder, and every bind reuses them.
     */
    static class AppViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        LinearLayout rootLayout;
        TextView titleView;
        ImageView redDotView;

        AppViewHolder(View itemView) {
            super(itemView);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.hs_item);
            titleView = (TextView) itemView.findViewById(R.id.hs_title);
            iconView = (ImageView) itemView.findViewById(R.id.hs_icon);
            redDotView = (ImageView) itemView.findViewById(R.id.iv_red_dot);
        }
    }
}
