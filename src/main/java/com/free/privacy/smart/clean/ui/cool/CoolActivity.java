/*
 * Shows the CPU temperature once on create and scans through the second shared scanner, with this
 * activity as its listener. Each found app is added to a main-thread list, and the button is
 * enabled when the scan ends with at least one app. A press hands that same list to a release.
 * When the release finishes, the activity records the cooling time, notifies subscribers, opens
 * the result and closes. Both listeners are cleared on destroy.
 */
package com.free.privacy.smart.clean.ui.cool;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.TextView;

import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.clean.data.settings.Settings2;
import com.free.privacy.smart.clean.memorymodel.CleanListener;
import com.free.privacy.smart.clean.memorymodel.MemoryScanner;
import com.free.privacy.smart.clean.memorymodel.RunningAppInfo;
import com.free.privacy.smart.clean.memorymodel.ScanListener;
import com.free.privacy.smart.clean.ui.base.ToolBarActivity;
import com.free.privacy.smart.clean.ui.cleanresult.CleanResultActivity;
import com.free.privacy.smart.clean.utils.TemperatureUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * CPU cooler: shows the CPU temperature, scans the apps that keep the CPU busy and stops them on
 * request. Its scans run on the second MemoryScanner so they never meet a boost's.
 */
public class CoolActivity extends ToolBarActivity implements ScanListener, CleanListener {

    /**
     * Changed only on the main thread, through posted callbacks; the release receives this same
     * list object.
     */
    private final List<RunningAppInfo> apps = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView infoText;
    private Button coolButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_cool);
        setupToolbar((Toolbar) findViewById(R.id.toolbar), getString(R.string.activity_cooler_label));
        TextView temperatureText = (TextView) findViewById(R.id.tv_temperature);
        temperatureText.setText(TemperatureUtils.formatTemperature(this, CoolerManager.getInstance().getTemperature(), false));
        infoText = (TextView) findViewById(R.id.tv_cool_info);
        coolButton = (Button) findViewById(R.id.btn_cool);
        // Stays off until the scan has finished and found something.
        coolButton.setEnabled(false);
        coolButton.setOnClickListener(v -> {
            // Turned off again so a second tap cannot start another release.
            coolButton.setEnabled(false);
            infoText.setText(R.string.cooler_cooling);
            // The listener is set before the release starts so that none of its callbacks are
            // missed.
            MemoryScanner.ALT_INSTANCE.setReleaseListener(this);
            MemoryScanner.ALT_INSTANCE.startRelease(apps);
        });
        // The listener is set before the scan starts for the same reason.
        MemoryScanner.ALT_INSTANCE.setScanListener(this);
        MemoryScanner.ALT_INSTANCE.startScan();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The scanner is static, so without this it would keep reporting to, and holding, a
        // destroyed activity.
        MemoryScanner.ALT_INSTANCE.setScanListener(null);
        MemoryScanner.ALT_INSTANCE.setReleaseListener(null);
    }

    // Scanner callbacks come on the scan and release threads and are moved to the main thread.
    @Override
    public void onScanStart() {
    }

    @Override
    public void onAppFound(final RunningAppInfo info) {
        handler.post(() -> {
            apps.add(info);
            // The third app found, for example, shows a count of 3.
            infoText.setText(getString(R.string.cooler_apps_found, apps.size()));
        });
    }

    @Override
    public void onScanFinish() {
        // With no apps found the button stays disabled, so an empty list is never released.
        handler.post(() -> coolButton.setEnabled(!apps.isEmpty()));
    }

    @Override
    public void onCleanStart() {
    }

    @Override
    public void onProgress(int totalSize, int remainingSize) {
    }

    @Override
    public void onItemCleaned(int current, int total) {
    }

    /**
     * Marks the cooling time (the toolbar's hot icon stays off for a while after it), tells the
     * toolbar, and opens the result in mode 2.
     */
    @Override
    public void onCleanFinish() {
        handler.post(() -> {
            // The callback can arrive after the user has left; in that case nothing is recorded
            // and no result is opened.
            if (isFinishing()) {
                return;
            }
            Settings2.getInstance().markCoolerTime();
            EventBus.getDefault().post(new CoolerEvent());
            Intent intent = new Intent(this, CleanResultActivity.class);
            intent.putExtra("extra_clean_mode", 2);
            // The count is the number of scanned apps handed to the release.
            intent.putExtra("extra_junk_clean_info", getString(R.string.cooler_result, apps.size()));
            startActivity(intent);
            // Closes the cooler so that going back from the result does not return to it.
            finish();
        });
    }
}
