/*
 * Lock screen shown in the floating window over a locked app. The "pref_lock_mode" preference
 * selects a pattern view (0) or a four-digit PIN pad (any other value). PasswordChecker judges the
 * input. A failure shakes the header and resets the input. A success records the unlock,
 * broadcasts it, tells LockInfoManager and removes the window 200 ms later through
 * FloatWindowManager. setLockAppInfo must run before bindLockApp, since loading the label and
 * icon, the disguise check and the ad filter all read lockPackageName. bindLockApp can also lay a
 * fake crash screen on top and sets up a two-page pager whose second page holds a banner ad.
 */
package com.free.privacy.smart.applock.floating;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.applock.SmartLockApplication;
import com.free.privacy.smart.applock.ads.AdManager;
import com.free.privacy.smart.applock.activities.SmartGestureSelfUnlockActivity;
import com.free.privacy.smart.applock.cache.LockSettings;
import com.free.privacy.smart.applock.manager.LockInfoManager;
import com.free.privacy.smart.applock.analytics.EventTracker;
import com.free.privacy.smart.applock.logging.AppLog;
import com.free.privacy.smart.applock.utils.PasswordChecker;
import com.free.privacy.smart.applock.utils.PrefsHelper;
import com.free.privacy.smart.applock.view.MyPasswordTextView;
import com.free.privacy.smart.applock.view.NumericKeyboard;
import com.free.privacy.smart.applock.view.SlideBarView;
import com.free.privacy.smart.applock.widget.LockPatternView;
import com.free.privacy.smart.applock.widget.PatternController;
import com.free.privacy.smart.clean.utils.CleanPrefs;
import com.mopub.mobileads.MoPubView;

import java.util.ArrayList;
import java.util.List;

public class UnlockView extends FrameLayout implements View.OnClickListener {
    private ImageView appIcon;
    private TextView appName;
    private TextView unlockFailTip;
    private ApplicationInfo appInfo;
    private PackageManager packageManager;
    private String lockPackageName = null;
    private LockPatternView lockPatternView;
    private LockInfoManager lockManager;
    private MyPasswordTextView pwdField1;
    private MyPasswordTextView pwdField2;
    private MyPasswordTextView pwdField3;
    private MyPasswordTextView pwdField4;
    private ImageView moreButton;
    private TextView lockAppName;
    private ImageView lockAppIcon;
    private View topLockAppInfo;
    private Context context;
    private View lockView;
    private PopupWindow menuPopup;
    private ViewPager viewPager;
    private View appInfoGroup;
    private View lockInfo;
    private PatternController patternController;
    private PasswordChecker passwordChecker;
    private View pinLockContainer;
    private NumericKeyboard keyboard;
    private String appLabel;
    private Drawable icon;
    private View fakeCrashView;
    private TextView fakeCrashText;
    private SlideBarView slideBar;
    private TextView fakeCrashButton;

