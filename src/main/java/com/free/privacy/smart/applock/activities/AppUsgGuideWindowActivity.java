package com.free.privacy.smart.applock.activities;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.view.MenuItem;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;

import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.applock.task.BackgroundTasks;
import com.free.privacy.smart.applock.logging.AppLog;

/**
 * Guide overlay showing the message from the "msg_guide_window_show" extra. It closes on the
 * button, after 5 seconds, or when stopped.
 */
public class AppUsgGuideWindowActivity extends AppCompatActivity {
    /**
     * Measured height of the hand image, in pixels; it sets the slide distance.
     */
    private int handHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lock_usage_guide_data_window);
        final Intent intent = getIntent();
        ((AppCompatTextView) findViewById(R.id.header)).setText(getString(R.string.t0, getString(R.string.applock_app_name)));
        final String dialogParagraph = intent.getStringExtra("msg_guide_window_show");
        ((AppCompatTextView) findViewById(R.id.guide_msg)).setText(dialogParagraph);
        findViewById(R.id.confirm_button).setOnClickListener(v -> finish());

        final ImageView handView = (ImageView) findViewById(R.id.hand_view);

        // Waits for the first pre-draw, when the view has been measured. The listener removes
        // itself, so the animation starts only once.
        handView.getViewTreeObserver()
                .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        AppLog.debug("AppUsg", "onPreDraw");
                        handView.getViewTreeObserver().removeOnPreDrawListener(this);
                        handHeight = handView.getMeasuredHeight();
                        // Integer division happens before the float conversion. For a height of
                        // 101 px the hand moves from -50 to 25.
                        final PropertyValuesHolder translationHolder = PropertyValuesHolder
                                .ofFloat("translationX", -handHeight / 2, handHeight / 4);
                        final PropertyValuesHolder alphaHolder = PropertyValuesHolder
                                .ofFloat("alpha", 0.0f, 1.0f);
                        final ObjectAnimator objectAnimator = ObjectAnimator
                                .ofPropertyValuesHolder(handView, translationHolder, alphaHolder);
                        objectAnimator.setDuration(1000);
                        objectAnimator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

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
                        objectAnimator.start();

                        // Returning true lets this frame draw.
                        return true;
                    }

                });


        // Closes after 5000 ms even if the user does nothing.
        BackgroundTasks.runDelayed(() -> finish(), 5000L);
        // With this flag the window receives no touch events; touches go to the windows behind it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && !isFinishing()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        overridePendingTransition(0, 0);
        super.onPause();
    }

    /**
     * Finishes whenever it leaves the foreground, so it is never resumed later.
     */
    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }

}
