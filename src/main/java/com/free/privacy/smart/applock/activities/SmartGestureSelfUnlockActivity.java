/*
 * Shows a self-unlock screen that asks for either a drawn pattern or a four-digit PIN, chosen by
 * the stored "pref_lock_mode" preference, and on a match routes onward according to the
 * "lock_from" extra it was started with. initData looks up the views and wires the numeric
 * keyboard, and initViews relies on those views when it reads the intent and sets up the chosen
 * input mode. The overflow button opens a popup menu for password recovery and for toggling hidden
 * pattern lines. Recovery runs in steps: the forgot-password dialog, then the account chooser or
 * security question, then onActivityResult, confirmCredentials and finally password creation.
 */
package com.free.privacy.smart.applock.activities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.applock.SmartLockApplication;
import com.free.privacy.smart.applock.analytics.EventTracker;
import com.free.privacy.smart.applock.base.BaseActivity;
import com.free.privacy.smart.applock.floating.FloatWindowManager;
import com.free.privacy.smart.applock.manager.LockInfoManager;
import com.free.privacy.smart.applock.cache.LockSettings;
import com.free.privacy.smart.applock.utils.PasswordChecker;
import com.free.privacy.smart.applock.utils.PrefsHelper;
import com.free.privacy.smart.applock.view.MyPasswordTextView;
import com.free.privacy.smart.applock.view.NumericKeyboard;
import com.free.privacy.smart.applock.widget.LockPatternView;
import com.free.privacy.smart.applock.widget.PatternController;
import com.free.privacy.smart.clean.utils.CleanPrefs;

import java.io.IOException;
import java.util.List;

public class SmartGestureSelfUnlockActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the Google account chooser; onActivityResult matches it to start credential
     * confirmation.
     */
    private static final int REQ_REGISTER_GOOGLE = 2;
    /**
     * Request code for the password-creation screen launched after a successful credential
     * confirmation.
     */
    private static final int REQ_CREATE_PASSWORD_FROM_RESET = 3;
    private ImageView moreButton;
    private LockPatternView patternView;
    private PatternController patternListener;
    private LockInfoManager lockedAppManager;
    private View appInfoGroup;
    private String lockPackageName;
    private String lockFrom;
    private PasswordChecker lockVerifier;
    /**
     * Incremented only for wrong patterns of four or more cells.
     */
    private int failedAttempts = 0;
    /**
     * Holds the forgot-password dialog so onActivityResult can show it again with a different
     * message after the account chooser is cancelled.
     */
    private AlertDialog dialog;
    private PopupMenu popupMenu;
    private TextView unlockTitle;
    private NumericKeyboard keyboard;
    private View pinLockContainer;
    /**
     * The four fields hold one digit each; appendDigit fills them left to right and
     * deleteLastDigit empties them right to left.
     */
    private MyPasswordTextView pwdField1;
    private MyPasswordTextView pwdField2;
    private MyPasswordTextView pwdField3;
    private MyPasswordTextView pwdField4;

    /**
     * Posted 200 ms after a wrong pattern, so the wrong display mode stays visible briefly before
     * the grid is cleared.
     */
    private Runnable resetPatternTask = new Runnable() {
        @Override
        public void run() {
            patternView.clearPattern();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.al_activity_gesture_self_unlock;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        moreButton = (ImageView) findViewById(R.id.btn_more);
        moreButton.setOnClickListener(this);
        unlockTitle = (TextView) findViewById(R.id.unlock_title);
        pinLockContainer = findViewById(R.id.pin_lock_container);
        keyboard = (NumericKeyboard) findViewById(R.id.nk);
        pwdField1 = (MyPasswordTextView) findViewById(R.id.et_pwd1);
        pwdField2 = (MyPasswordTextView) findViewById(R.id.et_pwd2);
        pwdField3 = (MyPasswordTextView) findViewById(R.id.et_pwd3);
        pwdField4 = (MyPasswordTextView) findViewById(R.id.et_pwd4);
        keyboard.setOnNumberClick(new NumericKeyboard.OnNumberClickListener() {

            @Override
            public void onNumberClick(int number) {
                // 10 is the delete key, 11 clears the whole PIN
                if (number == 10) {
                    deleteLastDigit();
                } else if (number == 11) {
                    clearPin();
                } else {
                    // Keys 0 to 9 arrive as ints and become one-character strings, e.g. 7 becomes
                    // "7".
                    appendDigit("" + number);
                }

            }

        });

        patternView = (LockPatternView) findViewById(R.id.unlock_lock_view);
        patternView.setGesturePatternItemSelectInside(R.drawable.al_gesture_pattern_inside_normal);
        patternView.setGesturePatternItemInside(R.drawable.al_gesture_pattern_self_normal);
        patternView.setGesturePatternItemInsideWrong(R.drawable.al_gesture_pattern_inside_wrong);
        patternView.setGesturePatternSelected(R.drawable.al_gesture_pattern_self_selected);
        patternView.setGesturePatternSelectedWrong(R.drawable.al_gesture_pattern_selected_wrong);

        appInfoGroup = findViewById(R.id.app_info_group);

    }

    /**
     * Empties all four digits, last field first; used by the clear key and after a wrong PIN.
     */
    private void clearPin() {
        pwdField4.setTextContent("");
        pwdField3.setTextContent("");
        pwdField2.setTextContent("");
        pwdField1.setTextContent("");

    }

    /**
     * Removes only the rightmost filled digit; with an empty PIN nothing changes.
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
     * Puts the digit in the first empty field, e.g. after "1" and "2" the next digit lands in the
     * third field; once all four are filled, further digits are ignored.
     */
    private void appendDigit(String digit) {
        if (TextUtils.isEmpty(pwdField1.getTextContent())) {
            pwdField1.setTextContent(digit);
        } else if (TextUtils.isEmpty(pwdField2.getTextContent())) {
            pwdField2.setTextContent(digit);
        } else if (TextUtils.isEmpty(pwdField3.getTextContent())) {
            pwdField3.setTextContent(digit);
        } else if (TextUtils.isEmpty(pwdField4.getTextContent())) {
            pwdField4.setTextContent(digit);
        }

    }



    @Override
    protected void initViews() {

        lockedAppManager = LockInfoManager.getInstance();
        Intent intent = getIntent();
        // Both extras may be absent and then stay null; onUnlockSuccess compares constants against
        // lockFrom, so a null origin matches no branch and the screen simply stays open.
        lockPackageName = intent.getStringExtra("lock_package_name");
        lockFrom = intent.getStringExtra("lock_from");

        lockVerifier = new PasswordChecker(this);
        // lock mode 0 is the pattern lock, anything else is the PIN lock
        if (PrefsHelper.getInstance().getInt(
                "pref_lock_mode", 0) == 0) {
            // Pattern mode hides the PIN container and installs the pattern controller; the PIN
            // branch below does the opposite.
            patternView.setVisibility(View.VISIBLE);
            pinLockContainer.setVisibility(View.GONE);
            unlockTitle.setText(R.string.unlock_draw_pattern);
            setupPatternLock();

        } else {
            unlockTitle.setText(R.string.unlock_enter_pin);
            patternView.setVisibility(View.GONE);
            pinLockContainer.setVisibility(View.VISIBLE);
            // The listener sits only on the fourth field, so the PIN is checked when the last
            // digit is entered.
            pwdField4.setOnMyTextChangedListener(new MyPasswordTextView.OnMyTextChangedListener() {

                @Override
                public void onTextChanged(String pin) {
                    // The callback argument is replaced by the concatenation of all four fields,
                    // e.g. "1", "2", "3", "4" gives "1234".
                    pin = pwdField1.getTextContent()+pwdField2.getTextContent()+pwdField3.getTextContent()+pwdField4.getTextContent();
                    if (lockVerifier.checkPin(pin)) {
                        onUnlockSuccess();
                    } else {
                        // A wrong PIN shakes the app info group and clears all fields so the user
                        // starts again from the first digit.
                        shakeView();
                        clearPin();
                    }

                }
            });

        }

        EventTracker.getInstance(this).trackEvent("lock_show", "self");
    }

    /** Attaches a pattern controller that checks drawn patterns against the saved one. */
    private void setupPatternLock() {
        patternListener = new PatternController(patternView);
        patternListener.setListener(new PatternController.PatternListener() {

            @Override
            public void onPatternSelected(List<LockPatternView.Cell> pattern) {
                if (lockVerifier.checkPattern(pattern)) {
                    // The correct display mode is set before onUnlockSuccess, which may finish the
                    // activity or move to another screen.
                    patternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
                    onUnlockSuccess();
                } else {
                    shakeView();
                    patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    // Patterns shorter than four cells still show as wrong but are not counted as
                    // failed attempts.
                    if (pattern.size() >= 4) {

                        failedAttempts++;

                    }
                    patternView.postDelayed(resetPatternTask, 200L);
                }
            }

            @Override
            public void onPatternCompleted() {
            }
        });

        patternView.setOnPatternListener(patternListener);

        // Haptic feedback while drawing is enabled here, after the listener is attached.
        patternView.setTactileFeedbackEnabled(true);
    }

    /**
     * Plays the shake animation on the app info group rather than on the input views.
     */
    private void shakeView() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.shake_self_unlock);
        appInfoGroup.startAnimation(anim);
    }


    /**
     * Routes by lockFrom: lock main activity, splash and main open SmartAppLockMainActivity (the
     * last two with action "unlock_from_self"); finish unlocks lockPackageName and closes; setting
     * only closes; unlock opens the settings screen; disguise home opens DisguiseHomeActivity;
     * from_unlock_view calls relockAndExit. Any other value, null included, does nothing.
     */
    private void onUnlockSuccess() {
        EventTracker.getInstance(getApplicationContext()).trackEvent("unlock_success", "unlock_self");

        if ("lock_from_lock_main_activity".equals(lockFrom)) {
            Intent mainIntent = new Intent(this, SmartAppLockMainActivity.class);
            startActivity(mainIntent);
            finish();
        } else if ("lock_from_finish".equals(lockFrom)) {
            lockedAppManager.unlockApp(lockPackageName);
            finish();
        } else if ("lock_from_setting".equals(lockFrom)) {
            finish();
        } else if ("lock_from_unlock".equals(lockFrom)) {
            Intent settingsIntent = new Intent(this, SmartAppLockSettingsActivity.class);
            startActivity(settingsIntent);
            finish();
        } else if ("lock_from_splash".equals(lockFrom)) {
            Intent mainIntent = new Intent(this, SmartAppLockMainActivity.class);
            mainIntent.setAction("unlock_from_self");
            startActivity(mainIntent);
            finish();
        } else if ("lock_from_main".equals(lockFrom) || "lock_from_disguise_home".equals(lockFrom)) {
            // The outer condition admits two origins, and this inner test picks the target
            // activity for each.
            if ("lock_from_main".equals(lockFrom)) {
                Intent mainIntent = new Intent(this, SmartAppLockMainActivity.class);
                mainIntent.setAction("unlock_from_self");
                startActivity(mainIntent);
                finish();
            } else {
                Intent mainIntent = new Intent(this, DisguiseHomeActivity.class);
                mainIntent.setAction("unlock_from_self");
                startActivity(mainIntent);
                finish();
            }
        } else if ("from_unlock_view".equals(lockFrom)) {
            relockAndExit();
        }
    }



    /**
     * Finishes every activity in allActivities, records the current time and lockPackageName in
     * both CleanPrefs and LockSettings, broadcasts UNLOCK_ACTION carrying the time and package,
     * and marks the package unlocked.
     */
    private void relockAndExit() {
        for(Activity activity:allActivities) {
            activity.finish();
        }
        long curMilliseconds = System.currentTimeMillis();
        CleanPrefs.getInstance().putLong("lock_curr_milliseconds", curMilliseconds);
        LockSettings.setCurrMilliseconds(curMilliseconds);
        CleanPrefs.getInstance().putString("last_load_package_name", lockPackageName);
        LockSettings.setLastLoadPackageName(lockPackageName);
        Intent serviceIntent = new Intent("UNLOCK_ACTION");
        serviceIntent.putExtra("LOCK_SERVICE_LASTTIME", System.currentTimeMillis());
        serviceIntent.putExtra("LOCK_SERVICE_LASTAPP", lockPackageName);
        sendBroadcast(serviceIntent);
        lockedAppManager.unlockApp(lockPackageName);

        (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
            @Override
            public void run() {
                FloatWindowManager.getInstance().removeView();
            }
        }, 200L);


    }

    @Override
    protected void bindEvents() {

    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        // The title is set only when the base class has installed an action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.applock_app_name);
        }

    }

    /**
     * Builds one of two dialogs: if no security answer has been saved, the positive button
     * verifies a Google account; otherwise it opens the security question screen. Both share the
     * cancel button and custom layout.
     */
    private void showForgetPasswordDialog() {
        EventTracker.getInstance(this).trackEvent("click_forget_gesture");

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.al_pwd_sercurity_dialog, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this).setNegativeButton(
                getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setView(layout);
        EventTracker.getInstance(this).trackEvent("forget_password", "unlock_self");
        if (!PrefsHelper.getInstance().getBoolean("key_security_question_answer_set", false)) {
            dialog = builder.setPositiveButton(getString(R.string.verify_google_account),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The chooser lists only accounts of type "com.google" and always prompts,
                        // even when there is a single account; its result comes back through
                        // onActivityResult with REQ_REGISTER_GOOGLE.
                        Intent intent = AccountManager.newChooseAccountIntent(null, null,
                                new String[]{"com.google"},
                            true, null, null, null, null);
                        startActivityForResult(intent, REQ_REGISTER_GOOGLE);

                    }
                }).create();
        dialog.show();
        // The message view is looked up after show, once the dialog has installed its custom
        // layout.
        TextView msg = (TextView) dialog.findViewById(R.id.security_msg);
        msg.setText(R.string.security_msg_google_account);
        } else {
            dialog = builder.setPositiveButton(getString(R.string.answer_security_question),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SmartQuestionActivity.startAnswerMode(SmartGestureSelfUnlockActivity.this);

                        }
                    }).create();
            dialog.show();
        }
        // AlertDialog buttons exist only after the dialog is shown, so the colours are applied
        // after both branches call show.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
            getResources().getColor(R.color.colorPrimary));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
            getResources().getColor(R.color.font_light_gray));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_REGISTER_GOOGLE) {
            if (resultCode == RESULT_OK) {
                // The chosen name and type come from the chooser result; the accounts of that type
                // are searched for the one with the matching name.
                String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                String accountType = data.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE);
                AccountManager am = AccountManager.get(this);
                Account[] accounts = am.getAccountsByType(accountType);
                for (Account account : accounts) {
                    if (account.name.equals(accountName)) {
                        // Passing this activity lets the account manager show its own credential
                        // prompt; the callback runs on a Handler for the calling thread's looper.
                        am.confirmCredentials(account, new Bundle(),
                                this,
                                new AccountManagerCallback<Bundle>() {

                                    @Override
                                    public void run(AccountManagerFuture<Bundle> future) {
                                        try {
                                            // Only a true KEY_BOOLEAN_RESULT opens password
                                            // creation in mode 1; a false result or any caught
                                            // exception leaves the user on the unlock screen.
                                            if (future.getResult().getBoolean(
                                                    AccountManager.KEY_BOOLEAN_RESULT)) {
                                                EventTracker.getInstance(SmartLockApplication.getAppContext()).trackEvent(
                                                        "finish_forget_password_vertification");
                                                Intent intent = new Intent(
                                                        SmartGestureSelfUnlockActivity.this,
                                                        SmartCreatePwdActivity.class);
                                                intent.putExtra("mode", 1);
                                                startActivityForResult(intent,
                                                        REQ_CREATE_PASSWORD_FROM_RESET);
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
                        // Stops after the first matching account, so credentials are confirmed
                        // only once.
                        break;
                    }
                }
            } else {
                // Reached when the chooser is cancelled; it reuses the Google-account dialog with
                // a no-account message, so the dialog from showForgetPasswordDialog must already
                // exist.
                dialog.show();
                TextView msg = (TextView) dialog.findViewById(R.id.security_msg);
                msg.setText(R.string.security_msg_no_account);
                // Setting a View click listener replaces the dialog's own handler, so the
                // relabelled OK button only dismisses instead of launching the chooser again.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();

                            }
                        });
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(android.R.string.ok);
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.GONE);
            }
        } else if (requestCode == REQ_CREATE_PASSWORD_FROM_RESET) {
            if (resultCode == RESULT_OK) {
                // After a new password is set, a from_unlock_view origin closes all activities and
                // shows the floating lock window for the package again, but only if overlays are
                // allowed and it is not already showing. Other origins stay on this screen.
                if ("from_unlock_view".equals(lockFrom)) {
                    for(Activity activity:allActivities) {
                        activity.finish();
                    }
                    if (FloatWindowManager.getInstance().canDrawOverlays(SmartLockApplication.getAppContext())
                            && !FloatWindowManager.getInstance().isShowing()) {
                        FloatWindowManager.getInstance().showView(SmartLockApplication.getAppContext(), lockPackageName);
                    }
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        // The menu is built once, on the first click; moreButton is the only view that uses this
        // listener.
        if(popupMenu == null) {
            initPopupMenu();
        }
        popupMenu.show();
        if (PrefsHelper.getInstance().getInt("pref_lock_mode",
                0) == 1) {
            // In PIN mode the pattern-line toggle is removed; later clicks find it already gone.
            popupMenu.getMenu().removeItem(R.id.invisible_pattern);
        }

        // The second menu item is relabelled from the stored hidden-line flag each time; in PIN
        // mode, if removal leaves one item, this step is skipped.
        if (popupMenu.getMenu().size() > 1) {
            MenuItem item = popupMenu.getMenu().getItem(1);
            if (PrefsHelper.getInstance().getBoolean("lock_is_hide_line", false)) {
                item.setTitle(R.string.pattern_line_hidden);
            } else {
                item.setTitle(R.string.pattern_line_visible);
            }
        }
    }

    private void initPopupMenu() {
        // The popup is anchored to moreButton.
        popupMenu = new PopupMenu(this, moreButton);
        popupMenu.getMenuInflater().inflate(R.menu.menu_forget_pwd, popupMenu.getMenu());

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == R.id.forget_pwd) {
                    showForgetPasswordDialog();
                    return true;
                } else if (itemId == R.id.invisible_pattern) {
                    EventTracker.getInstance(SmartLockApplication.getAppContext()).trackEvent("click_invisible_pattern");
                    // Only flips the stored hidden-line flag; the menu label catches up the next
                    // time onClick runs.
                    PrefsHelper.getInstance().putBoolean(
                            "lock_is_hide_line", !PrefsHelper.getInstance().getBoolean(
                                    "lock_is_hide_line"));
                    return true;
                }
                // Unhandled items return false so the popup does not consume them.
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When opened from the main or disguise home screen, back closes every tracked activity
        // instead of returning to the screen it came from.
        if ("lock_from_main".equals(lockFrom) || "lock_from_disguise_home".equals(lockFrom)) {
            for(Activity activity:allActivities) {
                activity.finish();
            }
        } else {
            super.onBackPressed();
        }
    }

}