    /**
     * Must be called before bindLockApp. The package name is also sent to the self-unlock screen
     * and in the unlock broadcast.
     */
    public void setLockAppInfo(String lockPackageName) {
        this.lockPackageName = lockPackageName;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_more:
                // The popup is built on first use and reused after that.
                if (menuPopup == null) {
                    initMenu();
                }
                menuPopup.showAsDropDown(moreButton);
                ViewGroup menuContentView = (ViewGroup) menuPopup.getContentView();
                TextView invisibleLineText = (TextView) menuContentView.findViewById(R.id.invisible_pattern_tv);
                // The label is refreshed each time the menu opens, so a toggle shows up on the
                // next opening.
                if (PrefsHelper.getInstance().getBoolean("lock_is_hide_line", false)) {
                    invisibleLineText.setText(R.string.cc);
                } else {
                    invisibleLineText.setText(R.string.bl);
                }

                // Mode 1 is the PIN pad, which has no pattern lines to hide.
                if (PrefsHelper.getInstance().getInt("pref_lock_mode", 0) == 1) {
                    View invisiblePatternContainer = menuContentView.findViewById(R.id.invisible_pattern_container);
                    invisiblePatternContainer.setVisibility(GONE);
                }
                break;
            case R.id.forgot_pwd_container:
                // menuPopup cannot be null in this case or the next, because these items get this
                // listener only inside initMenu. Window removal is only scheduled 200 ms ahead,
                // while the self-unlock screen starts right away.
                finishUnlockDelayed();
                openSelfUnlockActivity();
                menuPopup.dismiss();
                break;
            case R.id.invisible_pattern_container:
                // Flips the hide-pattern-lines preference.
                PrefsHelper.getInstance().putBoolean("lock_is_hide_line", !PrefsHelper.getInstance().getBoolean("lock_is_hide_line"));
                menuPopup.dismiss();
                break;
            case R.id.tv_fake_crash_btn:
                // Leaves the fake crash screen for the home screen. FLAG_ACTIVITY_NEW_TASK is
                // required because the view's context need not be an Activity, and any failure is
                // only printed.
                Intent launchHome = new Intent(Intent.ACTION_MAIN);
                launchHome.addCategory(Intent.CATEGORY_HOME);
                launchHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(launchHome);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void initMenu() {
        View menuView = inflate(context, R.layout.unlock_view_menu, null);
        // The fourth argument makes the popup focusable.
        menuPopup = new PopupWindow(menuView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        menuPopup.setTouchable(true);
        menuPopup.setOutsideTouchable(true);
        View forgotPwdView = menuPopup.getContentView().findViewById(R.id.forgot_pwd_container);
        View invisibleLineView = menuPopup.getContentView().findViewById(R.id.invisible_pattern_container);
        // Both menu items report to this view's onClick, which tells them apart by id.
        forgotPwdView.setOnClickListener(this);
        invisibleLineView.setOnClickListener(this);
    }

    private void openSelfUnlockActivity() {
        Intent intent = new Intent(context, SmartGestureSelfUnlockActivity.class);
        intent.putExtra("lock_package_name", lockPackageName);
        intent.putExtra("lock_from", "from_unlock_view");
        // NEW_TASK is needed here too, since the start comes from a view's context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public UnlockView(@NonNull Context context) {
        super(context, null, 0);
        initViews();
    }

    private void initViews() {
        context = getContext();
        packageManager = context.getPackageManager();
        lockManager = LockInfoManager.getInstance();
        // Inflated straight into this FrameLayout, so findViewById on this and on lockView reaches
        // the same views.
        lockView = LayoutInflater.from(context).inflate(R.layout.layout_unlck_view,this);

        // Inflated detached. bindLockApp adds it on top only for disguised apps.
        fakeCrashView = LayoutInflater.from(context).inflate(R.layout.activity_diguise_crash, null);
        fakeCrashText = (TextView) fakeCrashView.findViewById(R.id.tv_fake_crash);
        slideBar = (SlideBarView) fakeCrashView.findViewById(R.id.slide_bar);
        fakeCrashButton = (TextView) fakeCrashView.findViewById(R.id.tv_fake_crash_btn);
        fakeCrashButton.setOnClickListener(this);

        // PIN lock setup
        pinLockContainer = lockView.findViewById(R.id.pin_lock_container);
        keyboard = (NumericKeyboard) lockView.findViewById(R.id.nk);
        pwdField1 = (MyPasswordTextView) lockView.findViewById(R.id.et_pwd1);
        pwdField2 = (MyPasswordTextView) lockView.findViewById(R.id.et_pwd2);
        pwdField3 = (MyPasswordTextView) lockView.findViewById(R.id.et_pwd3);
        pwdField4 = (MyPasswordTextView) lockView.findViewById(R.id.et_pwd4);
        keyboard.setOnNumberClick(new NumericKeyboard.OnNumberClickListener() {
            @Override
            public void onNumberClick(int number) {
                // Key 10 removes the last digit, key 11 clears all four fields, and any other key
                // is a digit.
                if (number == 10) {
                    deleteLastDigit();
                } else if (number == 11) {
                    clearPin();
                } else {
                    setText(number + "");
                }

            }
        });
        appIcon = (ImageView) lockView.findViewById(R.id.unlock_icon);
        moreButton = (ImageView) lockView.findViewById(R.id.btn_more);
        moreButton.setOnClickListener(this);
        appName = (TextView) findViewById(R.id.unlock_text);
        lockAppName = (TextView) lockView.findViewById(R.id.lock_app_name);
        lockPatternView = (LockPatternView) lockView.findViewById(R.id.unlock_lock_view);
        unlockFailTip = (TextView) lockView.findViewById(R.id.unlock_fail_tip);
        ImageView appLogoView = (ImageView) findViewById(R.id.app_logo);
        appLogoView.setImageResource(R.drawable.ic_logo_colorful);
        lockAppIcon = (ImageView) findViewById(R.id.lock_app_icon);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setPadding(1, 0, 1, 0);
        viewPager.setPageMargin(1);
        viewPager.setClipToPadding(false);
        appInfoGroup = findViewById(R.id.app_info_group);
        lockInfo = findViewById(R.id.lock_info);
        topLockAppInfo = findViewById(R.id.top_lock_app_info);
        passwordChecker = new PasswordChecker(context);
        if (PrefsHelper.getInstance().getInt("pref_lock_mode", 0) == 0) {
            lockPatternView.setVisibility(VISIBLE);
            pinLockContainer.setVisibility(GONE);
            unlockFailTip.setText(R.string.bv);
            setupPatternLock();
        } else {
            unlockFailTip.setText(R.string.bx);
            lockPatternView.setVisibility(GONE);
            pinLockContainer.setVisibility(VISIBLE);
            // Only the fourth field is watched, because digits fill the fields left to right. The
            // four contents are joined in order and checked, and a wrong PIN shakes the header and
            // empties every field.
            pwdField4.setOnMyTextChangedListener(new MyPasswordTextView.OnMyTextChangedListener() {
                @Override
                public void onTextChanged(String text) {
                    StringBuilder inputPassword = new StringBuilder();
                    inputPassword.append(pwdField1.getTextContent());
                    inputPassword.append(pwdField2.getTextContent());
                    inputPassword.append(pwdField3.getTextContent());
                    inputPassword.append(pwdField4.getTextContent());
                    if (passwordChecker.checkPin(inputPassword.toString())) {
                        onUnlockSuccess();
                    } else {
                        playFailAnimation();
                        clearPin();
                    }
                }
            });
        }
        // Logs a "lock_show" event each time the view is built.
        EventTracker.getInstance(context).logEvent("lock_show", "float");
    }

    private void clearPin() {
        pwdField4.setTextContent("");
        pwdField3.setTextContent("");
        pwdField2.setTextContent("");
        pwdField1.setTextContent("");
    }

    /**
     * Clears the right-most filled field, keeping the filled fields a prefix, and does nothing
     * when all four are empty.
     */
    private void deleteLastDigit() {
        if (!TextUtils.isEmpty(pwdField4.getTextContent())) {
            pwdField4.setTextContent("");
        } else if (!TextUtils.isEmpty(pwdField3.getTextContent())) {
            pwdField3.setTextContent("");
        } else if (!TextUtils.isEmpty(pwdField2.getTextContent())) {
            pwdField2.setTextContent("");
        } else if (!TextUtils.isEmpty(pwdField1.getTextContent())) {
            pwdField1.setTextContent("");
        }
    }

    /**
     * Puts the digit into the first empty field. Once all four hold a digit, further presses are
     * ignored.
     */
    private void setText(String v) {
        if (TextUtils.isEmpty(pwdField1.getTextContent())) {
            pwdField1.setTextContent(v);
        } else if (TextUtils.isEmpty(pwdField2.getTextContent())) {
            pwdField2.setTextContent(v);
        } else if (TextUtils.isEmpty(pwdField3.getTextContent())) {
            pwdField3.setTextContent(v);
        } else if (TextUtils.isEmpty(pwdField4.getTextContent())) {
            pwdField4.setTextContent(v);
        }

    }


    /**
     * Attaches the two-page adapter, links the header fades to page scrolling, and starts an ad
     * load.
     */
    private void setupAdPager() {
        PagerAdapter pagerAdapter = new AdPageAdapter(context);
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position + positionOffset runs from 0 to 1 while swiping from page 0 toward page
                // 1, and is 1 once page 1 is reported at offset 0, fading the app details out as
                // the top app bar fades in.
                appInfoGroup.setAlpha(1 - position - positionOffset);
                lockInfo.setAlpha(1 - position - positionOffset);
                topLockAppInfo.setAlpha(position + positionOffset);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {

            }
        });
        // With a null container the show branch in loadAd cannot run, so this call always reaches
        // loadBanner. When the adapter creates page 1, it calls loadAd again with its real
        // container.
        loadAd(null);
    }


