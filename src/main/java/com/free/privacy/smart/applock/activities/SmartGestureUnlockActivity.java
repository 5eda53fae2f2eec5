/*
 * Shows a lock screen for the package named in the launching intent and unlocks it when the user
 * enters the saved pattern or the four-digit PIN, chosen by the "pref_lock_mode" preference.
 * initData binds the views, reads the package name and builds a two-page pager whose second page
 * holds a banner. initViews reads fields that initData sets, so it must run after it; it loads the
 * app's icon and label, picks the disguise or normal screen and wires the chosen lock input. Both
 * inputs are checked through PasswordChecker and lead either to onUnlockSuccess, which leaves by
 * the path named in the "lock_from" extra, or to showUnlockFailure, which shakes the header on the
 * current page. A popup menu offers password recovery through a chosen Google account or through
 * the security questions.
 */
package com.free.privacy.smart.applock.activities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.applock.SmartLockApplication;
import com.free.privacy.smart.applock.ads.AdManager;
import com.free.privacy.smart.applock.base.BaseActivity;
import com.free.privacy.smart.applock.cache.LockSettings;
import com.free.privacy.smart.applock.manager.LockInfoManager;
import com.free.privacy.smart.applock.analytics.EventTracker;
import com.free.privacy.smart.applock.logging.AppLog;
import com.free.privacy.smart.applock.utils.ActivityHelper;
import com.free.privacy.smart.applock.utils.PasswordChecker;
import com.free.privacy.smart.applock.utils.PrefsHelper;
import com.free.privacy.smart.applock.view.MyPasswordTextView;
import com.free.privacy.smart.applock.view.NumericKeyboard;
import com.free.privacy.smart.applock.view.SlideBarView;
import com.free.privacy.smart.applock.widget.LockPatternView;
import com.free.privacy.smart.applock.widget.PatternController;
import com.mopub.mobileads.MoPubView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SmartGestureUnlockActivity extends BaseActivity implements
        View.OnClickListener {
    private LockPatternView lockPatternView;
    /**
     * Package of the app being unlocked, read from the "lock_package_name" extra in initData. It
     * feeds the header labels, the ad filter, the unlock broadcast and LockInfoManager.
     */
    private String lockPackageName;
    /**
     * Read from the "lock_from" extra in initViews. finishUnlock and onKeyDown call equals on it,
     * so both need the extra to be present.
     */
    private String lockFrom;
    private PasswordChecker passwordChecker;
    private PatternController patternController;
    private LockInfoManager appLockRepository;
    private PackageManager packageManager;
    private ImageView unlockIcon, lockAppIcon;
    private AppCompatTextView unlockText, unlockFailTip, lockAppName;
    private ImageView moreButton;
    private PopupMenu moreMenu;
    private BroadcastReceiver unlockReceiver;
    /**
     * Filled by loadAppInfo. They stay null if the package lookup fails.
     */
    private ApplicationInfo appInfo;
    private Drawable appIcon;
    private String appLabel;
    private SlideBarView slideBar;
    private PercentRelativeLayout fakeCrashContainer;
    private TextView fakeCrashText, fakeCrashButton;
    private View unlockRootContainer;
    private View pinLockContainer;
    private NumericKeyboard numericKeyboard;
    /**
     * Four one-digit slots. appendDigit fills them left to right and deleteLastDigit empties them
     * right to left. Only pinBox4 carries the listener that checks the PIN.
     */
    private MyPasswordTextView pinBox1, pinBox2, pinBox3, pinBox4;
    private ViewPager viewPager;
    /**
     * Posted 200 ms after a wrong pattern, so the wrong-state drawables stay visible briefly
     * before the grid resets. Keeping it in a field reuses the same instance on every failure.
     */
    private Runnable clearPatternRunnable = new Runnable() {

        @Override
        public void run() {
            lockPatternView.clearPattern();

        }

    };
    /**
     * Page-0 headers. The pager scroll fades them out while topLockAppInfo fades in.
     */
    private View appInfoGroup;
    private View lockInfo;
    private View topLockAppInfo;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Binds every view the later methods use. initViews and the listeners read these fields,
        // so this must run first.
        fakeCrashText = (TextView) findViewById(R.id.tv_fake_crash);
        slideBar = (SlideBarView) findViewById(R.id.slide_bar);
        fakeCrashContainer = (PercentRelativeLayout) findViewById(R.id.fake_crash_root_container);
        fakeCrashButton = (TextView) findViewById(R.id.tv_fake_crash_btn);
        unlockRootContainer = findViewById(R.id.unlock_root_container);
        moreButton = (ImageView) findViewById(R.id.btn_more);
        pinLockContainer = findViewById(R.id.pin_lock_container);

        numericKeyboard = (NumericKeyboard) findViewById(R.id.nk);
        pinBox1 = (MyPasswordTextView) findViewById(R.id.et_pwd1);
        pinBox2 = (MyPasswordTextView) findViewById(R.id.et_pwd2);
        pinBox3 = (MyPasswordTextView) findViewById(R.id.et_pwd3);
        pinBox4 = (MyPasswordTextView) findViewById(R.id.et_pwd4);
        // Codes 0 to 9 append that digit. The two special codes are checked before the digit case.
        numericKeyboard.setOnNumberClick(new NumericKeyboard.OnNumberClickListener() {
            @Override
            public void onNumberClick(int number) {
                // 10 deletes the last digit, 11 clears the whole PIN
                if(number == 10) {
                    deleteLastDigit();
                } else if(number == 11) {
                    clearPin();
                } else {
                    // The "" + concatenation turns the int key into a one-character string for the
                    // slot.
                    appendDigit("" + number);
                }
            }
        });

        // Sets the normal, selected and wrong drawables for the grid cells. The listener then
        // swaps them through setDisplayMode.
        lockPatternView = (LockPatternView) findViewById(R.id.unlock_lock_view);
        lockPatternView
                .setGesturePatternItemSelectInside(R.drawable.al_gesture_pattern_inside_normal);
        lockPatternView.setGesturePatternItemInside(R.drawable.al_gesture_pattern_self_normal);
        lockPatternView.setGesturePatternItemInsideWrong(R.drawable.al_gesture_pattern_inside_wrong);
        lockPatternView.setGesturePatternSelected(R.drawable.al_gesture_pattern_self_selected);
        lockPatternView.setGesturePatternSelectedWrong(R.drawable.al_gesture_pattern_selected_wrong);

        unlockIcon = (ImageView) findViewById(R.id.unlock_icon);
        unlockText = (AppCompatTextView) findViewById(R.id.unlock_text);
        unlockFailTip = (AppCompatTextView) findViewById(R.id.unlock_fail_tip);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // A one-pixel padding and margin with clipping off lets a neighbouring page show at the
        // edge. Because page 0 is only 0.8 wide, page 1 peeks in beside it.
        viewPager.setPadding(1, 0, 1, 0);
        viewPager.setPageMargin(1);
        viewPager.setClipToPadding(false);
        appInfoGroup = findViewById(R.id.app_info_group);
        lockAppName = (AppCompatTextView) findViewById(R.id.lock_app_name);
        lockAppIcon = (ImageView) findViewById(R.id.lock_app_icon);
        lockInfo = findViewById(R.id.lock_info);
        topLockAppInfo = findViewById(R.id.top_lock_app_info);

        // Read before setupPager, because setupPager calls loadAd, which compares this name in
        // isAdFiltered.
        lockPackageName = getIntent().getStringExtra("lock_package_name");
        setupPager();

    }

    /**
     * Empties all four slots. The pattern and PIN failure paths both use it, so the next entry
     * starts again in pinBox1.
     */
    private void clearPin() {
        pinBox4.setTextContent("");
        pinBox3.setTextContent("");
        pinBox2.setTextContent("");
        pinBox1.setTextContent("");
    }

    /**
     * Clears the rightmost filled slot, since slots fill from the left. Example: with 1,2,_,_
     * slots 4 and 3 are empty, so pinBox2 is cleared, leaving 1,_,_,_. When all slots are empty
     * nothing changes.
     */
    private void deleteLastDigit() {
        if(!TextUtils.isEmpty(pinBox4.getTextContent())) {
            pinBox4.setTextContent("");
        } else if(!TextUtils.isEmpty(pinBox3.getTextContent())) {
            pinBox3.setTextContent("");
        } else if(!TextUtils.isEmpty(pinBox2.getTextContent())) {
            pinBox2.setTextContent("");
        } else if(!TextUtils.isEmpty(pinBox1.getTextContent())) {
            pinBox1.setTextContent("");
        }
    }

    /**
     * Puts the digit in the first empty slot. Example: with 7,_,_,_ the digit goes to pinBox2.
     * With all four filled, further digits are dropped until a slot is cleared.
     */
    private void appendDigit(String digit) {
        if(TextUtils.isEmpty(pinBox1.getTextContent())) {
            pinBox1.setTextContent(digit);
        } else if(TextUtils.isEmpty(pinBox2.getTextContent())) {
            pinBox2.setTextContent(digit);
        } else if(TextUtils.isEmpty(pinBox3.getTextContent())) {
            pinBox3.setTextContent(digit);
        } else if(TextUtils.isEmpty(pinBox4.getTextContent())) {
            pinBox4.setTextContent(digit);
        }
    }

    private void setupPager() {
        // The adapter gives page 0 as a spacer and page 1 as the ad page.
        viewPager.setAdapter(new AdPageAdapter(this));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                AppLog.debug("SmartGestureUnlockActivity", "onPageScrolled "
                        + "position:" + position + ", " + "positionOffset:" + positionOffset + ", " + "positionOffsetPixels:" + positionOffsetPixels);
                // position + positionOffset goes from 0 to 1 while moving from page 0 to page 1,
                // and is 1 once the pager reports page 1 at offset 0. For example, at 0.25 the app
                // info and lock info are 0.75 opaque and the top info is 0.25 opaque, so the two
                // headers cross-fade.
                appInfoGroup.setAlpha(1 - position - positionOffset);
                lockInfo.setAlpha(1 - position - positionOffset );
                topLockAppInfo.setAlpha(position + positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                AppLog.debug("SmartGestureUnlockActivity", "onPageSelected position:" + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // With a null container the show branch in loadAd can't run. This call therefore starts a
        // banner load, or does nothing for a filtered package. When the load completes,
        // showAppPage(0) moves to page 1.
        loadAd(null);
    }

    // Packages listed here never get ads on their lock screen
    private boolean isAdFiltered() {
        // Splits a comma-separated list, trims each non-empty entry and checks whether
        // lockPackageName is among them. Example: the single entry "com.android.vending" gives a
        // one-item list, so only that package returns true. Any exception is logged and counts as
        // not filtered.
        try {
            String packageNames = "com.android.vending";
            List<String> list = null;
            if (packageNames != null) {
                String[] items = packageNames.split(",");
                if (items != null && items.length > 0) {
                    list = new ArrayList<>(items.length);
                    for (String item : items) {
                        if (!TextUtils.isEmpty(item)) {
                            list.add(item.trim());
                        }
                    }
                }
            }
            if (list != null && list.contains(lockPackageName)) {
                return true;
            }
        } catch (Exception e) {
            AppLog.debug("applock", "error : " + e);
        }
        return false;
    }

    /**
     * Has three outcomes. A filtered package gets nothing. If a banner is ready and a container is
     * given, the banner is shown there and the pager slides to page 1 after 200 ms. Otherwise a
     * load starts into parentView, which may be null, and page 1 is shown once it reports loaded.
     */
    private void loadAd(ViewGroup parentView) {
        boolean filtered = isAdFiltered();
        if (filtered) {
            AppLog.verbose("applock", "fiter ads : " + lockPackageName);
        } else {
            if (AdManager.getInstance(this).hasBanner(this, "YOUR_MOPUB_AD_UNIT_ID") && parentView != null) {
                AdManager.getInstance(this).showBanner("YOUR_MOPUB_AD_UNIT_ID", parentView);
                showAppPage(200);
            } else {
                AdManager.getInstance(this).loadBanner(this, "YOUR_MOPUB_AD_UNIT_ID", parentView, new AdManager.AdBannerListener() {
                    @Override
                    public void onBannerLoaded(MoPubView moPubView) {
                        showAppPage(0);
                    }
                });
            }
        }


    }

    /**
     * Smooth-scrolls to page 1, the ad page. It does this at once when delay is zero or less, and
     * otherwise later through the pager's message queue.
     */
    private void showAppPage(long delay) {
        if (viewPager == null) return;
        if (delay <= 0) {
            viewPager.setCurrentItem(1, true);
        } else {
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Checks viewPager again inside the delayed run, and catches any exception
                        // there, so a failure in the late page change is swallowed.
                        if (viewPager != null) {
                            viewPager.setCurrentItem(1, true);
                        }
                    } catch (Exception e) {

                    }
                }
            }, delay);
        }

    }

    /**
     * Has two pages. Page 0 is an empty layout, so the lock header above stays visible. Page 1
     * inflates the ad layout and passes its ad_container to the activity's loadAd, which this
     * inner class reaches directly.
     */
    public class AdPageAdapter extends PagerAdapter {
        private Context context;

        public AdPageAdapter(Context context) {
            this.context = context;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with attachToRoot false and then added by hand. The pager needs the page in
            // the container and also returned as the key for isViewFromObject.
            View page = LayoutInflater.from(context).inflate(position == 0 ? R.layout.al_empty_pager : R.layout.al_ad_content, container, false);
            container.addView(page);
            ViewGroup adContainer = (ViewGroup) page.findViewById(R.id.ad_container);
            // Only page 1 asks for an ad, so loadAd can show a ready banner there.
            if (position == 1) {
                loadAd(adContainer);
            }
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so identity is enough to
            // match.
            return view == object;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public float getPageWidth(int position) {
            // Page 0 takes 80% of the pager width, so the start of page 1 is visible beside it.
            return position == 0 ? .8f : 1f;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }

    @Override
    protected void initViews() {
        lockFrom = getIntent().getStringExtra("lock_from");
        packageManager = getPackageManager();
        appLockRepository = LockInfoManager.getInstance();
        // Must come before the disguise branch, since the fake crash text is formatted with
        // appLabel.
        loadAppInfo();

        // Disguised packages start on the fake crash screen and hide the real lock until the slide
        // bar succeeds. Other packages show the lock at once.
        if (appLockRepository.isDisguised(lockPackageName)) {
            // Disguise mode: show the fake crash screen until the user slides it away
            fakeCrashContainer.setVisibility(View.VISIBLE);
            unlockRootContainer.setVisibility(View.GONE);
            fakeCrashText.setText(getString(R.string.i9, appLabel));
            // The fake crash button goes through onClick, which sends the user to the home screen.
            fakeCrashButton.setOnClickListener(this);
            slideBar.setSlideSuccessfullyListener(new SlideBarView.SlideListener() {
                @Override
                public void onSlideSuccess() {
                    fakeCrashContainer.setVisibility(View.GONE);
                    unlockRootContainer.setVisibility(View.VISIBLE);
                    //统计
                    EventTracker.getInstance(SmartLockApplication.getAppContext()).logEvent("enter_disguise_lock");
                }

                @Override
                public void onSlideStart() {

                }

                @Override
                public void onSlideFailed() {

                }
            });
        } else {
            unlockRootContainer.setVisibility(View.VISIBLE);
            fakeCrashContainer.setVisibility(View.GONE);
        }

        // Created before either input is wired, because both listeners call it.
        passwordChecker = new PasswordChecker(this);
        // Mode 0, which is also the default when the key is unset, uses the pattern. Any other
        // value uses the PIN pad.
        if(PrefsHelper.getInstance().getInt("pref_lock_mode", 0) == 0) {
            lockPatternView.setVisibility(View.VISIBLE);
            pinLockContainer.setVisibility(View.GONE);
            unlockFailTip.setText(R.string.bv);
            setupPatternLock();
        } else {
            unlockFailTip.setText(R.string.bx);
            lockPatternView.setVisibility(View.GONE);
            pinLockContainer.setVisibility(View.VISIBLE);
            // Only the fourth slot is watched. When it changes, the four slots are joined and
            // checked. Example: slots 1,2,3,4 give "1234". A wrong PIN shakes the header and
            // empties every slot.
            pinBox4.setOnMyTextChangedListener(new MyPasswordTextView.OnMyTextChangedListener() {
                @Override
                public void onTextChanged(String text) {
                    String pin = pinBox1.getTextContent() + pinBox2.getTextContent() + pinBox3.getTextContent() + pinBox4.getTextContent();
                    if(passwordChecker.checkPin(pin)) {
                        onUnlockSuccess();
                    } else {
                        showUnlockFailure();
                        clearPin();
                    }
                }
            });
        }
        EventTracker.getInstance(this).logEventWithValue("lock_show", "others");
        unlockReceiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // This registration is paired with unregisterReceiver in onDestroy.
        registerReceiver(unlockReceiver, filter);

    }

    /**
     * Loads the locked app's icon and label into both header sets, the page-0 group and the top
     * bar. The flag widens the lookup to packages that are uninstalled but still have data kept.
     */
    private void loadAppInfo() {
        try {
            appInfo = packageManager.getApplicationInfo(lockPackageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            if (appInfo != null) {
                appIcon = packageManager.getApplicationIcon(appInfo);
                appLabel = packageManager.getApplicationLabel(appInfo).toString();
                unlockIcon.setImageDrawable(appIcon);
                unlockText.setText(appLabel);
                // A new drawable from the constant state gives the second ImageView its own
                // instance, so the two views don't share one Drawable's bounds and callback.
                lockAppIcon.setImageDrawable(appIcon.getConstantState().newDrawable());
                lockAppName.setText(appLabel);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * PatternController sits between the view and the check. It is registered as the view's
     * listener and reports a finished pattern through the callback set here.
     */
    private void setupPatternLock() {
        patternController = new PatternController(lockPatternView);
        patternController.setListener(new PatternController.PatternListener() {
            @Override
            public void onPatternSelected(List<LockPatternView.Cell> pattern) {

                // A correct pattern shows the Correct state and unlocks. A wrong one shows Wrong,
                // shakes the header and clears the grid after 200 ms.
                if (passwordChecker.checkPattern(pattern)) {
                    lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
                    onUnlockSuccess();
                } else {
                    lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    showUnlockFailure();
                    lockPatternView.postDelayed(clearPatternRunnable, 200);
                }
            }

            @Override
            public void onPatternCompleted() {

            }
        });
        lockPatternView.setOnPatternListener(patternController);
        lockPatternView.setTactileFeedbackEnabled(true);

    }

    /**
     * Logs the failure and then shakes whichever header the current page shows: the top bar on
     * page 1, or the app info group on page 0. The PIN path logs the same event name.
     */
    private void showUnlockFailure() {
        EventTracker.getInstance(getApplicationContext()).logEvent("draw_unlock_gesture_failure");
        int pos = viewPager.getCurrentItem();
        if (pos == 1) {
            Animation shakeAnim = android.view.animation.AnimationUtils.loadAnimation(this, R.anim.shake_unlock_app_title);
            topLockAppInfo.startAnimation(shakeAnim);
        } else if (pos == 0) {
            Animation shakeAnim = android.view.animation.AnimationUtils.loadAnimation(this, R.anim.shake_unlock_app_detail);
            appInfoGroup.startAnimation(shakeAnim);
        }
    }

    private void onUnlockSuccess() {
        EventTracker.getInstance(getApplicationContext()).logEvent("draw_unlock_gesture_success");
        EventTracker.getInstance(getApplicationContext()).logEventWithValue("unlock_success", "unlock_others");
        // finish() inside finishUnlock only schedules the close, so the counter update below still
        // runs in this call.
        finishUnlock();
        // The counter reads as 1 when unset and is stored already incremented. So on the third
        // successful unlock unlockCount is 3, which reaches showCount, and the lock is marked
        // pending unless "show_rate" is already set.
        int unlockCount = PrefsHelper.getInstance().getInt("unlock_count_show_rate", 1);
        PrefsHelper.getInstance().putInt("unlock_count_show_rate", unlockCount + 1);
        // Starts at 3 and keeps that value if parsing throws.
        int showCount = 3;
        try {
            showCount = Integer.parseInt("3");
        } catch (Exception e) {

        }
        if (unlockCount >= showCount && !PrefsHelper.getInstance().getFlag("show_rate")) {
            LockSettings.setLockPending(true);
        }
    }

    /**
     * Has two exits. From the lock main activity it opens SmartAppLockMainActivity and closes.
     * Otherwise it stores the time and package in prefs and in LockSettings, broadcasts
     * "UNLOCK_ACTION" with the time and package as extras, marks the package unlocked in
     * LockInfoManager and closes.
     */
    private void finishUnlock() {
        if (lockFrom.equals("lock_from_lock_main_activity")) {
            Intent intent = new Intent(
                    SmartGestureUnlockActivity.this,
                    SmartAppLockMainActivity.class);
            startActivity(intent);
            finish();
        } else {
            long currMillis = System.currentTimeMillis();
            PrefsHelper.getInstance().putLong("lock_curr_milliseconds", currMillis);
            PrefsHelper.getInstance().putString("last_load_package_name", lockPackageName);
            LockSettings.setCurrMilliseconds(currMillis);
            LockSettings.setLastLoadPackageName(lockPackageName);
            Intent intent = new Intent("UNLOCK_ACTION");
            intent.putExtra("LOCK_SERVICE_LASTTIME", System.currentTimeMillis());
            intent.putExtra("LOCK_SERVICE_LASTAPP", lockPackageName);
            sendBroadcast(intent);
            appLockRepository.unlockApp(lockPackageName);
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.al_activity_gesture_unlock;
    }


    /**
     * On back, "lock_from_finish" sends the user home, a lock opened from the main activity just
     * closes, and any other source opens SmartAppLockMainActivity. The event always goes on to
     * super.onKeyDown as well.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (lockFrom.equals("lock_from_finish")) {
                ActivityHelper.goHome(this);
            } else if (lockFrom.equals("lock_from_lock_main_activity")) {
                finish();
            } else {
                startActivity(new Intent(SmartGestureUnlockActivity.this, SmartAppLockMainActivity.class));

            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void bindEvents() {
        // Only the more button is bound here. The fake crash button is bound in initViews, and
        // only in disguise mode.
        moreButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_more:
                // The menu is built on first use and reused after that, so its click listener is
                // set only once.
                if (moreMenu == null) {
                    createMoreMenu();
                }
                moreMenu.show();
                // In PIN mode the invisible-pattern item is removed. On later opens removeItem
                // finds no such item and leaves the menu unchanged.
                if(PrefsHelper.getInstance().getInt("pref_lock_mode", 0) == 1) {
                    moreMenu.getMenu().removeItem(R.id.invisible_pattern);
                }
                // Item 1 is retitled to match the stored hide-line flag. The size check keeps
                // getItem(1) in range when fewer than two items remain.
                if(moreMenu.getMenu().size() > 1) {
                    MenuItem item = moreMenu.getMenu().getItem(1);
                    if (PrefsHelper.getInstance().getBoolean("lock_is_hide_line", false)) {
                        item.setTitle(R.string.cc);
                    } else {
                        item.setTitle(R.string.bl);
                    }
                }
                break;
            case R.id.tv_fake_crash_btn:
                //返回主桌面
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent calls see the new extras. Fields already read from the old extras keep
        // their values.
        setIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registerReceiver call from initViews.
        unregisterReceiver(unlockReceiver);
        // Loads a banner for the next lock screen through the application context and with no
        // listener, so the load keeps nothing of this closed screen.
        if (!isAdFiltered()) {
            AdManager.getInstance(this).loadBanner(getApplicationContext(), "YOUR_MOPUB_AD_UNIT_ID", null, null);
        }
    }

    /**
     * Inflates the recovery menu and handles its two items.
     */
    void createMoreMenu() {
        moreMenu = new PopupMenu(this, moreButton);
        moreMenu.getMenuInflater().inflate(R.menu.menu_forget_pwd,
                moreMenu.getMenu());
        moreMenu
                .setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        switch (item.getItemId()) {

                            case R.id.forget_pwd:
                                showForgetPasswordDialog();
                                return true;
                            case R.id.invisible_pattern:
                                EventTracker.getInstance(SmartLockApplication.getAppContext()).logEvent("click_invisible_pattern");
                                // Flips the stored hide-line flag. onClick reads the same key to
                                // pick item 1's title the next time the menu opens.
                                PrefsHelper.getInstance().putBoolean("lock_is_hide_line",
                                        !PrefsHelper.getInstance().getFlag("lock_is_hide_line"));
                                return true;
                            default:
                                return false;
                        }
                    }

                });
    }

    private AlertDialog dialog;

    /**
     * Both variants share one builder whose negative button just closes the dialog. With no
     * security answer set, the positive button opens the account chooser for Google accounts under
     * request code 1. With an answer set, it opens SmartQuestionActivity in answer mode. The
     * dialog is kept in a field because onActivityResult shows it again.
     */
    private void showForgetPasswordDialog() {
        EventTracker.getInstance(this).logEvent("click_forget_gesture");

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.al_pwd_sercurity_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setNegativeButton(getString(R.string.wh),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).setView(layout);
        EventTracker.getInstance(this).logEventWithValue("forget_password", "unlock_self");

        if (!PrefsHelper.getInstance().getBoolean("key_security_question_answer_set", false)) {
            dialog = builder.setPositiveButton(getString(R.string.am),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            Intent intent = AccountManager
                                    .newChooseAccountIntent(null,
                                            null, new String[]{"com.google"},
                                            true, null, null, null, null);
                            startActivityForResult(intent, 1);
                        }
                    }).create();
            // The custom view is installed when the dialog is shown, so the message is set after
            // show().
            dialog.show();
            ((TextView) dialog.findViewById(R.id.security_msg))
                    .setText(R.string.l6);
        } else {
            dialog = builder.setPositiveButton(getString(R.string.sv),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SmartQuestionActivity.startAnswerMode(SmartGestureUnlockActivity.this);
                        }
                    }).create();
            dialog.show();
        }
        // getButton only returns the buttons once the dialog is shown, so the colours are set at
        // the end.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(getResources().getColor(R.color.colorPrimary));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(getResources().getColor(R.color.font_light_gray));
    }

    /**
     * Handles only the account chooser, request code 1. On OK it finds the picked account by name
     * within its type and asks the system to confirm its credentials. If they are confirmed,
     * SmartCreatePwdActivity opens with mode 1. On cancel, the saved dialog is reused as a message
     * box.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                String email = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                String type = data.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE);

                // check if selected account needs authentication
                AccountManager accountManager = AccountManager.get(this);
                Account[] accounts = accountManager.getAccountsByType(type);
                for (Account account : accounts) {
                    if (account.name.equals(email)) {
                        // confirm credentials
                        accountManager.confirmCredentials(account, new Bundle(), this,
                                new AccountManagerCallback<Bundle>() {
                                    @Override
                                    public void run(AccountManagerFuture<Bundle> future) {
                                        // The callback runs once the request is done, so getResult
                                        // returns without waiting. A cancelled, failed or
                                        // unauthenticated result leaves the user on the lock
                                        // screen.
                                        try {
                                            Bundle result = future.getResult();
                                            boolean isAuthenticated = result.getBoolean(AccountManager.KEY_BOOLEAN_RESULT);
                                            if (isAuthenticated) {
                                                EventTracker.getInstance(SmartLockApplication.getAppContext()).logEvent("finish_forget_password_vertification");
                                                Intent intent = new Intent(SmartGestureUnlockActivity.this, SmartCreatePwdActivity.class);
                                                intent.putExtra("mode", 1);
                                                startActivity(intent);
                                            }
                                        } catch (OperationCanceledException e) {
                                            e.printStackTrace();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } catch (AuthenticatorException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, new Handler());
                        // Stops at the first account whose name matches, so only one confirmation
                        // is requested.
                        break;
                    }
                }
            } else {
                // dialog was assigned in showForgetPasswordDialog before the chooser could start,
                // so it is set on this path.
                dialog.show();
                ((TextView) dialog.findViewById(R.id.security_msg))
                        .setText(R.string.ku);
                // Setting a listener on the shown button replaces the dialog's own click handling.
                // The button now only dismisses instead of opening the chooser again.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(
                        android.R.string.ok);
                // Hides the negative button, so the message box shows a single OK.
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(
                        View.GONE);
            }
        }
    }
}
