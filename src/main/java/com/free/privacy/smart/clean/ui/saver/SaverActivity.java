/*
 * AppScanPresenter reports each scanned app, which is added to the apps list and counted in the
 * status text. The save button is enabled only once the scan ends with at least one app. Saving
 * copies the list into SaverSelection. BoostPresenter then stops those apps and reports progress,
 * and when it finishes it opens the result and this screen closes. Both presenters are detached in
 * onDestroy.
 */
package com.free.privacy.smart.clean.ui.saver;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.clean.memorymodel.RunningAppInfo;
import com.free.privacy.smart.clean.ui.base.ToolBarActivity;
import com.free.privacy.smart.clean.ui.saver.contract.AppScanContract;
import com.free.privacy.smart.clean.ui.saver.contract.BoostContract;
import com.free.privacy.smart.clean.ui.saver.presenter.AppScanPresenter;
import com.free.privacy.smart.clean.ui.saver.presenter.BoostPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Battery saver: scans the apps that draw battery, stops them on request, then opens the result.
 */
public class SaverActivity extends ToolBarActivity implements
        AppScanContract.AppScanViewContract, BoostContract.BoostViewContract {

    private final List<RunningAppInfo> apps = new ArrayList<>();
    private AppScanPresenter scanPresenter;
    private BoostPresenter boostPresenter;
    private TextView statusText;
    private Button saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_saver);
        setupToolbar((Toolbar) findViewById(R.id.toolbar), getString(R.string.activity_battery_saver));
        statusText = (TextView) findViewById(R.id.saver_status);
        saveButton = (Button) findViewById(R.id.btn_save);
        // The button stays disabled until showScanFinished, so save cannot run on a partial list.
        saveButton.setEnabled(false);
        saveButton.setOnClickListener(v -> save());
        // Fresh battery stats for the minutes shown on the result.
        BatteryStatusMonitor.getInstance().restartMonitor();
        scanPresenter = new AppScanPresenter();
        scanPresenter.attachView(this);
    }

    private void save() {
        // Hiding the button keeps save from being started a second time while the boost runs.
        saveButton.setVisibility(View.GONE);
        // SaverSelection copies the list, so apps added later do not change the selection, and
        // getSavedTime reads that copy.
        SaverSelection.setSelectedApps(apps);
        boostPresenter = new BoostPresenter();
        boostPresenter.attachView(this);
        boostPresenter.killSelectedApps(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        scanPresenter.detachView();
        // boostPresenter exists only after save, so it is null when the screen closes before
        // saving.
        if (boostPresenter != null) {
            boostPresenter.detachView();
        }
    }

    @Override
    public void showScanStarted() {
        statusText.setText(R.string.saver_scanning);
    }

    @Override
    public void showScannedApp(RunningAppInfo appInfo) {
        apps.add(appInfo);
        statusText.setText(getString(R.string.saver_apps_found, apps.size()));
    }

    @Override
    public void showScanFinished() {
        statusText.setText(getString(R.string.saver_apps_found, apps.size()));
        saveButton.setEnabled(!apps.isEmpty());
    }

    @Override
    public void showBoostProgress(int progress) {
        statusText.setText(getString(R.string.saver_stopping, progress));
    }

    @Override
    public void showBoostFinished() {
        // When the screen is already closing, no result is opened and finish is not called again.
        if (isFinishing()) {
            return;
        }
        boostPresenter.showBoostResult(this);
        finish();
    }
}
