package com.free.privacy.smart.clean.ui.appmanager;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.clean.ui.base.ToolBarActivity;

/**
 * Shows one app's details by hosting AppDetailFragment. The package and label come from the
 * launching intent's "app_package_name" and "app_name" extras.
 */
public class AppDetailActivity extends ToolBarActivity {

  @BindView(R.id.detail_toolbar)
  Toolbar mToolbar;
  @BindView(R.id.fab)
  FloatingActionButton fab;
  String appName;
  String packageName;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.act_app_detail);
    // Extras must be read before initViews, which uses appName for the toolbar title and captures
    // packageName for the uninstall button.
    readIntentExtras();
    initViews();

    // savedInstanceState is non-null when there is fragment state
    // saved from previous configurations of this activity
    // (e.g. when rotating the screen from portrait to landscape).
    // In this case, the fragment will automatically be re-added
    // to its container so we don't need to manually add it.
    if (savedInstanceState == null) {
      // Create the detail fragment and add it to the activity
      // using a fragment transaction.
      Bundle arguments = new Bundle();
      arguments.putString("app_name", appName);
      arguments.putString("app_package_name", packageName);
      arguments.putString("app_size", getIntent().getStringExtra("app_size"));
      arguments.putString("app_date", getIntent().getStringExtra("app_date"));
      // The fragment hides its version row when "app_version" is absent, so the key is only copied
      // when the intent has it.
      if (getIntent().hasExtra("app_version")) {
        arguments.putString("app_version",
            getIntent().getStringExtra("app_version"));
      }
      AppDetailFragment fragment = new AppDetailFragment();
      fragment.setArguments(arguments);
      getSupportFragmentManager().beginTransaction()
          .add(R.id.item_detail_container, fragment)
          .commit();
    }
  }

  private void initViews() {
    ButterKnife.bind(this);
    if (appName != null) {
      setupToolbar(mToolbar, appName);
    } else {
      setupToolbar(mToolbar, getString(R.string.app_manager));
    }
    fab.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // packageName is read at click time and is null when the intent had no "app_package_name"
        // extra.
        UninstallLauncher.uninstall(AppDetailActivity.this, packageName);
      }
    });
  }

  private void readIntentExtras() {
    if (getIntent().hasExtra("app_package_name")) {
      packageName = getIntent().getStringExtra("app_package_name");
    }
    if (getIntent().hasExtra("app_name")) {
      appName = getIntent().getStringExtra("app_name");
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    // The toolbar's up arrow just closes this screen.
    if (id == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

}