    /**
     * Returns true when the locked package appears in a comma-separated filter list, here a single
     * entry. Entries are trimmed and blanks dropped, and any exception is logged and counts as not
     * filtered.
     */
    private boolean isAdFiltered() {
        try {
            List<String> adFilterList = null;
            String filterPackage = "com.android.vending";
            if (filterPackage != null) {
                String[] entries = filterPackage.split(",");
                if (entries != null && entries.length > 0) {
                    adFilterList = new ArrayList<String>(entries.length);
                    for (String s : entries) {
                        if (!TextUtils.isEmpty(s)) {
                            adFilterList.add(s.trim());
                        }
                    }
                }
            }
            if (adFilterList != null && adFilterList.contains(lockPackageName)) {
                return true;
            }
        } catch (Exception e) {
            AppLog.error("applock", "error : " + e);
        }
        return false;
    }

    /**
     * If a banner for the ad unit is already available and a container is given, it is shown and
     * the pager moves to the ad page after 200 ms. Otherwise a load starts and the pager moves as
     * soon as the banner arrives. Filtered packages get neither.
     */
    private void loadAd(ViewGroup adContainer) {
        if (isAdFiltered()) {
            AppLog.verbose("applock", "fiter ads : " + lockPackageName);
            return;
        }

        if (AdManager.getInstance(context).hasBanner(getContext(), "YOUR_MOPUB_AD_UNIT_ID") && adContainer != null) {
            AdManager.getInstance(context).showBanner("YOUR_MOPUB_AD_UNIT_ID", adContainer);
            showAdPageDelayed(200);
        } else {
            AdManager.getInstance(context).loadBanner(context, "YOUR_MOPUB_AD_UNIT_ID", adContainer, new AdManager.AdBannerListener() {
                @Override
                public void onBannerLoaded(MoPubView adView) {
                    showAdPageDelayed(0);
                }
            });
        }
    }


