/*
 * Walks the disguise guide from the main screen's advanced row, through both guide activities, to
 * DisguiseHomeActivity. It then checks that a second click on the row skips the guide. Each screen
 * is built from the intent the previous one recorded. idleFor advances the main looper's clock so
 * that delayed steps and animations run. Step two's slide bar is driven by the helper from
 * DisguiseHomeActivityTest.
 */
package com.free.privacy.smart.applock.activities;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.free.privacy.smart.AppTestCase;
import com.free.privacy.smart.applock.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class DisguiseGuideTest extends AppTestCase {

    /**
     * Advances the main looper's clock by the given time and runs every task due within it, so
     * posted delays up to that length fire.
     */
    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The advanced tab's row leads through both guide steps to the disguise screen. */
    @Test
    public void theGuideLeadsFromTheAdvancedTabToTheDisguiseScreen() {
        SmartAppLockMainActivity main = Robolectric.buildActivity(SmartAppLockMainActivity.class).setup().get();
        main.findViewById(R.id.disguise_root).performClick();
        idleFor(100);
        Intent stepOne = shadowOf(main).getNextStartedActivity();
        assertEquals(DisguiseGuideStepOneActivity.class.getName(), stepOne.getComponent().getClassName());

        // Step one's animation loops endlessly: its frames wait for the clock until the screen is gone.
        ShadowChoreographer.setPaused(true);
        ActivityController<DisguiseGuideStepOneActivity> oneController =
                Robolectric.buildActivity(DisguiseGuideStepOneActivity.class, stepOne).setup();
        DisguiseGuideStepOneActivity one = oneController.get();
        one.findViewById(R.id.tv_active).performClick();
        idleFor(100);
        Intent stepTwo = shadowOf(one).getNextStartedActivity();
        // The screen is destroyed before the choreographer resumes, so the endless animation is
        // gone before any frames are allowed to run.
        oneController.pause().stop().destroy();
        ShadowChoreographer.setPaused(false);
        assertEquals(DisguiseGuideStepTwoActivity.class.getName(), stepTwo.getComponent().getClassName());

        DisguiseGuideStepTwoActivity two = Robolectric.buildActivity(DisguiseGuideStepTwoActivity.class, stepTwo).setup().get();
        View guide = two.findViewById(R.id.disguise_step_view);
        // Each 1500 ms idle lets delayed step changes complete before the next button is clicked.
        idleFor(1500);
        two.findViewById(R.id.tv_step_one_next).performClick();
        idleFor(1500);
        two.findViewById(R.id.tv_step_two_next).performClick();
        idleFor(1500);
        assertEquals(View.VISIBLE, two.findViewById(R.id.step_three_container).getVisibility());
        // Once the third step shows, clicking the guide view dismisses it.
        guide.performClick();
        idleFor(500);
        assertEquals(View.GONE, guide.getVisibility());

        DisguiseHomeActivityTest.slide(two, 0.5f);
        // Half a slide leaves the failure text fully opaque; only the full slide finishes this
        // step.
        assertEquals(1f, two.findViewById(R.id.tv_oops_fail).getAlpha(), 0f);
        DisguiseHomeActivityTest.slide(two, 1f);
        idleFor(2000);
        Intent home = shadowOf(two).getNextStartedActivity();
        assertEquals(DisguiseHomeActivity.class.getName(), home.getComponent().getClassName());
        // The home screen is opened with exactly these two flags, so an existing instance on top
        // of the stack is reused.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, home.getFlags());

        // The guide is shown once: the row now opens the disguise screen itself.
        main.findViewById(R.id.disguise_root).performClick();
        idleFor(100);
        assertEquals(DisguiseHomeActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
