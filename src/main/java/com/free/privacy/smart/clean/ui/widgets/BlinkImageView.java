/*
 * Fades the image view in step with a value animator it listens to, taking each animated integer
 * as an alpha level.
 */
package com.free.privacy.smart.clean.ui.widgets;

import android.animation.ValueAnimator;
import android.support.v7.widget.AppCompatImageView;

public class BlinkImageView extends AppCompatImageView implements ValueAnimator.AnimatorUpdateListener {


    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The integer is scaled by 1/256, so a value of 128 gives alpha 0.5, and 255 gives about
        // 0.996.
        setAlpha(((int)animation.getAnimatedValue())* (1f/256));
    }

    protected BlinkImageView() {
        super(null);
    }
}
