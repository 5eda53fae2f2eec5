/*
 * Fills and clears the view fields of AppDetailFragment for ButterKnife. The constructor looks up
 * each bound id under the given root view and casts the view to its field's type. unbind sets the
 * same fields back to null, so they cannot be used after it runs.
 */
package com.free.privacy.smart.clean.ui.appmanager;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.free.privacy.smart.applock.R;

public class AppDetailFragment_ViewBinding implements Unbinder {
  private AppDetailFragment target;

  @UiThread
  public AppDetailFragment_ViewBinding(AppDetailFragment target, View source) {
    this.target = target;

    // Each required lookup throws with the field's name when the id is missing from the layout or
    // the view has another type.
    target.iconImage = Utils.findRequiredViewAsType(source, R.id.app_icon, "field 'iconImage'", ImageView.class);
    target.appNameView = Utils.findRequiredViewAsType(source, R.id.app_name, "field 'appNameView'", TextView.class);
    target.versionView = Utils.findRequiredViewAsType(source, R.id.app_version, "field 'versionView'", TextView.class);
    target.sizeView = Utils.findRequiredViewAsType(source, R.id.app_size, "field 'sizeView'", TextView.class);
    target.packageView = Utils.findRequiredViewAsType(source, R.id.app_package, "field 'packageView'", TextView.class);
    target.dateView = Utils.findRequiredViewAsType(source, R.id.app_date, "field 'dateView'", TextView.class);
    target.versionContainer = Utils.findRequiredViewAsType(source, R.id.version_container, "field 'versionContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppDetailFragment target = this.target;
    // A second unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconImage = null;
    target.appNameView = null;
    target.versionView = null;
    target.sizeView = null;
    target.packageView = null;
    target.dateView = null;
    target.versionContainer = null;
  }
}
