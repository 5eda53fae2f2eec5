/*
 * Lets the user pick which launcher entry of the app is shown, the original icon or the new one.
 * The two names are activity-alias components. A choice enables one alias and disables the other
 * through PackageManager, then moves the check mark. At start, the check mark shows the new icon
 * only when its alias is explicitly enabled; any other setting, including the manifest default,
 * shows the original. Views come from Butter Knife, so ButterKnife.bind must run before any code
 * touches them.
 */
package com.free.privacy.smart.applock.activities;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.applock.base.BaseActivity;

/**
 * Chooses the launcher entry: the original icon or the new one. Each is an activity-alias of the
 * splash screen, and only the chosen one is enabled.
 */
public class FakeIconActivity extends BaseActivity {
    /**
     * Full component names of the two aliases; they must match the manifest entries, or
     * ComponentName points at nothing.
     */
    static final String ORIGINAL_ICON = "com.free.privacy.smart.applock.OriginalIcon";
    static final String NEW_ICON = "com.free.privacy.smart.applock.NewIcon";

    @BindView(R.id.iv_back)
    AppCompatImageView ivBack;
    @BindView(R.id.iv_help)
    AppCompatImageView ivHelp;
    @BindView(R.id.iv_select_original)
    AppCompatImageView ivSelectOriginal;
    @BindView(R.id.iv_select_new)
    AppCompatImageView ivSelectNew;
    @BindView(R.id.rv_original)
    RelativeLayout rvOriginal;
    @BindView(R.id.rv_new)
    RelativeLayout rvNew;

    @Override
    public int getLayoutId() {
        return R.layout.activity_fake_icon;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Binding comes first because showChoice right below uses the bound check-mark views.
        ButterKnife.bind(this);
        // The new alias is disabled in the manifest, so only an explicit enable selects it.
        showChoice(getPackageManager().getComponentEnabledSetting(new ComponentName(this, NEW_ICON))
                == PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void bindEvents() {
    }

    @Override
    protected void setupToolbar() {
    }

    /**
     * One handler for the four clickable views; the switch picks the action by view id.
     */
    @OnClick({R.id.iv_back, R.id.iv_help, R.id.rv_original, R.id.rv_new})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_help:
                // A plain dialog with the help text whose OK button only closes it.
                new AlertDialog.Builder(this).setMessage(R.string.fake_icon_help).setPositiveButton(android.R.string.ok, null).show();
                break;
            case R.id.rv_original:
                switchIcon(ORIGINAL_ICON, NEW_ICON);
                // The check mark is updated from the choice just made, not read back from
                // PackageManager.
                showChoice(false);
                break;
            case R.id.rv_new:
                switchIcon(NEW_ICON, ORIGINAL_ICON);
                showChoice(true);
                break;
        }
    }

    /**
     * Enables the chosen entry before disabling the other, so the launcher always has one.
     */
    private void switchIcon(String chosen, String other) {
        PackageManager packageManager = getPackageManager();
        packageManager.setComponentEnabledSetting(new ComponentName(this, chosen),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        packageManager.setComponentEnabledSetting(new ComponentName(this, other),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    private void showChoice(boolean newIcon) {
        // INVISIBLE rather than GONE keeps both rows the same size when the mark moves.
        ivSelectOriginal.setVisibility(newIcon ? View.INVISIBLE : View.VISIBLE);
        ivSelectNew.setVisibility(newIcon ? View.VISIBLE : View.INVISIBLE);
    }
}
