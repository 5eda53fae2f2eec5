package com.free.privacy.smart.clean.ui.cleanresult;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.clean.ui.base.ToolBarActivity;

/**
 * Result screen shared by junk clean (mode 0), boost (1), cooler (2) and battery saver (3). The
 * text to show comes in extra_junk_clean_info: the cleaned size for junk, the message as given
 * for the others.
 */
public class CleanResultActivity extends ToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_clean_result);
        Intent intent = getIntent();
        int mode = intent.getIntExtra("extra_clean_mode", 0);
        String info = intent.getStringExtra("extra_junk_clean_info");
        if (info == null) {
            info = "";
        }

        int titleRes;
        switch (mode) {
            case 1:
                titleRes = R.string.str_phone_boost;
                break;
            case 2:
                titleRes = R.string.str_cpu_cooler;
                break;
            case 3:
                titleRes = R.string.str_battery_saver;
                break;
            case 0:
            default:
                titleRes = R.string.str_junk_clean;
                info = getString(R.string.clean_result_junk_info, info);
                break;
        }
        setupToolbar((Toolbar) findViewById(R.id.clean_result_toolbar), getString(titleRes));
        ((TextView) findViewById(R.id.clean_result_info)).setText(info);
    }
}
