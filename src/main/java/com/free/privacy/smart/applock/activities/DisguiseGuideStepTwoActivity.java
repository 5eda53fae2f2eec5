/*
 * Runs the second disguise tutorial screen. A looping hand animation shows how to drag a slide
 * bar, and a successful slide plays fireworks and then opens DisguiseHomeActivity. initData binds
 * the views and wires the slide bar and whole-screen touches, onStart wires the step view's
 * callbacks, and onWindowFocusChanged builds the hand animator once the layout has a size. The
 * animator is null until that first focus, so every caller that starts it checks for null; it
 * first plays when the step view reports that its dismiss has ended. All delays go through the
 * shared handler, and the unlocked flag ends replays and failure feedback once the slide succeeds.
 */
package com.free.privacy.smart.applock.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.AppCompatImageView;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.applock.base.BaseActivity;
import com.free.privacy.smart.applock.view.DisguisedGuideTwoStepView;
import com.free.privacy.smart.applock.view.SlideBarView;

public class DisguiseGuideStepTwoActivity extends BaseActivity {
    /**
     * Hand guide animator. It stays null until the window first gains focus and is reused for
     * every replay.
     */
    public ValueAnimator animator;
    @BindView(R.id.disguise_step_view)
    DisguisedGuideTwoStepView disguisedGuideTwoStepView;
    /**
     * Start, middle and end pixel coordinates of the hand path. They stay 0 until the first focus
     * computes them from the root container's size.
     */
    public float startX;
    public float startY;
    @BindView(R.id.fake_crash_container)
    RelativeLayout fakeCrashContainer;
    public float middleX;
    /**
     * Set only by a successful slide; once true, the guide is not replayed and no failure feedback
     * is shown.
     */
    public boolean unlocked;
    public float endX;
    @BindView(R.id.iv_back)
    AppCompatImageView ivBack;
    @BindView(R.id.iv_hand)
    AppCompatImageView ivHand;
    @BindView(R.id.iv_slide_line)
    ImageView ivSlideLine;
    @BindView(R.id.iv_step_one)
    AppCompatImageView ivStepOne;
    @BindView(R.id.iv_step_three)
    AppCompatImageView ivStepThree;
    @BindView(R.id.iv_step_two)
    AppCompatImageView ivStepTwo;
    @BindView(R.id.lottie_view)
    LottieAnimationView lottieView;
    /**
     * Makes sure the coordinates and the animator are built on the first focus gain only.
     */
    private boolean initialized;
    private LottieComposition fireworksComposition;
    @BindView(R.id.root_container)
    PercentRelativeLayout rootContainer;
    @BindView(R.id.slide_bar)
    SlideBarView slideBar;
    @BindView(R.id.step_one_container)
    RelativeLayout stepOneContainer;
    @BindView(R.id.step_three_container)
    RelativeLayout stepThreeContainer;
    @BindView(R.id.step_two_container)
    RelativeLayout stepTwoContainer;
    @BindView(R.id.tv_fake_crash)
    TextView tvFakeCrash;
    @BindView(R.id.tv_fake_crash_btn)
    TextView tvFakeCrashBtn;
    @BindView(R.id.tv_oops_fail)
    TextView tvOopsFail;
    @BindView(R.id.tv_step_one)
    TextView tvStepOne;
    @BindView(R.id.tv_step_one_next)
    TextView tvStepOneNext;
    @BindView(R.id.tv_step_three)
    TextView tvStepThree;
    @BindView(R.id.tv_step_two)
    TextView tvStepTwo;
    @BindView(R.id.tv_step_two_next)
    TextView tvStepTwoNext;
    @BindView(R.id.tv_unlock_success)
    TextView tvUnlockSuccess;
    public float endY;

