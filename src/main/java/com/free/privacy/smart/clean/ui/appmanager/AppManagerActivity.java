/*
 * Lists installed apps through AppListAdapter, lets the user pick a sort mode and uninstalls the
 * selected apps one after another. The list stays hidden behind a progress bar until the adapter's
 * load callback fades it in and shows the uninstall button. The sort mode is kept in Settings2 and
 * passed to the adapter on every resume and menu choice. The selection lives in the shared
 * AppStateNotifier. uninstallFirstApp launches the first selected package, and onActivityResult
 * updates the selection and starts the next one, so the chain ends when the selection is empty.
 * Tapping a row opens AppDetailDialog.
 */
package com.free.privacy.smart.clean.ui.appmanager;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.clean.data.settings.Settings2;
import com.free.privacy.smart.clean.ui.appmanager.data.AppEntry;
import com.free.privacy.smart.clean.ui.appmanager.data.AppStateManager;
import com.free.privacy.smart.clean.ui.appmanager.data.AppStateNotifier;
import com.free.privacy.smart.clean.ui.appmanager.callback.AppInfoCallback;
import com.free.privacy.smart.clean.ui.appmanager.callback.SimpleCallback;
import com.free.privacy.smart.clean.ui.appmanager.callback.RefreshCallback;
import com.free.privacy.smart.clean.ui.base.ToolBarActivity;
import com.free.privacy.smart.clean.utils.DpUtils;
import com.free.privacy.smart.clean.utils.PermissionUtils;
import com.free.privacy.smart.clean.utils.log.Logger;

import java.util.ArrayList;

public class AppManagerActivity extends ToolBarActivity implements RefreshCallback {

  @BindView(R.id.toolbar)
  Toolbar mToolbar;
  @BindView(R.id.progress) // 加载进度
  ProgressBar progressBar;
  @BindView(R.id.uninstall_btn)
  View unInstallBtn;
  @BindView(R.id.native_ad_banner)
  RelativeLayout mAdContainer;

  private AppListAdapter listAdapter;
  /**
   * Sort mode: 0 size, 1 date, 2 name, 3 frequency, as set in onOptionsItemSelected.
   */
  private int filterMode;

