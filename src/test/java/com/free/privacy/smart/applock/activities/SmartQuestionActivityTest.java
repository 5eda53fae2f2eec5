/*
 * Tests the question screen in set mode: an empty answer is refused with a toast and nothing
 * stored, while a typed answer is stored together with the question index and closes the screen.
 */
package com.free.privacy.smart.applock.activities;

import android.content.Intent;
import android.widget.EditText;

import com.free.privacy.smart.AppTestCase;
import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.applock.utils.PrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SmartQuestionActivityTest extends AppTestCase {

    /** Set mode: an empty answer is refused with its message; an answer is stored with its question. */
    @Test
    public void anEmptyAnswerIsRefusedAndAnAnswerIsStored() {
        SmartQuestionActivity screen = Robolectric.buildActivity(SmartQuestionActivity.class,
                new Intent().putExtra("mode", 0)).setup().get();

        // The answer field is still empty here.
        screen.findViewById(R.id.btn_confirm).performClick();
        assertEquals("Illegal input", ShadowToast.getTextOfLatestToast());
        assertFalse(PrefsHelper.getInstance().getBoolean("key_security_question_answer_set", false));

        ((EditText) screen.findViewById(R.id.answer_edit)).setText("blue");
        screen.findViewById(R.id.btn_confirm).performClick();

        // The default of -1 makes a missing key fail; 0 is expected because no other question was
        // chosen.
        assertEquals(0, PrefsHelper.getInstance().getInt("key_security_question_index", -1));
        assertEquals("blue", PrefsHelper.getInstance().getString("key_security_question_answer", null));
        assertTrue(PrefsHelper.getInstance().getBoolean("key_security_question_answer_set", false));
        assertTrue(screen.isFinishing());
    }
}