    /**
     * Created while the activity is being constructed on the main thread, so its posted runnables
     * run on the UI thread.
     */
    public Handler handler = new Handler();
    // Replays the hand guide animation unless the user has already unlocked
    public Runnable delayedStartRunnable = () -> {
        if (!this.unlocked) {
            // A replay posted before the activity finished could still arrive, so it is dropped
            // once the activity is finishing.
            if (!this.isFinishing() && this.animator != null) {
                this.animator.start();
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_diguise_guide_two;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void bindEvents() {

    }

    @Override
    protected void setupToolbar() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Fields must be bound before anything below touches them.
        ButterKnife.bind(this);
        // The fireworks are loaded synchronously once, so the success callback can show them
        // without waiting.
        this.fireworksComposition = LottieCompositionFactory.fromAssetSync(this, "lottie/fireworks.json").getValue();
        // With the pivot at the left edge, scaleX grows the slide line rightward from its start;
        // scaleX 0.5 shows the left half.
        this.ivSlideLine.setPivotX(0.0F);
        // Fades the fake crash container from opaque to transparent over 500 ms once the slide
        // succeeds.
        ValueAnimator fadeAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animator) {
                DisguiseGuideStepTwoActivity.this.fakeCrashContainer.setAlpha(1.0F - animator.getAnimatedFraction());
            }
        });
        fadeAnimator.setDuration(500L);
        Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_oops);
        SlideBarView slideBarView = (SlideBarView) this.findViewById(R.id.slide_bar);
        slideBarView.setSlideSuccessfullyListener(new SlideBarView.SlideListener() {
            @Override
            public final void onSlideStart() {
                // Cancels a queued replay so the guide does not restart while the user is
                // dragging; an animation that is already running is not stopped.
                DisguiseGuideStepTwoActivity.this.handler.removeCallbacks(DisguiseGuideStepTwoActivity.this.delayedStartRunnable);
            }

            @Override
            public final void onSlideSuccess() {
                // Set first, so the touch-up handler and any queued replay see the success before
                // the 2 s wait runs out.
                DisguiseGuideStepTwoActivity.this.unlocked = true;
                fadeAnimator.start();
                DisguiseGuideStepTwoActivity.this.tvUnlockSuccess.setVisibility(View.VISIBLE);
                DisguiseGuideStepTwoActivity.this.lottieView.setVisibility(View.VISIBLE);
                DisguiseGuideStepTwoActivity.this.lottieView.setComposition(DisguiseGuideStepTwoActivity.this.fireworksComposition);
                DisguiseGuideStepTwoActivity.this.lottieView.playAnimation();
                DisguiseGuideStepTwoActivity.this.ivHand.setVisibility(View.GONE);
                DisguiseGuideStepTwoActivity.this.ivSlideLine.setVisibility(View.GONE);
                DisguiseGuideStepTwoActivity.this.handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        // Not once the user has left the guide by back or the back icon.
                        if (DisguiseGuideStepTwoActivity.this.isFinishing()) {
                            return;
                        }
                        Intent intent = new Intent(DisguiseGuideStepTwoActivity.this, DisguiseHomeActivity.class);
                        // CLEAR_TOP with SINGLE_TOP reuses a DisguiseHomeActivity already in the
                        // task and clears the activities above it instead of stacking a new copy.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        DisguiseGuideStepTwoActivity.this.startActivity(intent);
                        DisguiseGuideStepTwoActivity.this.finish();
                    }
                }, 2000L);
            }

            @Override
            public final void onSlideFailed() {
                // Shows and shakes the failure text, then after 800 ms hides it and replays the
                // guide.
                DisguiseGuideStepTwoActivity.this.tvOopsFail.setAlpha(1.0F);
                DisguiseGuideStepTwoActivity.this.tvOopsFail.startAnimation(shakeAnimation);
                DisguiseGuideStepTwoActivity.this.handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        DisguiseGuideStepTwoActivity.this.tvOopsFail.setAlpha(0.0F);
                        if (DisguiseGuideStepTwoActivity.this.animator != null) {
                            // This start delay stays on the shared animator, so every later start,
                            // including the 1 s replays, waits 50 ms instead of the first 700 ms.
                            DisguiseGuideStepTwoActivity.this.animator.setStartDelay(50L);
                            DisguiseGuideStepTwoActivity.this.animator.start();
                        }

                    }
                }, 800L);
            }
        });
        // Touches anywhere on the screen that reach the root container count as an attempt, so the
        // guide reacts to taps outside the bar too.
        this.rootContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Touching down stops the replay that was queued after the last run ended.
                        DisguiseGuideStepTwoActivity.this.handler.removeCallbacks(DisguiseGuideStepTwoActivity.this.delayedStartRunnable);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Lifting the finger while still locked gives the same feedback as a
                        // failed slide: the text shakes, then the guide replays after 800 ms.
                        if (!DisguiseGuideStepTwoActivity.this.unlocked) {
                            DisguiseGuideStepTwoActivity.this.tvOopsFail.setAlpha(1.0F);
                            DisguiseGuideStepTwoActivity.this.tvOopsFail.startAnimation(shakeAnimation);
                            DisguiseGuideStepTwoActivity.this.handler.postDelayed(new Runnable() {
                                @Override
                                public final void run() {
                                    DisguiseGuideStepTwoActivity.this.tvOopsFail.setAlpha(0.0F);
                                    if (DisguiseGuideStepTwoActivity.this.animator != null) {
                                        DisguiseGuideStepTwoActivity.this.animator.setStartDelay(50L);
                                        DisguiseGuideStepTwoActivity.this.animator.start();
                                    }
                                }
                            }, 800L);
                        }
                        break;
                    default:
                        break;
                }

                // Consuming every event, including ACTION_DOWN, is what lets this listener receive
                // the later ACTION_UP.
                return true;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The step three container starts hidden and appears only when the step view reports that
        // step three has started.
        final View stepThreeView = this.findViewById(R.id.step_three_container);
        // Its background drawable is captured so onDismissStart can fade the background alone
        // while the container itself stays visible.
        final Drawable stepThreeBackground = stepThreeView.getBackground();
        stepThreeView.setVisibility(View.INVISIBLE);
        DisguisedGuideTwoStepView guideStepView = (DisguisedGuideTwoStepView) this.findViewById(R.id.disguise_step_view);
        guideStepView.setStepViewListener(new DisguisedGuideTwoStepView.StepViewListener() {
            @Override
            public final void onStepThreeStart() {
                // Makes the step three container visible at alpha 0 and then raises its alpha
                // linearly to 1 over 500 ms.
                ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(ValueAnimator animation) {
                        stepThreeView.setAlpha(animation.getAnimatedFraction());
                        stepThreeView.invalidate();
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public final void onAnimationStart(Animator animation) {
                        stepThreeView.setAlpha(0.0F);
                        stepThreeView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public final void onAnimationEnd(Animator animation) {
                        // Forces full opacity in case the last update frame stopped just short of
                        // 1.
                        stepThreeView.setAlpha(1.0F);
                    }
                });
                animator.setInterpolator(new LinearInterpolator());
                animator.setDuration(500L);
                animator.start();
            }

            @Override
            public final void onStepThreeEnd() {
                // Moves the hand and fades it and the slide line in over 500 ms, showing the
                // gesture at its end point.
                ValueAnimator pointerAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
                pointerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(ValueAnimator animation) {
                        float value = animation.getAnimatedFraction();
                        DisguiseGuideStepTwoActivity.this.ivSlideLine.setAlpha(value);
                        DisguiseGuideStepTwoActivity.this.ivHand.setAlpha(value);
                        DisguiseGuideStepTwoActivity.this.ivSlideLine.invalidate();
                        DisguiseGuideStepTwoActivity.this.ivHand.invalidate();
                    }
                });
                pointerAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public final void onAnimationStart(Animator animation) {
                        // Shifts the hand from its layout position by 90% of the horizontal path
                        // and the full vertical path. With startX 100 and endX 600 it shifts 450
                        // px; before the first focus both values are 0, so it does not move.
                        DisguiseGuideStepTwoActivity.this.ivHand.setTranslationX((DisguiseGuideStepTwoActivity.this.endX - DisguiseGuideStepTwoActivity.this.startX) * 0.9F);
                        DisguiseGuideStepTwoActivity.this.ivHand.setTranslationY(DisguiseGuideStepTwoActivity.this.endY - DisguiseGuideStepTwoActivity.this.startY);
                    }

                    @Override
                    public final void onAnimationEnd(Animator animation) {
                        DisguiseGuideStepTwoActivity.this.ivSlideLine.setAlpha(1.0F);
                        DisguiseGuideStepTwoActivity.this.ivHand.setAlpha(1.0F);
                    }
                });
                pointerAnimator.setInterpolator(new LinearInterpolator());
                pointerAnimator.setDuration(500L);
                pointerAnimator.start();
            }

            @Override
            public final void onDismissStart() {
                // Over 200 ms, fades out the hand, the slide line and the step three background
                // together.
                ValueAnimator pointerAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);

                pointerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(ValueAnimator animation) {
                        float value = animation.getAnimatedFraction();
                        DisguiseGuideStepTwoActivity.this.ivSlideLine.setAlpha(1.0F - value);
                        DisguiseGuideStepTwoActivity.this.ivHand.setAlpha(1.0F - value);
                        // Drawable alpha is an int from 0 to 255. At value 0.5 it becomes (int)
                        // 127.5, which is 127.
                        stepThreeBackground.setAlpha((int) ((1.0F - value) * 255.0F));
                        DisguiseGuideStepTwoActivity.this.ivSlideLine.invalidate();
                        DisguiseGuideStepTwoActivity.this.ivHand.invalidate();
                        stepThreeBackground.invalidateSelf();
                    }
                });
                pointerAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public final void onAnimationEnd(Animator animation) {
                        DisguiseGuideStepTwoActivity.this.ivSlideLine.setAlpha(0.0F);
                        DisguiseGuideStepTwoActivity.this.ivHand.setAlpha(0.0F);
                        // Clears the offset set in onStepThreeEnd, so the hand guide starts from
                        // the layout position plus its own setX and setY.
                        DisguiseGuideStepTwoActivity.this.ivHand.setTranslationX(0.0F);
                        DisguiseGuideStepTwoActivity.this.ivHand.setTranslationY(0.0F);
                    }
                });
                pointerAnimator.setInterpolator(new LinearInterpolator());
                pointerAnimator.setDuration(200L);
                pointerAnimator.start();
            }

            @Override
            public final void onDismissEnd() {
                // The first regular start of the hand guide. If focus has not built the animator
                // yet, nothing starts.
                if (DisguiseGuideStepTwoActivity.this.animator != null) {
                    DisguiseGuideStepTwoActivity.this.animator.start();
                }

            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Views have their final size only after layout, so the path is measured here and not in
        // initData.
        if (hasFocus) {
            if (!this.initialized) {
                this.initialized = true;
                float width = (float) this.rootContainer.getWidth();
                float height = (float) this.rootContainer.getHeight();
                // getFraction with base 1 returns the resource fraction as a plain multiplier; a
                // width of 1000 and a fraction of 0.25 give 250 px.
                this.startX = width * this.getResources().getFraction(R.fraction.a1, 1, 1);
                this.startY = height * this.getResources().getFraction(R.fraction.a4, 1, 1);
                this.middleX = width * this.getResources().getFraction(R.fraction.a2, 1, 1);
                this.endY = height * this.getResources().getFraction(R.fraction.a5, 1, 1);
                this.endX = width * this.getResources().getFraction(R.fraction.a3, 1, 1);
                // Timeline in milliseconds: hand fades in and moves to the bar, then slides along it and fades out
                this.animator = ValueAnimator.ofFloat(0.0F, 1700.0F);
                this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    private DecelerateInterpolator interpolator = new DecelerateInterpolator();

                    @Override
                    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                        // The phases depend on the animated value from 0 to 1700. Between 380 and
                        // 740 and after 1640 the hand holds still.
                        float value = (Float) valueAnimator.getAnimatedValue();
                        // Fade in: at 120 the alpha is (120 − 60) / 120 = 0.5. The 180–200 band
                        // sets full opacity in case a frame jumps past 180.
                        if (value > 60.0F && value <= 180.0F) {
                            DisguiseGuideStepTwoActivity.this.ivHand.setAlpha((value - 60.0F) / 120.0F);
                        } else if (value > 180.0F && value <= 200.0F) {
                            DisguiseGuideStepTwoActivity.this.ivHand.setAlpha(1.0F);
                        }

                        // Straight line from (startX, startY) to (middleX, endY); at 220 the
                        // fraction is 160 / 320 = 0.5, halfway along.
                        if (value > 60.0F && value <= 380.0F) {
                            float fraction = (value - 60.0F) / 320.0F;
                            DisguiseGuideStepTwoActivity.this.ivHand.setX(DisguiseGuideStepTwoActivity.this.startX + (DisguiseGuideStepTwoActivity.this.middleX - DisguiseGuideStepTwoActivity.this.startX) * fraction);
                            DisguiseGuideStepTwoActivity.this.ivHand.setY(DisguiseGuideStepTwoActivity.this.startY + (DisguiseGuideStepTwoActivity.this.endY - DisguiseGuideStepTwoActivity.this.startY) * fraction);
                        }

                        // Slow-down slide from middleX to endX. The slide line's scaleX follows
                        // the same eased fraction, so the line stretches with the hand.
                        if (value > 740.0F && value <= 1540.0F) {
                            float fraction = this.interpolator.getInterpolation((value - 740.0F) / 800.0F);
                            DisguiseGuideStepTwoActivity.this.ivHand.setX(DisguiseGuideStepTwoActivity.this.middleX + (DisguiseGuideStepTwoActivity.this.endX - DisguiseGuideStepTwoActivity.this.middleX) * fraction);
                            // The previous run ended with the line at alpha 0, so the opening part
                            // of this phase makes the line visible again.
                            if (value <= 780.0F) {
                                DisguiseGuideStepTwoActivity.this.ivSlideLine.setAlpha(1.0F);
                            }

                            DisguiseGuideStepTwoActivity.this.ivSlideLine.setScaleX(fraction);
                        }

                        // Fade out: at 1580 the alpha is 1 − 40 / 80 = 0.5. The 1620–1640 band
                        // sets 0 in case a frame jumps past 1620.
                        if (value > 1540.0F && value <= 1620.0F) {
                            DisguiseGuideStepTwoActivity.this.ivHand.setAlpha(1.0F - (value - 1540.0F) / 80.0F);
                            DisguiseGuideStepTwoActivity.this.ivSlideLine.setAlpha(1.0F - (value - 1540.0F) / 80.0F);
                        } else if (value > 1620.0F && value <= 1640.0F) {
                            DisguiseGuideStepTwoActivity.this.ivHand.setAlpha(0.0F);
                            DisguiseGuideStepTwoActivity.this.ivSlideLine.setAlpha(0.0F);
                        }
                    }
                });
                this.animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public final void onAnimationEnd(Animator animation) {
                        // Each run queues a replay 1 s after it ends, so the guide keeps looping.
                        // A touch-down or the start of a slide removes the queued replay, and once
                        // unlocked the replay does nothing.
                        DisguiseGuideStepTwoActivity.this.handler.postDelayed(DisguiseGuideStepTwoActivity.this.delayedStartRunnable, 1000L);
                    }
                });
                this.animator.setDuration(1700L);
                // Only the first start waits 700 ms; a failed slide or touch-up changes this to 50
                // ms for all later starts.
                this.animator.setStartDelay(700L);
            }

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Finishing here also makes the delayed navigation after success return early.
        this.finish();
    }

    @OnClick({R.id.iv_back})
    public void onViewClicked() {
        this.finish();
    }
}
