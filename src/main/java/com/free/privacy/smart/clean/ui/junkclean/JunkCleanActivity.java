package com.free.privacy.smart.clean.ui.junkclean;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.applock.utils.StatusBarHelper;
import com.free.privacy.smart.clean.ui.base.ToolBarActivity;
import com.free.privacy.smart.clean.ui.cleanresult.CleanResultActivity;
import com.free.privacy.smart.clean.ui.junkclean.junkscan.JunkScanFragment;
import com.free.privacy.smart.clean.ui.junkclean.junkscanresult.JunkScanResultFragment;

/**
 * Junk clean screen: shows the scan, then the result list once the scan has its total, then opens
 * the clean result.
 */
public class JunkCleanActivity extends ToolBarActivity {

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_junk_clean);
        toolbar = findViewById(R.id.junk_clean_toolbar);
        setupToolbar(toolbar, getString(R.string.str_junk_clean));
        setThemeColor(getResources().getColor(R.color.colorPrimary));
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.junk_clean_container, JunkScanFragment.newInstance())
                    .commit();
        }
    }

    /**
     * Called by JunkScanFragment once every junk type is scanned.
     */
    public void onJunkSizeCalculated(long totalSize) {
        boolean isBoostAuto = getIntent().getBooleanExtra("is_boost_auto", false);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.junk_clean_container, JunkScanResultFragment.newInstance(isBoostAuto))
                .commitAllowingStateLoss();
    }

    public void setThemeColor(int color) {
        toolbar.setBackgroundColor(color);
        StatusBarHelper.setColor(this, color, 0);
    }

    /**
     * Shows the cleaned amount, e.g. "12.3MB", on the shared result screen in junk mode (0).
     */
    public void openCleanResult(String sizeText) {
        Intent intent = new Intent(this, CleanResultActivity.class);
        intent.putExtra("extra_clean_mode", 0);
        intent.putExtra("extra_junk_clean_info", sizeText);
        startActivity(intent);
        finish();
    }
}
