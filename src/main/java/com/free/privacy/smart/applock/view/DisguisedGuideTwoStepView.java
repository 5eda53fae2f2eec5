/*
 * Draws a translucent full-screen mask with an oval hole that steps through three highlighted
 * spots, plus the step panels and icons tied to each spot. onFinishInflate finds the child views;
 * onSizeChanged then works out the spots from the view size and builds the animator chain. Step
 * one starts on its own after a delay. Each step's next button fades its panel out, and that
 * fade's end starts the next hole move. Once step three has begun, a tap anywhere on the overlay
 * runs the dismiss animator, which hides the view. All animators write the shared ovalRect and
 * currentStep and call invalidate, and onDraw paints from ovalRect.
 */
package com.free.privacy.smart.applock.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.applock.SmartLockApplication;
import com.free.privacy.smart.applock.analytics.EventTracker;

public class DisguisedGuideTwoStepView extends PercentRelativeLayout {

    /**
     * Uses CLEAR mode, so wherever it paints, the mask pixels become fully transparent. This is
     * what cuts the hole.
     */
    private Paint clearPaint;
    private int maskColor;

    /**
     * The hole drawn by onDraw. The update listeners overwrite it each frame by linear
     * interpolation between two of the rectangles below.
     */
    public RectF ovalRect;
    /**
     * A zero-size rectangle at the centre of stepOneRect, so step one's hole grows outward from a
     * point.
     */
    public RectF startRect;
    public RectF stepOneRect;
    public RectF stepTwoRect;
    public RectF stepThreeRect;

    public View stepOneContainer;
    public View stepTwoContainer;
    public TextView stepOneNextButton;
    public TextView stepTwoNextButton;
    public AppCompatImageView stepOneIcon;
    public AppCompatImageView stepTwoIcon;
    public AppCompatImageView stepThreeIcon;

    private ValueAnimator stepOneEnterAnimator;
    public ValueAnimator stepOneExitAnimator;
    public ValueAnimator stepTwoEnterAnimator;
    public ValueAnimator stepTwoExitAnimator;
    public ValueAnimator stepThreeAnimator;
    public ValueAnimator dismissAnimator;

    public Animation twistAnimation;

    /**
     * 0 until step one's enter animation starts, then 1, 2 or 3 as each step's animation starts.
     * Only 3 lets the overlay tap dismiss.
     */
    public int currentStep;

    /**
     * May be null. Every callback site checks it before use.
     */
    public StepViewListener stepViewListener;

