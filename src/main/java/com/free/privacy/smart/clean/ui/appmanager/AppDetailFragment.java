/*
 * Shows one app's details in a fragment whose arguments use "app_*" keys, as AppDetailActivity
 * builds them. onCreate copies the arguments into fields and resolves the icon before any view
 * exists. onCreateView then binds the views and writes those fields into them. The version is
 * optional, and its row is hidden when it is absent. The icon falls back to a bundled drawable
 * when no icon can be found.
 */
package com.free.privacy.smart.clean.ui.appmanager;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.clean.ui.base.BaseFragment;
import com.free.privacy.smart.clean.utils.log.Logger;

/**
 * A fragment representing a single Item detail screen.
 */
public class AppDetailFragment extends BaseFragment {

  @BindView(R.id.app_icon)
  ImageView iconImage;
  @BindView(R.id.app_name)
  TextView appNameView;
  @BindView(R.id.app_version)
  TextView versionView;
  @BindView(R.id.app_size)
  TextView sizeView;
  @BindView(R.id.app_package)
  TextView packageView;
  @BindView(R.id.app_date)
  TextView dateView;
  @BindView(R.id.version_container)
  LinearLayout versionContainer;

  String packageName;
  String appName;
  Drawable appIcon;
  String appSize;
  String appDate;
  String appVersion;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    loadArguments();
  }

  private void loadArguments() {
    // Only a present key sets appVersion; otherwise it stays null and initView hides the version
    // row.
    if (getArguments().containsKey("app_version")) {
      appVersion = getArguments().getString("app_version");
    }
    appName = getArguments().getString("app_name");
    packageName = getArguments().getString("app_package_name");
    // The icon is looked up only when a package key was passed, and a missing key or a failed
    // lookup leaves appIcon null so the fallback below applies.
    if (getArguments().containsKey("app_package_name")) {
      appIcon = getAppIcon(packageName);
    }
    if (appIcon == null) {
      appIcon = getResources().getDrawable(R.mipmap.sd_unavaliable);
    }
    appSize = getArguments().getString("app_size");
    appDate = getArguments().getString("app_date");
    Logger.debug("AppDetailFragment", "initData ------ Select APP:" + appName);
  }

  /**
   * Reads the icon through the application context's PackageManager, and returns null instead of
   * throwing when the package is not installed.
   */
  public Drawable getAppIcon(String packageName) {
    PackageManager pm = null;
    ApplicationInfo appInfo = null;
    try {
      pm = getContext().getApplicationContext().getPackageManager();
      appInfo = pm.getApplicationInfo(packageName, 0);
    } catch (PackageManager.NameNotFoundException e) {
      return null;
    }
    if (pm != null && appInfo != null) {
      return pm.getApplicationIcon(appInfo);
    }
    return null;

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View rootView = inflater.inflate(R.layout.item_detail, container, false);
    initView(rootView);
    return rootView;
  }

  private void initView(View rootView) {
    Logger.debug("AppDetailFragment", "initView");
    // The Unbinder is handed to BaseFragment so the bindings can be released with the view.
    setUnbinder(ButterKnife.bind(this, rootView));
    iconImage.setImageDrawable(appIcon);
    appNameView.setText(appName);
    if (appVersion != null) {
      versionView.setText(appVersion);
    } else {
      // INVISIBLE rather than GONE, so the empty row still takes its space and the rows below keep
      // their positions.
      versionContainer.setVisibility(View.INVISIBLE);
    }

    // Each line is a localized label with the raw argument value appended. For example, the size
    // label is followed by appSize exactly as passed in.
    String sizeRes = getResources().getString(R.string.app_mgr_app_size) + appSize;
    sizeView.setText(sizeRes);

    String dateRes = getResources().getString(R.string.app_mgr_app_date) + appDate;
    dateView.setText(dateRes);

    String packageRes = getResources().getString(R.string.app_mgr_app_package) + packageName;
    packageView.setText(packageRes);
  }
}
