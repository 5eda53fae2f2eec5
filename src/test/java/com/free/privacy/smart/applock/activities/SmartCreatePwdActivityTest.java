/*
 * Robolectric tests that drive the password-creation screen through its real input widgets and
 * then read back what it stored. The PIN test opens the screen with "mode" 1 and feeds digits
 * through the keyboard's private listener using type. The pattern test drags touch events across
 * the pattern view using draw. Both check results through PasswordChecker and PrefsHelper. Each
 * helper idles the main looper after its input so the screen's posted reactions have run before
 * the next input or assertion.
 */
package com.free.privacy.smart.applock.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.free.privacy.smart.AppTestCase;
import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.applock.utils.PasswordChecker;
import com.free.privacy.smart.applock.utils.PrefsHelper;
import com.free.privacy.smart.applock.view.NumericKeyboard;
import com.free.privacy.smart.applock.widget.LockPatternView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SmartCreatePwdActivityTest extends AppTestCase {

    /** Reset mode: a 4-digit PIN typed twice is kept and the screen returns RESULT_OK. */
    @Test
    public void aPinTypedTwiceIsKeptAndTheResetReturnsOk() throws Exception {
        // setup() runs the activity through create, start, resume and visible, so its views are
        // attached before any input is sent.
        SmartCreatePwdActivity screen = Robolectric.buildActivity(SmartCreatePwdActivity.class,
                new Intent().putExtra("mode", 1)).setup().get();
        // Switching to the number pad is what makes the stored lock mode 1, checked below.
        screen.findViewById(R.id.btn_change_mode).performClick();

        // The first entry is taken as the new PIN and the second as its confirmation; the two
        // match, so the PIN is saved.
        type(screen, "1234");
        type(screen, "1234");

        // The default of 0 differs from the expected 1, so a key that was never written fails the
        // check instead of passing.
        assertEquals(1, PrefsHelper.getInstance().getInt("pref_lock_mode", 0));
        assertTrue(new PasswordChecker(screen).checkPin("1234"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    /**
     * First run: a too short pattern and a second drawing that differs are refused; the
     * pattern drawn twice is kept, and the security question step stores the answer.
     */
    @Test
    public void aPatternDrawnTwiceIsKeptThenTheQuestionIsAnswered() throws Exception {
        // With no extras the screen runs the first-run flow, which ends on the security question
        // step.
        SmartCreatePwdActivity screen = Robolectric.buildActivity(SmartCreatePwdActivity.class).setup().get();
        LockPatternView pattern = screen.findViewById(R.id.lock_pattern_view);
        PasswordChecker checker = new PasswordChecker(screen);

        // Three dots is refused as too short, so the next drawing is still treated as a first
        // drawing.
        draw(pattern, 0, 1, 2);
        // This drawing is accepted as the candidate, and the next one must confirm it.
        draw(pattern, 0, 3, 6, 7);
        // The confirmation 0125 differs from 0367, so nothing is saved, as the two assertions
        // below show.
        draw(pattern, 0, 1, 2, 5);
        assertFalse(checker.checkPattern(PasswordChecker.stringToPattern("0367")));
        assertFalse(checker.checkPattern(PasswordChecker.stringToPattern("0125")));

        // After the mismatch the flow starts over: 0125 is now the first drawing and the identical
        // one after it confirms it.
        draw(pattern, 0, 1, 2, 5);
        draw(pattern, 0, 1, 2, 5);

        assertTrue(checker.checkPattern(PasswordChecker.stringToPattern("0125")));
        // The default of 1 differs from the expected 0, so a missing key fails the assertion.
        assertEquals(0, PrefsHelper.getInstance().getInt("pref_lock_mode", 1));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.question_container).getVisibility());

        ((EditText) screen.findViewById(R.id.answer_edit)).setText("blue");
        // Confirming stores the answer, sets the lock flag and starts the main screen, all checked
        // below.
        screen.findViewById(R.id.btn_confirm).performClick();

        assertEquals("blue", PrefsHelper.getInstance().getString("key_security_question_answer", null));
        assertTrue(PrefsHelper.getInstance().getBoolean("key_security_question_answer_set", false));
        assertTrue(PrefsHelper.getInstance().getBoolean("is_lock", false));
        assertEquals(SmartAppLockMainActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** Presses the digits on the screen's keyboard; each box reports its digit through a Handler. */
    private static void type(Activity screen, String digits) throws Exception {
        // The key presses bypass the keyboard's views by calling its private keyListener through
        // reflection, exactly as a tapped key would.
        NumericKeyboard keyboard = screen.findViewById(R.id.nk);
        Field listener = NumericKeyboard.class.getDeclaredField("keyListener");
        listener.setAccessible(true);
        // digit - '0' turns the character into its number, for example '7' - '0' = 7.
        for (char digit : digits.toCharArray()) {
            ((NumericKeyboard.OnNumberClickListener) listener.get(keyboard)).onNumberClick(digit - '0');
            // Idling after each digit lets the posted message for that box run before the next
            // digit arrives.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Drags a finger through the dots (row * 3 + column), then lets a refused drawing clear. */
    private static void draw(LockPatternView view, int... dots) {
        // A view that was never laid out has width 0, and every touch would then land at (0, 0).
        assertTrue(view.getWidth() > 0);
        // Treats the grid as a 3 by 3 square in the top-left corner. Example: on a 900 by 1200
        // view, cell is 300, and dot 5 lands at x = 300 * (2 + 0.5) = 750, y = 300 * (1 + 0.5) =
        // 450.
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        // One timestamp serves as both down time and event time for every event of the gesture.
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            float x = cell * (dots[i] % 3 + 0.5f);
            float y = cell * (dots[i] / 3 + 0.5f);
            // The first dot starts the gesture and every later dot extends it.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
            // Lifting the finger on the last dot ends the drawing and submits it.
            if (i == dots.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        // Advancing the clock 300 ms runs the delayed clearing of a refused drawing, so the next
        // draw starts on an empty grid.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
