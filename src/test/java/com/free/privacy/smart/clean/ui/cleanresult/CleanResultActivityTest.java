/*
 * Builds the clean result screen with a mode number and an info string in its intent, then reads
 * back the toolbar title and the info text. Mode 0 is expected to place the info as the size in
 * "of junk cleaned", while mode 3 shows the info unchanged under the battery saver title.
 */
package com.free.privacy.smart.clean.ui.cleanresult;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.free.privacy.smart.AppTestCase;
import com.free.privacy.smart.applock.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class CleanResultActivityTest extends AppTestCase {

    /** The result screen shows the cleaned junk size, or the boost/saver message as given. */
    @Test
    public void showsTheResultOfEachMode() {
        CleanResultActivity junk = start(0, "12.3MB");
        assertEquals(junk.getString(R.string.str_junk_clean), title(junk));
        assertEquals("12.3MB of junk cleaned", info(junk));

        CleanResultActivity saver = start(3, "Battery life extended by 42 minutes");
        assertEquals(saver.getString(R.string.str_battery_saver), title(saver));
        assertEquals("Battery life extended by 42 minutes", info(saver));
    }

    /**
     * Each call builds and sets up its own activity, so the two modes are checked on separate
     * instances.
     */
    private CleanResultActivity start(int mode, String info) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CleanResultActivity.class)
                .putExtra("extra_clean_mode", mode).putExtra("extra_junk_clean_info", info);
        return Robolectric.buildActivity(CleanResultActivity.class, intent).setup().get();
    }

    private static String title(CleanResultActivity activity) {
        return ((Toolbar) activity.findViewById(R.id.clean_result_toolbar)).getTitle().toString();
    }

    private static String info(CleanResultActivity activity) {
        return ((TextView) activity.findViewById(R.id.clean_result_info)).getText().toString();
    }
}