    public DisguisedGuideTwoStepView(Context context) {
        super(context);
        initView(context);
    }
    public DisguisedGuideTwoStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    public DisguisedGuideTwoStepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    private void initView(final Context context) {
        // A ViewGroup skips onDraw by default, and without this call the mask would never be
        // painted.
        setWillNotDraw(false);

        clearPaint = new Paint();
        clearPaint.setAntiAlias(true);
        clearPaint.setStyle(Paint.Style.FILL);
        clearPaint.setColor(Color.WHITE);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        ovalRect = new RectF();
        startRect = new RectF();
        stepOneRect = new RectF();
        stepTwoRect = new RectF();
        stepThreeRect = new RectF();

        twistAnimation = AnimationUtils.loadAnimation(context, R.anim.twist);
        maskColor = Color.parseColor("#b3000000");
    }
    public void setStepViewListener(StepViewListener stepViewListener) {
        this.stepViewListener = stepViewListener;
    }
    /**
     * Must run before onSizeChanged, which dereferences these views when it builds the animators
     * and click listeners.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        stepOneContainer = findViewById(R.id.step_one_container);
        stepOneNextButton = (TextView) findViewById(R.id.tv_step_one_next);
        stepTwoContainer = findViewById(R.id.step_two_container);
        stepTwoNextButton = (TextView) findViewById(R.id.tv_step_two_next);
        stepOneIcon = (AppCompatImageView) findViewById(R.id.iv_step_one);
        stepTwoIcon = (AppCompatImageView) findViewById(R.id.iv_step_two);
        stepThreeIcon = (AppCompatImageView) findViewById(R.id.iv_step_three);
    }
    /**
     * Runs on every size change, so the geometry, the animators and the listeners are all rebuilt,
     * and step one's enter animation starts again each time.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        int startX = w / 2;
        // Each fraction resource is read with base 1 and scaled by the width or the height, giving
        // a pixel length or position.
        int startY = (int) (h * getResources().getFraction(R.fraction.a8, 1, 1));
        int stepOneWidth = (int) (w * getResources().getFraction(R.fraction.a7, 1, 1));
        int stepOneHeight = (int) (h * getResources().getFraction(R.fraction.a6, 1, 1));
        int stepTwoX = (int) (w * getResources().getFraction(R.fraction.ae, 1, 1));
        int stepTwoY = (int) (h * getResources().getFraction(R.fraction.af, 1, 1));
        int stepTwoWidth = (int) (w * getResources().getFraction(R.fraction.ad, 1, 1));
        int stepTwoHeight = (int) (h * getResources().getFraction(R.fraction.ac, 1, 1));
        int stepThreeX = (int) (w * getResources().getFraction(R.fraction.aa, 1, 1));
        int stepThreeY = (int) (h * getResources().getFraction(R.fraction.ab, 1, 1));
        int stepThreeWidth = (int) (w * getResources().getFraction(R.fraction.a_, 1, 1));
        int stepThreeHeight = (int) (h * getResources().getFraction(R.fraction.a9, 1, 1));

        startRect.set(startX, startY, startX, startY);
        // Centred horizontally and on startY. For example, w = 1080 with stepOneWidth = 600 gives
        // left (1080 - 600) / 2 = 240 and right 840.
        stepOneRect.set((w - stepOneWidth) / 2.0f, startY - stepOneHeight / 2.0f, (w + stepOneWidth) / 2.0f, startY + stepOneHeight / 2.0f);
        stepTwoRect.set(stepTwoX - stepTwoWidth / 2.0f, stepTwoY - stepTwoHeight / 2.0f, stepTwoX + stepTwoWidth / 2.0f, stepTwoY + stepTwoHeight / 2.0f);
        stepThreeRect.set(stepThreeX - stepThreeWidth / 2.0f, stepThreeY - stepThreeHeight / 2.0f, stepThreeX + stepThreeWidth / 2.0f, stepThreeY + stepThreeHeight / 2.0f);

        // The panels start hidden, and each enter animator reveals its own panel when it starts.
        stepOneContainer.setVisibility(INVISIBLE);
        stepTwoContainer.setVisibility(INVISIBLE);

        // The update listeners read only getAnimatedFraction, which runs from 0 to 1 over the
        // duration, so the float range given here does not affect what is drawn.
        stepOneEnterAnimator = ValueAnimator.ofFloat(0f, 500f);
        stepOneEnterAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float fraction = animation.getAnimatedFraction();
                stepOneContainer.setAlpha(fraction);
                // The icon fades from 0.35 to full. At fraction 0.5 it is 0.35 + 0.65 * 0.5 =
                // 0.675.
                stepOneIcon.setAlpha(0.35f + 0.65f * fraction);

                // Each edge moves linearly from startRect to stepOneRect. With a start at x 540
                // and a target left edge of 240, fraction 0.5 gives 540 + (240 - 540) * 0.5 = 390.
                ovalRect.set(
                        startRect.left + (stepOneRect.left - startRect.left) * fraction,
                        startRect.top + (stepOneRect.top - startRect.top) * fraction,
                        startRect.right + (stepOneRect.right - startRect.right) * fraction,
                        startRect.bottom + (stepOneRect.bottom - startRect.bottom) * fraction
                );
                invalidate();
            }
        });
        stepOneEnterAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                currentStep = 1;
                stepOneContainer.setAlpha(0f);
                stepOneContainer.setVisibility(VISIBLE);
                // Resets the hole to the start point, so the first frame shows no opening even
                // during the start delay.
                ovalRect.set(startRect);
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                stepOneContainer.setAlpha(1f);
                stepOneIcon.setAlpha(1.0f);
                // The same twistAnimation object is shared by both next buttons. The click
                // handlers cancel it and clear it before moving on.
                stepOneNextButton.startAnimation(twistAnimation);
            }
        });
        // Once started, onAnimationStart sets step 1 only after this 500 ms delay, and the hole
        // first begins to grow 500 ms after that.
        stepOneEnterAnimator.setStartDelay(500L);
        stepOneEnterAnimator.setDuration(500L);
        stepOneEnterAnimator.start();

        stepOneExitAnimator = ValueAnimator.ofFloat(0f, 500f);
        stepOneExitAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                stepOneContainer.setAlpha(1 - animation.getAnimatedFraction());
                invalidate();
            }
        });
        stepOneExitAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                stepOneContainer.setAlpha(0f);
                stepOneContainer.setVisibility(GONE);
                // Chains step two here, so the hole moves only after panel one has fully faded and
                // been removed from the layout.
                stepTwoEnterAnimator.start();
            }
        });
        stepOneExitAnimator.setDuration(500L);

        // Moves the hole from stepOneRect to stepTwoRect. It does not reset ovalRect on start
        // because fraction 0 already yields stepOneRect.
        stepTwoEnterAnimator = ValueAnimator.ofFloat(0f, 500f);
        stepTwoEnterAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float fraction = animation.getAnimatedFraction();
                stepTwoContainer.setAlpha(fraction);
                stepTwoIcon.setAlpha(0.35f + 0.65f * fraction);

                ovalRect.set(
                        stepOneRect.left + (stepTwoRect.left - stepOneRect.left) * fraction,
                        stepOneRect.top + (stepTwoRect.top - stepOneRect.top) * fraction,
                        stepOneRect.right + (stepTwoRect.right - stepOneRect.right) * fraction,
                        stepOneRect.bottom + (stepTwoRect.bottom - stepOneRect.bottom) * fraction
                );
                invalidate();
            }
        });
        stepTwoEnterAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                currentStep = 2;
                stepTwoContainer.setAlpha(0f);
                stepTwoContainer.setVisibility(VISIBLE);
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                stepTwoContainer.setAlpha(1f);
                stepTwoIcon.setAlpha(1.0f);
                stepTwoNextButton.startAnimation(twistAnimation);
            }
        });
        stepTwoEnterAnimator.setDuration(500L);

        // Its update listener also uses only the animated fraction, so the alpha falls from 1 to 0
        // over the 500 ms.
        stepTwoExitAnimator = ValueAnimator.ofFloat(1f, 500f);
        stepTwoExitAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                stepTwoContainer.setAlpha(1 - animation.getAnimatedFraction());
                invalidate();
            }
        });
        stepTwoExitAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                stepTwoContainer.setAlpha(0f);
                stepTwoContainer.setVisibility(GONE);
                // Step three has no panel or next button. Its animator only moves the hole and
                // fades in the third icon.
                stepThreeAnimator.start();
            }
        });
        stepTwoExitAnimator.setDuration(500L);

        stepThreeAnimator = ValueAnimator.ofFloat(0f, 1f);
        stepThreeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float fraction = animation.getAnimatedFraction();
                stepThreeIcon.setAlpha(0.35f + 0.65f * fraction);
                ovalRect.set(
                        stepTwoRect.left + (stepThreeRect.left - stepTwoRect.left) * fraction,
                        stepTwoRect.top + (stepThreeRect.top - stepTwoRect.top) * fraction,
                        stepTwoRect.right + (stepThreeRect.right - stepTwoRect.right) * fraction,
                        stepTwoRect.bottom + (stepThreeRect.bottom - stepTwoRect.bottom) * fraction
                );
                invalidate();
            }
        });
        stepThreeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                currentStep = 3;
                // onStepThreeStart is called when the hole starts moving, and onStepThreeEnd once
                // it rests on stepThreeRect.
                if (stepViewListener != null) {
                    stepViewListener.onStepThreeStart();
                }
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                stepThreeIcon.setAlpha(1.0f);
                if (stepViewListener != null) {
                    stepViewListener.onStepThreeEnd();
                }
            }
        });
        stepThreeAnimator.setDuration(500L);

        // Has no update listener. It serves only as a 200 ms gap between onDismissStart and
        // onDismissEnd.
        dismissAnimator = ValueAnimator.ofFloat(0f, 200f);
        dismissAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (stepViewListener != null) {
                    stepViewListener.onDismissStart();
                }
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                // Hides the overlay before notifying the listener, so the listener sees it already
                // GONE.
                setVisibility(GONE);
                if (stepViewListener != null) {
                    stepViewListener.onDismissEnd();
                }
            }
        });
        dismissAnimator.setDuration(200L);

        stepOneNextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.getInstance(SmartLockApplication.getAppContext()).logEvent("click_disguise_step1");
                // Stops the shared twist before the panel fades, so it does not keep running on a
                // button that is about to be hidden.
                twistAnimation.cancel();
                stepOneNextButton.clearAnimation();
                stepOneExitAnimator.start();
            }
        });
        stepTwoNextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.getInstance(SmartLockApplication.getAppContext()).logEvent("click_disguise_step2");
                twistAnimation.cancel();
                stepTwoNextButton.clearAnimation();
                stepTwoExitAnimator.start();
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before step three are ignored. currentStep becomes 3 when step three's move
                // starts, so a tap during that move already dismisses.
                if (currentStep == 3) {
                    EventTracker.getInstance(SmartLockApplication.getAppContext()).logEvent("slide_disguise_step3");
                    dismissAnimator.start();
                }
            }
        });
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Paints into an offscreen layer so the CLEAR oval only erases mask pixels within that
        // layer, not what lies under the view. Children are drawn after onDraw and stay on top.
        final int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.drawColor(maskColor);
        canvas.drawOval(ovalRect, clearPaint);
        canvas.restoreToCount(saveCount);
    }
    /**
     * Callbacks for the final step and the dismissal. They are fired from the animator listeners.
     */
    public interface StepViewListener {
        void onStepThreeStart();
        void onStepThreeEnd();
        void onDismissStart();
        void onDismissEnd();
    }
}