  /**
   * Package whose uninstall is in progress; onActivityResult uses it to update the selection.
   */
  private String selectedPackage;
  private ArrayList<String> packageNames;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.act_app_manager);
    loadFilterMode();
    initViews();
    initAdBanner();
  }

  private void initAdBanner() {
    RelativeLayout adContainer = mAdContainer;
  }


  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_app_sort, menu);
    return true;
  }

  @Override
  public boolean onMenuOpened(int featureId, Menu menu) {
    if (menu != null) {
      // Applies only when the inflated sort menu has exactly four items. The third item is hidden
      // on Android O or later without usage-stats permission and shown otherwise, and the fourth
      // is always hidden.
      if (menu.size() == 4) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !PermissionUtils.hasUsageStatsPermission(this)) {
          menu.getItem(2).setVisible(false);
        } else {
          menu.getItem(2).setVisible(true);
        }
        menu.getItem(3).setVisible(false);
      }
    }
    return super.onMenuOpened(featureId, menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    super.onOptionsItemSelected(item);
    int newMode;
    switch (item.getItemId()) {
      case R.id.sort_frequency:
        newMode = 3;
        break;
      case R.id.sort_date:
        newMode = 1;
        break;
      case R.id.sort_name:
        newMode = 2;
        break;
      case R.id.sort_size:
        newMode = 0;
        break;
      default:
        // 4 marks an item that is not a sort option. It is never stored, and the method returns
        // false, so the event is not consumed.
        newMode = 4;
    }
    if (newMode == 4) {
      return false;
    }
    filterMode = newMode;
    // Saved before the adapter reloads, so the choice survives restarts; loadFilterMode reads it
    // back.
    Settings2.getInstance().putInt("settings_filter_mode", filterMode);
    listAdapter.onResume(filterMode);
    return true;
  }

  private void loadFilterMode() {
    // Falls back to 1, the mode the date item selects, when nothing has been saved.
    filterMode = Settings2.getInstance().getInt("settings_filter_mode", 1);
  }

  private void initViews() {
    ButterKnife.bind(this);
    setupToolbar(mToolbar, getString(R.string.app_manager));
    if (unInstallBtn != null) {
      unInstallBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          uninstallFirstApp();
        }
      });
    }
    RecyclerView recyclerView = (RecyclerView) findViewById(R.id.item_list);
    assert recyclerView != null;
    setupRecyclerView(recyclerView);
  }

  /**
   * Reads the selection again on each call, so after the previous package was removed or
   * deselected the next one is at index 0. With [a, b] selected, a is launched first. If that
   * succeeds, a is removed and b is launched. If b is then cancelled, it is deselected, the list
   * is empty and the method returns.
   */
  public void uninstallFirstApp() {
    packageNames = AppStateNotifier.getInstance(this).getSelectedPackages();
    if (packageNames.isEmpty()) {
      return;
    }
    selectedPackage = packageNames.get(0);
    UninstallLauncher.uninstall(this, selectedPackage);
  }

  private void setupRecyclerView(final RecyclerView recyclerView) {
    // The adapter is created once and reused when this method runs again.
    if (listAdapter == null) {
      AppStateManager stateManager = AppStateManager.getInstance(getApplication());
      listAdapter = new AppListAdapter(stateManager, this, filterMode, this);
    }
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
      @Override
      public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Only the last row gets a 60 dp bottom offset, which leaves room below the final item;
        // every other row gets zero.
        outRect.bottom = (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) ? DpUtils.dpToPx(AppManagerActivity.this, 60) : 0;
      }
    });
    recyclerView.setAdapter(listAdapter);
    // Hidden until the adapter reports a finished load. onLoaded then fades the progress bar out,
    // fades the list in and shows the uninstall button.
    recyclerView.setVisibility(View.GONE);
    listAdapter.setLoadListener(new SimpleCallback() {
      @Override
      public void onLoaded() {
        Logger.debug("AppManagerActivity", "APP LIST LOAD FINISH");
        toggleLoading(progressBar, recyclerView, true, true);
        if (unInstallBtn != null) {
          unInstallBtn.setVisibility(View.VISIBLE);
        }
      }
    });

    listAdapter.setItemClickListener(itemClickListener);
  }


  @Override
  public void onResume() {
    super.onResume();
    listAdapter.onResume(filterMode);
  }

  private AppInfoCallback itemClickListener = new AppInfoCallback() {
    @Override
    public void onAppClick(final AppEntry app) {
      // Keeps the dialog from being shown on an activity that is already finishing.
      if (isFinishing()) {
        return;
      }
      String version = null;
      try {
        version = getPackageManager().getPackageInfo(app.info.packageName, 0).versionName;
      } catch (PackageManager.NameNotFoundException e) {
        Logger.error("AppManagerActivity", "get version name exception:" + e.toString());
      }
      AppDetailDialog detailDialog = new AppDetailDialog();
      Bundle bundle = new Bundle();
      bundle.putString("extra_app_version", version);
      bundle.putString("extra_app_name", app.label);
      bundle.putString("extra_app_date", app.installDate);
      bundle.putString("extra_app_size", app.sizeText);
      bundle.putString("extra_app_package", app.info.packageName);
      detailDialog.setArguments(bundle);
      detailDialog.show(getSupportFragmentManager(), "AppManagerActivity");
    }
  };

  @Override
  public void onPause() {
    super.onPause();
    Logger.debug("AppManagerActivity", "onPause");
    if (listAdapter != null) {
      listAdapter.onPause();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    Logger.debug("AppManagerActivity", "onDestroy");
    if (listAdapter != null) {
      listAdapter.onRelease();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // RESULT_OK removes the package from AppStateNotifier, while cancel and RESULT_FIRST_USER only
    // deselect it; each then calls uninstallFirstApp to continue. Any other result code ends the
    // chain.
    if (requestCode == UninstallLauncher.REQUEST_CODE) {
      if (resultCode == RESULT_OK) {
        AppStateNotifier.getInstance(this).removePackage(selectedPackage);
        uninstallFirstApp();
      } else if (resultCode == RESULT_CANCELED) {
        AppStateNotifier.getInstance(this).deselectPackage(selectedPackage);
        uninstallFirstApp();
      } else if (resultCode == RESULT_FIRST_USER) {
        AppStateNotifier.getInstance(this).deselectPackage(selectedPackage);
        uninstallFirstApp();
      }
    }
  }

  /**
   * Shows one view and hides the other, because the loading view always gets the opposite
   * visibility of the content view.
   */
  private void toggleLoading(View loadingView, View contentView, boolean showContent, boolean animate) {
    setViewVisible(loadingView, !showContent, animate);
    setViewVisible(contentView, showContent, animate);
  }

  private void setViewVisible(final View view, boolean visible, boolean animate) {
    if (animate) {
      // A fade-in makes the view visible before it starts so the animation can be seen. A fade-out
      // hides the view only in onAnimationEnd, so it stays on screen while it fades.
      Animation animation = AnimationUtils.loadAnimation(view.getContext(), visible ? android.R.anim.fade_in : android.R.anim.fade_out);
      if (visible) {
        view.setVisibility(View.VISIBLE);
      } else {
        animation.setAnimationListener(new Animation.AnimationListener() {
          @Override
          public void onAnimationStart(Animation animation) {

          }

          @Override
          public void onAnimationEnd(Animation animation) {
            view.setVisibility(View.INVISIBLE);
          }

          @Override
          public void onAnimationRepeat(Animation animation) {
          }
        });
      }
      view.startAnimation(animation);
    } else {
      // Any running fade is cleared before the visibility is set directly.
      view.clearAnimation();
      view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
  }

  /**
   * 更新“Uninstall”按钮的enable状态。
   */
  @Override
  public void onFinish() {
    if (unInstallBtn != null) {
      // An empty selection disables the button.
      unInstallBtn.setEnabled(AppStateNotifier.getInstance(this).getSelectedPackages().size() > 0);
    }
  }

}
