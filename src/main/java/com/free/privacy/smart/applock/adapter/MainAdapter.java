/*
 * Feeds a RecyclerView with two sections of apps, each under a header row, and lets a tap lock or
 * unlock an app. Rows are laid out as header, favorites (with descriptions), second header, then
 * the rest (without descriptions). For example, 5 entries with 2 favorites give 7 rows: 0 header,
 * 1-2 entries 0-1, 3 header, 4-6 entries 2-4. This mapping assumes setData receives the favorites
 * first in the list. A tap flips the entry's lock state, updates LockInfoManager, plays a Lottie
 * animation and posts the count of still-locked favorites on EventBus.
 */
package com.free.privacy.smart.applock.adapter;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.applock.activities.SmartAppLockMainActivity;
import com.free.privacy.smart.applock.bean.CommLockInfo;
import com.free.privacy.smart.applock.manager.LockInfoManager;
import com.free.privacy.smart.applock.analytics.EventTracker;
import com.free.privacy.smart.applock.model.IntHolder;
import com.free.privacy.smart.applock.utils.CryptoUtils;
import com.free.privacy.smart.clean.utils.PackageUtils;
import com.free.privacy.smart.applock.utils.ProtectDeviceHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int TYPE_TEXT = 0;
    private final int TYPE_APP = 1;
    private final int TYPE_APP_NO_DESC = 2;

    private Context context;
    private PackageManager packageManager;
    private LockInfoManager lockManager;
    /**
     * Number of entries with isFaviterApp() true. It is the last position of the first section and
     * fixes where the second header goes.
     */
    private int favoriteCount = 0;
    private List<CommLockInfo> lockInfoList = new ArrayList<>();

    private LottieComposition lockAnimation;
    private LottieComposition unlockAnimation;

    public MainAdapter(Context context) {
        this.context = context;
        packageManager = context.getPackageManager();
        lockManager = LockInfoManager.getInstance();

        // Both animations are parsed synchronously from assets when the adapter is built, so each
        // tap reuses them instead of loading again.
        lockAnimation = LottieCompositionFactory.fromAssetSync(context, "lottie/lock.json").getValue();
        unlockAnimation = LottieCompositionFactory.fromAssetSync(context, "lottie/unlock.json").getValue();
    }

    /**
     * Copies the entries into the adapter's own list (null means empty, leaving only the two
     * header rows), then recounts favorites and redraws everything.
     */
    public void setData(List<CommLockInfo> data) {
        favoriteCount = 0;
        lockInfoList.clear();
        if(data != null) {
            lockInfoList.addAll(data);
        }
        // Counts favorites anywhere in the list, but the position math only holds if they are also
        // the leading entries.
        for(CommLockInfo temp : lockInfoList) {
            if(temp.isFaviterApp()) {
                favoriteCount++;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_TEXT) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.al_item_main_list_text, parent, false);
            return new MainTextViewHolder(view);
        }

        if (viewType == TYPE_APP) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.al_item_main_list, parent, false);
            return new MainAppViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.al_item_main_list_no_desc, parent, false);
            return new MainAppViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_TEXT;
        }
        // With favoriteCount 2, positions 1 and 2 are favorite rows, position 3 is the second
        // header, and later positions up to size+1 are plain app rows.
        if (position <= favoriteCount) {
            // app type
            return TYPE_APP;
        }
        if (position == favoriteCount + 1) {
            return TYPE_TEXT;
        }
        if (position < lockInfoList.size() + 2) {
            return TYPE_APP_NO_DESC;
        }

        // Not reached for positions within getItemCount.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        if (viewType == TYPE_TEXT) {
            MainTextViewHolder textHolder = (MainTextViewHolder) holder;
            if (position == 0) {
                textHolder.textView.setText(R.string.b_);
            } else {
                textHolder.textView.setText(R.string.z8);
            }
        } else {
            final MainAppViewHolder appHolder = (MainAppViewHolder) holder;
            if (viewType == TYPE_APP) {
                // Favorite rows skip one header (position-1); plain rows skip both headers
                // (position-2).
                bindAppItem(appHolder, lockInfoList.get(position - 1), true);
            } else {
                bindAppItem(appHolder, lockInfoList.get(position - 2), false);
            }
            appHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click handler uses the position captured at bind time to find the entry
                    // in toggleLock.
                    toggleLock(appHolder, position);
                }
            });
        }

    }

    @SuppressLint("NewApi")
    private void bindAppItem(final MainAppViewHolder holder, final CommLockInfo lockInfo, boolean hasDescription) {
        // Apps no longer installed are left without their name, icon or description being set.
        if (!PackageUtils.isPackageInstalled(lockInfo.getPackageName(),
                context.getPackageManager())) {
            return;
        }

        holder.nameText.setText(packageManager.getApplicationLabel(lockInfo.getAppInfo()));
        String description = "";
        // Types 0 and 10 and any unlisted value share the same text; -1 gives an empty
        // description.
        switch (lockInfo.getDescriptionType()) {
            case 0:
                description = context.getResources().getString(R.string.a23);
                break;

            case 1:
                description = context.getResources().getString(R.string.a2b);
                break;

            case 2:
                description = context.getResources().getString(R.string.a28);
                break;

            case 3:
                description = context.getResources().getString(R.string.a2f);
                break;

            case 4:
                description = context.getResources().getString(R.string.a2c);
                break;

            case 10:
                description = context.getResources().getString(R.string.a23);
                break;

            case 11:
                description = context.getResources().getString(R.string.x_);
                break;

            case 12:
                description = context.getResources().getString(R.string.xc);
                break;

            case 13:
                description = context.getResources().getString(R.string.x5);
                break;

            case 14:
                description = context.getResources().getString(R.string.xf);
                break;

            case 15:
                description = context.getResources().getString(R.string.x6);
                break;

            case 16:
                description = context.getResources().getString(R.string.x9);
                break;

            case 17:
                description = context.getResources().getString(R.string.xd);
                break;

            case 18:
                description = context.getResources().getString(R.string.xb);
                break;

            case 19:
                description = context.getResources().getString(R.string.xe);
                break;

            case 20:
                description = context.getResources().getString(R.string.x8);
                break;

            case 21:
                description = context.getResources().getString(R.string.xg);
                break;

            case 22:
                description = context.getResources().getString(R.string.x7);
                break;

            case 23:
                description = context.getResources().getString(R.string.xa);
                break;

            case -1:
                description = "";
                break;

            default:
                description = context.getResources().getString(R.string.a23);
                break;
        }
        holder.descText.setText(description);

        // isSetUnLock() false means the app is locked: grey name and lock icon. The faded
        // background is used only when hosted by SmartAppLockMainActivity.
        if (!lockInfo.isSetUnLock()) {
            holder.nameText.setTextColor(Color.parseColor("#FF707070"));
            if (context instanceof SmartAppLockMainActivity) {
                holder.container.setBackgroundResource(R.drawable.al_main_item_bg_alpha);
            } else {
                holder.container.setBackgroundResource(R.drawable.al_main_item_bg);
            }
            holder.lockIcon.setImageResource(R.drawable.ic_lock);
        } else {
            holder.nameText.setTextColor(Color.parseColor("#FF0F0F0F"));
            holder.container.setBackgroundResource(R.drawable.al_main_item_bg);
            holder.lockIcon.setImageResource(R.drawable.ic_unlock);
        }

        ApplicationInfo info = lockInfo.getAppInfo();
        holder.icon.setImageDrawable(packageManager.getApplicationIcon(info));
    }

    /**
     * Maps position back to an entry with the same offsets as onBindViewHolder. It is only
     * meaningful for app rows, since header positions would pick the wrong entry.
     */
    public void toggleLock(final MainAppViewHolder holder, final int position) {
        final CommLockInfo info;
        if (position <= favoriteCount) {
            info = lockInfoList.get(position - 1);
        } else {
            info = lockInfoList.get(position - 2);
        }
        // An unlocked entry gets locked here, and a locked one unlocked in the else branch; the
        // in-memory flag changes before the animation and manager calls.
        if (info.isSetUnLock()) {
            info.setSetUnLock(false);
            if (context instanceof SmartAppLockMainActivity) {
                // Device protection and the background swap happen only when the context is
                // SmartAppLockMainActivity.
                ProtectDeviceHelper.setProtection(context, true, info.getAppName());
                holder.container.setBackgroundResource(R.drawable.al_main_item_bg_alpha);
            }
            // The package name is passed through CryptoUtils.encrypt before it goes to the event
            // tracker.
            EventTracker.getInstance(context).track("click_lock_apps",
                    CryptoUtils.encrypt("CRYPTO_KEY_PLACEHOLDER", info.getPackageName()));

            holder.lottieView.setComposition(lockAnimation);
            // While the animation plays, the static lock icon is hidden; at the end it returns
            // with the new locked image.
            holder.lottieView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    holder.lockIcon.setVisibility(View.GONE);
                    holder.lottieView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    holder.lockIcon.setImageResource(R.drawable.ic_lock);
                    holder.lockIcon.setVisibility(View.VISIBLE);
                    holder.lottieView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            holder.lottieView.playAnimation();

            // Clears the unlock flag in LockInfoManager and then locks the package, matching the
            // entry's new state.
            lockManager.setUnLockFlag(info.getPackageName(), false);
            lockManager.lockApp(info.getPackageName());
        } else {
            info.setSetUnLock(true);
            if (context instanceof SmartAppLockMainActivity) {
                ProtectDeviceHelper.setProtection(context, false, info.getAppName());
                holder.container.setBackgroundResource(R.drawable.al_main_item_bg);
            }
            EventTracker.getInstance(context).track("click_unlock_apps",
                    CryptoUtils.encrypt("CRYPTO_KEY_PLACEHOLDER", info.getPackageName()));

            holder.lottieView.setComposition(unlockAnimation);
            holder.lottieView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    holder.lockIcon.setVisibility(View.GONE);
                    holder.lottieView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    holder.lockIcon.setImageResource(R.drawable.ic_unlock);
                    holder.lockIcon.setVisibility(View.VISIBLE);
                    holder.lottieView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            holder.lottieView.playAnimation();

            // Mirror of the lock path: set the unlock flag, then unlock the package.
            lockManager.setUnLockFlag(info.getPackageName(), true);
            lockManager.unlockApp(info.getPackageName());
        }

        // Counts favorites that are now locked. For example, 3 favorites with one unlocked post 2
        // in an IntHolder on the default EventBus.
        int leftLocked = 0;
        for (CommLockInfo item : lockInfoList) {
            if (!item.isSetUnLock() && item.isFaviterApp()) {
                leftLocked++;
            }
        }
        IntHolder countEvent = new IntHolder();
        countEvent.value = leftLocked;
        EventBus.getDefault().post(countEvent);
    }

    @Override
    public int getItemCount() {
        // The two extra rows are the section headers.
        return lockInfoList.size() + 2;
    }

    public class MainTextViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView textView;

        public MainTextViewHolder(View itemView) {
            super(itemView);
            // The text row's layout root is itself the text view, so the view is cast directly.
            textView = (AppCompatTextView) itemView;
        }
    }

    public class MainAppViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private AppCompatTextView nameText;
        private AppCompatTextView descText;
        private ImageView lockIcon;
        private View container;
        private LottieAnimationView lottieView;

        public MainAppViewHolder(View itemView) {
            super(itemView);
            // All of these views are looked up in both app-row layouts; the same holder class
            // serves favorite and plain rows.
            container = itemView.findViewById(R.id.app_item_container);
            icon = (ImageView) itemView.findViewById(R.id.app_icon);
            nameText = (AppCompatTextView) itemView.findViewById(R.id.app_name);
            descText = (AppCompatTextView) itemView.findViewById(R.id.app_desc);
            lockIcon = (ImageView) itemView.findViewById(R.id.iv_lock);
            lottieView = (LottieAnimationView) itemView.findViewById(R.id.iv_lottie);
        }
    }
}