    /**
     * Smooth-scrolls the pager to page 1, at once for a delay of 0 or less. Otherwise a posted
     * task does it, checking the pager again and swallowing any exception.
     */
    private void showAdPageDelayed(long delayMillis) {
        if (viewPager == null) {
            return;
        }
        if (delayMillis <= 0) {
            viewPager.setCurrentItem(1, true);
        } else {
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (viewPager != null) {
                            viewPager.setCurrentItem(1, true);
                        }
                    } catch (Exception e) {
                    }
                }
            }, delayMillis);
        }
    }

    /**
     * Connects the pattern view to a PatternController and sets the drawables for normal, selected
     * and wrong cells.
     */
    private void setupPatternLock() {
        patternController = new PatternController(lockPatternView);
        lockPatternView.setGesturePatternItemSelectInside(R.drawable.al_gesture_pattern_inside_normal);
        lockPatternView.setGesturePatternItemInside(R.drawable.al_gesture_pattern_self_normal);
        lockPatternView.setGesturePatternItemInsideWrong(R.drawable.al_gesture_pattern_inside_wrong);
        lockPatternView.setGesturePatternSelected(R.drawable.al_gesture_pattern_self_selected);
        lockPatternView.setGesturePatternSelectedWrong(R.drawable.al_gesture_pattern_selected_wrong);
        patternController.setListener(new PatternController.PatternListener() {
            @Override
            public void onPatternSelected(List<LockPatternView.Cell> cells) {
                // A wrong pattern stays drawn in the wrong style for 200 ms before
                // resetPatternTask clears it.
                if (passwordChecker.checkPattern(cells)) {
                    lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
                    onUnlockSuccess();
                } else {
                    lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    playFailAnimation();
                    lockPatternView.postDelayed(resetPatternTask, 200);
                }
            }

            @Override
            public void onPatternCompleted() {
            }
        });

        lockPatternView.setOnPatternListener(patternController);
        lockPatternView.setTactileFeedbackEnabled(true);
    }

    private Runnable resetPatternTask = new Runnable() {
        @Override
        public void run() {
            lockPatternView.clearPattern();
        }
    };

    /**
     * Shakes whichever header is on screen: the top bar on page 1, the app detail group on page 0.
     */
    private void playFailAnimation() {
        EventTracker.getInstance(context).logEvent("float_draw_unlock_gesture_failure");
        int currentPage = viewPager.getCurrentItem();
        Animation animationShake;
        if (currentPage == 1) {
            animationShake = AnimationUtils.loadAnimation(context, R.anim.shake_unlock_app_title);
            topLockAppInfo.startAnimation(animationShake);
        } else if (currentPage == 0) {
            animationShake = AnimationUtils.loadAnimation(context, R.anim.shake_unlock_app_detail);
            appInfoGroup.startAnimation(animationShake);
        }

    }

    /**
     * Counts successful unlocks in "unlock_count_show_rate", which defaults to 1. The first
     * success reads 1 and stores 2. The third reads 3, which meets the threshold of 3, and from
     * then on each success sets the lock-pending flag while "show_rate" is false.
     */
    private void onUnlockSuccess() {
        EventTracker.getInstance(context).logEvent("float_draw_unlock_gesture_success");
        recordUnlock();
        int count = PrefsHelper.getInstance().getInt("unlock_count_show_rate", 1);
        PrefsHelper.getInstance().putInt("unlock_count_show_rate", count + 1);
        int unlockCountShowRate = 3;
        try {
            unlockCountShowRate = Integer.parseInt("3");
        } catch (Exception e) {
        }
        if (count >= unlockCountShowRate && !PrefsHelper.getInstance().getBoolean("show_rate")) {
            LockSettings.setLockPending(true);
        }
    }

    /**
     * Stores the unlock time and package in both CleanPrefs and LockSettings. It then sends an
     * "UNLOCK_ACTION" broadcast carrying them, marks the package unlocked in LockInfoManager and
     * schedules removal. The broadcast reads the clock again, so its time can differ slightly from
     * the stored one.
     */
    private void recordUnlock() {
        lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
        long currentMills = System.currentTimeMillis();
        CleanPrefs.getInstance().putLong("lock_curr_milliseconds", currentMills);
        LockSettings.setCurrMilliseconds(currentMills);

        CleanPrefs.getInstance().putString("last_load_package_name", lockPackageName);
        LockSettings.setLastLoadPackageName(lockPackageName);

        Intent intent = new Intent("UNLOCK_ACTION");
        intent.putExtra("LOCK_SERVICE_LASTTIME", System.currentTimeMillis());
        intent.putExtra("LOCK_SERVICE_LASTAPP", lockPackageName);
        context.sendBroadcast(intent);
        lockManager.unlockApp(lockPackageName);
        finishUnlockDelayed();
    }

    /**
     * Removal runs 200 ms later from this view's message queue rather than immediately.
     */
    private void finishUnlockDelayed() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                FloatWindowManager.getInstance().removeView();
            }
        }, 200);
    }

    private void loadAppInfo() {
        try {
            // GET_UNINSTALLED_PACKAGES also finds packages that were removed but kept their data.
            // A missing package throws and is caught below, leaving the views unchanged and
            // appLabel null.
            appInfo = packageManager.getApplicationInfo(lockPackageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            if (appInfo != null) {
                icon = packageManager.getApplicationIcon(appInfo);
                appLabel = packageManager.getApplicationLabel(appInfo).toString();
                appName.setText(appLabel);
                appIcon.setImageDrawable(icon);
                lockAppName.setText(appLabel);
                // A new drawable from the constant state keeps the two image views from holding
                // the same Drawable object.
                lockAppIcon.setImageDrawable(icon.getConstantState().newDrawable());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void bindLockApp() {
        loadAppInfo();
        // loadAppInfo runs first because the crash text needs appLabel. The fake crash view is
        // added last, so it covers the lock screen until a successful slide removes it.
        if (LockInfoManager.getInstance().isDisguised(lockPackageName)) {
            addView(fakeCrashView);
            fakeCrashText.setText(context.getString(R.string.i9,appLabel));
            slideBar.setSlideSuccessfullyListener(new SlideBarView.SlideListener() {
                @Override
                public void onSlideStart() {

                }

                @Override
                public void onSlideSuccess() {
                    removeView(fakeCrashView);
                    EventTracker.getInstance(SmartLockApplication.getAppContext()).logEvent("enter_disguise_lock");
                }

                @Override
                public void onSlideFailed() {

                }
            });

        }
        setupAdPager();
    }

    /**
     * Page 0 is an empty layout at 0.8 of the pager width, so the edge of page 1 shows beside it.
     * Page 1 holds the ad container and passes it to loadAd when created.
     */
    public class AdPageAdapter extends PagerAdapter {
        private Context context;

        public AdPageAdapter(Context context) {
            this.context = context;

        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public float getPageWidth(int position) {
            return position == 0 ? 0.8f : 1f;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // An identity check works because instantiateItem returns the page view itself as its
            // key.
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return  "";
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View pageView = LayoutInflater.from(context).inflate(position == 0 ? R.layout.al_empty_pager : R.layout.al_ad_content, container, false);
            container.addView(pageView);
            ViewGroup adContainer = (ViewGroup) pageView.findViewById(R.id.ad_container);
            if (position == 1) {
                loadAd(adContainer);
            }
            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
