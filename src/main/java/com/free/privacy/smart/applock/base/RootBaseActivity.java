/*
 * Decides when the whole app has left the foreground and shows the app's own unlock screen when
 * the main or disguise home screen comes back. onStop removes the instance from a static started
 * list. When that list becomes empty, it sets needLock, and also fromPhoneManager if the stopping
 * screen is the phone manager. The next onResume of a listed class, with the lock check passing
 * and the first-lock flag stored, clears both flags and starts SmartGestureSelfUnlockActivity. All
 * flags and lists are static and shared by every instance.
 */
package com.free.privacy.smart.applock.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.free.privacy.smart.applock.SmartLockApplication;
import com.free.privacy.smart.applock.activities.DisguiseHomeActivity;
import com.free.privacy.smart.applock.activities.SmartAppLockMainActivity;
import com.free.privacy.smart.applock.activities.SmartGestureSelfUnlockActivity;
import com.free.privacy.smart.applock.utils.ActivityHelper;
import com.free.privacy.smart.applock.utils.PrefsHelper;
import com.free.privacy.smart.clean.ui.main.PhoneManagerActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 真锁的判定基础类
 *
 * 应用回到前台时，对首页和伪装页面弹出自身解锁界面
 */
public class RootBaseActivity extends AppCompatActivity {


    //所有页面都已停止后置为true
    public static volatile boolean needLock = false;
    //是否从手机管理页面离开
    public static volatile boolean fromPhoneManager = false;
    //所有已创建的Activity实例列表
    public static List<Activity> allActivities = new ArrayList<>();
    //已恢复且尚未停止的Activity
    private static List<Activity> startedActivities = new ArrayList<>();
    //需要进行锁检测的Activity类
    private static List<Class> lockActivityClasses = Arrays.asList(SmartAppLockMainActivity.class, DisguiseHomeActivity.class);
    /**
     * Sent as the lock_from extra. It changes only in onStop of a DisguiseHomeActivity, and
     * because it is per instance, only the resuming instance's value is sent.
     */
    private String lockFrom = "lock_from_main";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //本实例加入allActivities
        if (!allActivities.contains(this)) allActivities.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //退出Activity,则在allActivities集合中移除该实例
        if (allActivities.contains(this)) allActivities.remove(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // ActivityHelper.checkLockState always runs first. Example: the user leaves the main
        // screen with home, its onStop empties the list and sets needLock, and on return its
        // onResume passes every check and the unlock screen opens.
        if (ActivityHelper.checkLockState(this) && PrefsHelper.getInstance().getBoolean("is_first_lock_finish", false)
                && lockActivityClasses.contains(getClass())
                && (fromPhoneManager || needLock)) {
            // Both flags are cleared before the launch, so later resumes show no second unlock
            // screen until every screen stops again.
            needLock = false;
            fromPhoneManager = false;

            Intent lockIntent = new Intent(SmartLockApplication.getAppContext(), SmartGestureSelfUnlockActivity.class);
            lockIntent.putExtra("lock_package_name", "com.free.privacy.smart.applock");
            lockIntent.putExtra("lock_from", lockFrom);
            // The intent starts from the application context, which has no task of its own, so
            // FLAG_ACTIVITY_NEW_TASK is required.
            lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SmartLockApplication.getAppContext().startActivity(lockIntent);
        }
        // The instance is added after the check, on resume rather than on start.
        if (!startedActivities.contains(this))
            startedActivities.add(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (startedActivities.contains(this)) startedActivities.remove(this);
        // Moving between two screens of the app resumes the new one before the old one stops, so
        // the list stays non-empty. It becomes empty only when no screen of the app is left in the
        // foreground.
        if (startedActivities.isEmpty()) {
            needLock = true;
            if (this instanceof SmartAppLockMainActivity) {
                ((SmartAppLockMainActivity) this).getAllAppDataSource().update(this, false);
            }
            if (this instanceof DisguiseHomeActivity) lockFrom = "lock_from_disguise_home";
            if (this instanceof PhoneManagerActivity) fromPhoneManager = true;
        }
    }
}
