package com.free.privacy.smart.applock.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.applock.SmartLockApplication;
import com.free.privacy.smart.applock.analytics.EventTracker;
import com.free.privacy.smart.applock.utils.ActivityHelper;
import com.free.privacy.smart.applock.view.SlideBarView;

/**
 * Full-screen fake crash screen. Sliding the bar opens gesture unlock; any other way out is
 * handled by handleExit.
 */
public class DisguiseCrashActivity extends AppCompatActivity {

    @BindView(R.id.tv_fake_crash)
    TextView tvFakeCrash;
    @BindView(R.id.slide_bar)
    SlideBarView slideBar;
    @BindView(R.id.tv_fake_crash_btn)
    TextView tvFakeCrashBtn;
    private String lockPackageName;
    @BindView(R.id.fake_crash_container)
    RelativeLayout fakeCrashContainer;
    @BindView(R.id.root_container)
    PercentRelativeLayout rootContainer;
    /**
     * Set on a successful slide so the onStop that follows does not also run handleExit.
     */
    private boolean slideCompleted;
    private String lockFrom;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_diguise_crash);
        ButterKnife.bind(this);
        // Reads the extras "lock_app_name", "lock_package_name" and "lock_from".
        final String appName = getIntent().getStringExtra("lock_app_name");
        lockPackageName = getIntent().getStringExtra("lock_package_name");
        lockFrom = getIntent().getStringExtra("lock_from");
        tvFakeCrash.setText(getString(R.string.i9, appName));
        slideBar.setSlideSuccessfullyListener(new SlideBarView.SlideListener() {
            @Override
            public void onSlideStart() {

            }

            @Override
            public void onSlideSuccess() {
                slideCompleted = true;
                final Intent intent = new Intent(DisguiseCrashActivity.this, SmartGestureUnlockActivity.class);
                intent.putExtra("lock_package_name", lockPackageName);
                // The unlock screen is always given "lock_from_finish", however this screen was
                // opened.
                intent.putExtra("lock_from", "lock_from_finish");
                startActivity(intent);
                EventTracker.getInstance(SmartLockApplication.getAppContext()).track("enter_disguise_lock");
                finish();
            }

            @Override
            public void onSlideFailed() {

            }
        });
    }

    /**
     * Leaving the screen any way other than a successful slide counts as an exit.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (!slideCompleted) {
            handleExit();
        }
    }

    @Override
    public void onBackPressed() {
        handleExit();
    }

    @OnClick(R.id.tv_fake_crash_btn)
    public void onViewClicked() {
        EventTracker.getInstance(SmartLockApplication.getAppContext()).track("exit_disguise_lock");
        handleExit();
    }

    /**
     * "lock_from" must be present, since equals is called on it. "lock_from_finish" goes to the
     * home screen and "lock_from_lock_main_activity" only finishes. Any other value opens the main
     * activity without finishing this one.
     */
    private void handleExit() {
        if (lockFrom.equals("lock_from_finish")) {
            ActivityHelper.goHome(this);
        } else if (lockFrom.equals("lock_from_lock_main_activity")) {
            finish();
        } else {
            startActivity(new Intent(this, SmartAppLockMainActivity.class));
        }
    }
}
