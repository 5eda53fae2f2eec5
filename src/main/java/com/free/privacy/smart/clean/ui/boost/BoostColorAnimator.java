/*
 * Holds one shared animator for a pair of gradient colours and decides whether a boost is due.
 * animateColors fades the start colour from startColors[1] to startColors[0], and the end colour
 * from endColors[1] to endColors[0], over one second each. On every frame of either fade it posts
 * a ColorChangedEvent on the default EventBus carrying the latest value of both colours. Callers
 * must fill both public arrays with at least two entries before animating.
 */
package com.free.privacy.smart.clean.ui.boost;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;

import com.free.privacy.smart.applock.SmartLockApplication;
import com.free.privacy.smart.clean.data.settings.Settings2;
import com.free.privacy.smart.clean.ui.boost.event.ColorChangedEvent;

import org.greenrobot.eventbus.EventBus;

public class BoostColorAnimator {

    private static BoostColorAnimator instance;

    public int[] startColors;
    public int[] endColors;

    private int currentStartColor;
    private int currentEndColor;
    private ValueAnimator startAnimator;
    private ValueAnimator endAnimator;
    private int step;
    private Context context;

    /**
     * Returns true only for a percent of 70 or more when the last recorded boost is over 300000 ms
     * old. For example, 75 with a boost six minutes ago gives 360000 > 300000, so true. A missing
     * context or settings instance gives false.
     */
    public boolean shouldBoost(int percent) {
        if (context == null)
            return false;
        Settings2 settings = Settings2.getInstance();
        if (settings == null)
            return false;
        if (percent >= 70) {
            // last boost more than five minutes ago
            return System.currentTimeMillis() - settings.getLastBoostTime() > 5 * 60 * 1000;
        }
        return false;
    }

    public static BoostColorAnimator getInstance() {
        if (instance == null) {
            instance = new BoostColorAnimator();
            instance.context = SmartLockApplication.getAppContext();
        }
        return instance;
    }

    public void animateColors() {
        // Acts only while step is 1 and resets it to 0 at the end, so a repeat call does nothing
        // until step is 1 again. Earlier animators are cancelled first so two old fades don't keep
        // posting.
        if (step == 1) {
            if (startAnimator != null) {
                startAnimator.cancel();
            }
            startAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), startColors[step], startColors[0]);
            startAnimator.setDuration(1000);
            startAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each event pairs this frame's start colour with whatever the end animator
                    // last stored, which is 0 before its first update.
                    currentStartColor = (int) animation.getAnimatedValue();
                    EventBus.getDefault().post(new ColorChangedEvent(currentStartColor, currentEndColor));
                }
            });
            startAnimator.start();

            if (endAnimator != null) {
                endAnimator.cancel();
            }
            endAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), endColors[step], BoostColorAnimator.getInstance().endColors[0]);
            endAnimator.setDuration(1000);
            endAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    currentEndColor = (int) animation.getAnimatedValue();
                    EventBus.getDefault().post(new ColorChangedEvent(currentStartColor, currentEndColor));
                }
            });
            endAnimator.start();
            step = 0;
        }
    }

}
