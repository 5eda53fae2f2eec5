/*
 * Runs a one-tap boost screen. After the first layout it plays an entry scale animation, then a
 * looping rocket bob and star rotation, and only then starts the memory scan. Every app the scan
 * finds is collected; when the scan ends, the whole list is handed back to MemoryScanner for
 * release. The result is revealed when onCleanFinish runs after minDurationElapsed is set, which
 * first happens when the handler's delayed message arrives 6000 ms after onCreate. The finished
 * flag, set in finish, stops the handler and the reveal from acting on a closing screen.
 */
package com.free.privacy.smart.clean.ui.boost;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.PopupMenu;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.clean.data.settings.Settings2;
import com.free.privacy.smart.clean.memorymodel.CleanListener;
import com.free.privacy.smart.clean.memorymodel.MemoryScanner;
import com.free.privacy.smart.clean.memorymodel.RunningAppInfo;
import com.free.privacy.smart.clean.memorymodel.ScanListener;
import com.free.privacy.smart.clean.ui.base.BaseActivity;
import com.free.privacy.smart.clean.ui.widgets.StarCircleView;
import com.free.privacy.smart.clean.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class OneTapBoostActivity extends BaseActivity implements
        ScanListener,
        CleanListener
{
    private final static String TAG = "OTBActivity";
    /**
     * Used as a Message what code for the minimum-duration timer, not as a time; the delay itself
     * is 6000 ms.
     */
    private final static int MSG_MIN_BOOST_DURATION = 1000;

    private View contentView;
    private RelativeLayout boostViewContainer;
    private RelativeLayout adContainer;
    private ImageView rocketImage;
    private View boostMessageContainer;
    private StarCircleView starCircleView;
    private View translucentBackground;
    private TextView messageView;

    private int screenWidth;
    private int screenHeight;
    private ObjectAnimator rocketAnimator;
    private ValueAnimator starAnimator;
    private BoostHandler handler;
    private String entryPoint;
    private boolean finished;
    /**
     * Set by every onCleanFinish call; the reveal also needs minDurationElapsed.
     */
    private boolean scanComplete;
    private boolean minDurationElapsed;

    private final List<RunningAppInfo> runningApps = new ArrayList<>();
    private int totalMemory;

    @Override
    public void onScanStart() {
        onBoostFinished();
    }

    @Override
    public void onAppFound(RunningAppInfo appInfo) {
        addRunningApp(appInfo);
    }

    @Override
    public void onScanFinish() {
        try {
            // Any exception thrown while starting the release is discarded here.
            killSelectedApps();
        }catch (Exception e){
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(-1, -1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_one_tap_boost);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        contentView = findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself so the entry animation starts once, on the first
                // frame after the views are laid out.
                contentView.getViewTreeObserver().removeOnPreDrawListener(this);
                startEntryAnimation();
                return true;
            }
        });

        messageView = (TextView) findViewById(R.id.message);
        translucentBackground = findViewById(R.id.translucent_background);
        rocketImage = (ImageView) findViewById(R.id.boost_rocket);
        boostViewContainer = (RelativeLayout) findViewById(R.id.boost_view_container);
        boostMessageContainer = findViewById(R.id.boost_message_container);
        boostMessageContainer.setVisibility(View.INVISIBLE);
        starCircleView = (StarCircleView) findViewById(R.id.boost_star);
        starCircleView.setVisibility(View.INVISIBLE);
        adContainer = (RelativeLayout) findViewById(R.id.ad_container);
        handler = new BoostHandler(this);
        // Because the handler sets minDurationElapsed and then calls onCleanFinish, which marks
        // scanComplete itself, this message reveals the result after 6000 ms whether or not the
        // release has reported back.
        handler.sendMessageDelayed(handler.obtainMessage(MSG_MIN_BOOST_DURATION), 6000);

        scanComplete = false;
        finished = false;
        runningApps.clear();
        Settings2.getInstance().markBoostTime();
        BoostColorAnimator.getInstance().animateColors();
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("entry_point")) {
            entryPoint = intent.getStringExtra("entry_point");
        } else {
            // Without an "entry_point" extra the screen counts as opened from a shortcut, which
            // hides the more button.
            entryPoint = "Shortcut";
        }

        if (entryPoint.equals("Shortcut")) {
            View moreBtn = findViewById(R.id.btn_more);
            moreBtn.setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.btn_more).setOnClickListener((view)->{
                    PopupMenu popupMenu = new PopupMenu(OneTapBoostActivity.this, view);
                    popupMenu.setOnMenuItemClickListener(item -> {
                        if (item.getItemId() == R.id.action_turn_off){
                            turnOffAutoBoost();
                        }
                        // Returning false leaves the menu click unconsumed after turnOffAutoBoost
                        // runs.
                        return false;
                    });
                popupMenu.inflate(R.menu.smart_lock_menu);
                popupMenu.show();
            });
        }

        findViewById(R.id.close_btn).setOnClickListener(view -> {
            // Ignores taps while the activity is already finishing.
            if (isFinishing()) {
                return;
            }
            finish();
        });
    }

    private static final class BoostHandler extends Handler {

        /**
         * Holding only a weak reference lets a pending delayed message outlive the activity
         * without keeping it in memory.
         */
        private WeakReference<OneTapBoostActivity> activityRef;

        public BoostHandler(OneTapBoostActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            OneTapBoostActivity activity = activityRef.get();
            // Messages arriving after finish are dropped so no animation starts on a closing
            // screen.
            if (activity != null && !activity.finished) {
                switch (msg.what) {
                    case MSG_MIN_BOOST_DURATION:
                        LogUtils.Logger.debug(TAG, "MSG_MIN_BOOST_DURATION");
                        activity.minDurationElapsed = true;
                        activity.onCleanFinish();
                        break;
                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(-1, -1);
        // Set after super.finish so the handler and revealBoostResult see the screen as closed
        // from here on.
        finished = true;
        LogUtils.Logger.debug(TAG, "finish() ........................");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void startEntryAnimation() {
        // Scales the rocket and circle from 0.6 past 1.15 back to 1.0 over 400 ms, an overshoot
        // that settles at full size.
        ValueAnimator animator = ValueAnimator.ofFloat(0.6f, 1.15f, 1.0f);
        animator.addUpdateListener((value) ->{
                float scale = (float) value.getAnimatedValue();
                LogUtils.Logger.debug(TAG, "onAnimationUpdate:"+scale);
                rocketImage.setScaleX(scale);
                rocketImage.setScaleY(scale);
                boostViewContainer.setScaleX(scale);
                boostViewContainer.setScaleY(scale);
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                startLoopAnimations();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(400);
        animator.start();
    }

    private void startLoopAnimations() {
        // Bobs the rocket down 20 px and back once per second, forever, until revealBoostResult
        // cancels it.
        rocketAnimator = ObjectAnimator.ofFloat(rocketImage, View.TRANSLATION_Y, 0, 20, 0);
        rocketAnimator.setDuration(1000);
        rocketAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rocketAnimator.start();

        LinearInterpolator starInterpolator = new LinearInterpolator();
        starCircleView.setVisibility(View.VISIBLE);
        starAnimator = ValueAnimator.ofFloat(0.0f, 360.0f);
        starAnimator.addUpdateListener((value) -> {
            float angle = (float) value.getAnimatedValue();
            // The star circle turns a full 360 degrees every 600 ms.
            starCircleView.setOffset(0, angle);
        });
        starAnimator.setInterpolator(starInterpolator);
        starAnimator.setDuration(600);
        starAnimator.setRepeatCount(ValueAnimator.INFINITE);
        starAnimator.start();
        // The scan starts only after the entry animation has ended, with this activity receiving
        // its callbacks.
        MemoryScanner.INSTANCE.setScanListener(this);
        MemoryScanner.INSTANCE.startScan();
    }

    private void killSelectedApps() {
        // totalMemory counts only apps marked recommend, but the release below is given every
        // collected app.
        totalMemory = 0;
        synchronized (runningApps) {
            for(RunningAppInfo appInfo : runningApps){
                if (appInfo.recommend){
                    totalMemory += appInfo.memSize;
                }
            }
        }
        MemoryScanner.INSTANCE.setReleaseListener(this);
        MemoryScanner.INSTANCE.startRelease(this.runningApps);
    }

    private void addRunningApp(RunningAppInfo appInfo){
        runningApps.add(appInfo);
    }

    private void onBoostFinished() {
    }

    @Override
    public void onProgress(int totalSize, int remainingSize) {
    }

    @Override
    public void onCleanStart() {

    }

    @Override
    public void onItemCleaned(int current, int total) {
    }

    @Override
    public void onCleanFinish() {
        scanComplete = true;
        // Before minDurationElapsed is set this does nothing visible; afterwards it makes the
        // background tap close the screen and starts the reveal.
        if (minDurationElapsed && scanComplete) {
            translucentBackground.setOnClickListener((view) -> {
                LogUtils.Logger.debug(TAG, "click translucentBgView!");
                finish();
            });
            revealBoostResult();
        }
    }

    private void revealBoostResult() {
        // A reveal requested after finish is skipped.
        if (finished) {
            return;
        }
        try {
            starAnimator.cancel();
            final Animator animator;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int rectWidth = boostMessageContainer.getMeasuredWidth();
                int rectHeight = boostMessageContainer.getMeasuredHeight();
                int circleHeight = boostViewContainer.getMeasuredHeight();
                // The reveal grows from a circle the size of the circle container, centred
                // horizontally and half a circle height up from the bottom. For example, a
                // 1080x1600 container with a 600 px circle gives centre (540, 1300), a start
                // radius of 300 and an end radius of 1600.
                int cy = rectHeight - circleHeight/2;
                int cx = rectWidth / 2;
                int startRadius = circleHeight / 2;
                int endRadius = Math.max(rectWidth, rectHeight);
                animator = ViewAnimationUtils.createCircularReveal(boostMessageContainer, cx, cy, startRadius, endRadius);
            } else {
                // Before Lollipop the message container simply fades in from alpha 0 to 1.
                animator = ObjectAnimator.ofFloat(boostMessageContainer, View.ALPHA, 0 , 1);
            }

            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    boostMessageContainer.setPivotX(0);
                    // The container stays hidden until the reveal actually starts, after the 60 ms
                    // delay.
                    boostMessageContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(400);
            animator.setStartDelay(60);
            animator.start();

            if (rocketAnimator.isRunning()) {
                rocketAnimator.cancel();
            }
            // Replaces the bob with a 400 ms accelerating flight upward by the full screen height.
            rocketAnimator = ObjectAnimator.ofFloat(rocketImage, View.TRANSLATION_Y, 0, -screenHeight);
            rocketAnimator.setInterpolator(new AccelerateInterpolator());
            rocketAnimator.setDuration(400);
            rocketAnimator.start();

            boostViewContainer.setVisibility(View.INVISIBLE);

            // The amount passed is not used; the message shows only the fixed boosted text.
            showBoostedMessage(totalMemory * 1024);
        } catch (Exception e) {

        }
    }

    private void showBoostedMessage(int amount) {
        messageView.setText(R.string.boosted);
    }

    private void turnOffAutoBoost() {
    }

}
