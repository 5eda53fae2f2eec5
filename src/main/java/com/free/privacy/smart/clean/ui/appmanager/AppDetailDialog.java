/*
 * Shows a no-title, cancelable dialog with one app's icon, version, name, install date and size,
 * read from "extra_app_*" arguments like those AppManagerActivity puts in its bundle. onCreateView
 * only inflates and finds the views, and onViewCreated fills them and wires the two buttons, so
 * the arguments must be set before the dialog is shown. The icon is looked up from the package
 * name at display time, and onResume fixes the window size.
 */
package com.free.privacy.smart.clean.ui.appmanager;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.clean.utils.DpUtils;

public class AppDetailDialog extends DialogFragment {

  private static final String TAG = "AppDetailDialog";

  private ImageView iconImage;
  private TextView versionView;
  private TextView fileNameView;
  private TextView dateView;
  private TextView sizeView;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // STYLE_NO_TITLE drops the platform title bar, and the RatingDialog theme supplies the rest of
    // the look.
    setStyle(DialogFragment.STYLE_NO_TITLE,R.style.RatingDialog);
    setCancelable(true);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.diag_app_detail , null);
    iconImage = (ImageView) v.findViewById(R.id.iv_app_icon);
    versionView = (TextView) v.findViewById(R.id.tvVersion1);
    fileNameView = (TextView) v.findViewById(R.id.tvFileName1);
    dateView = (TextView) v.findViewById(R.id.tvDate1);
    sizeView = (TextView) v.findViewById(R.id.tvAppSize);
    return v;
  }

  @Override
  public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Kept final so the uninstall click listener below can use it.
    final String packageName = getArguments().getString("extra_app_package");
    iconImage.setImageDrawable(loadAppIcon(packageName));
    versionView.setText(getArguments().getString("extra_app_version"));
    fileNameView.setText(getArguments().getString("extra_app_name"));
    dateView.setText(getArguments().getString("extra_app_date"));
    sizeView.setText(getArguments().getString("extra_app_size"));

    getView().findViewById(R.id.tvCancel1).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });

    getView().findViewById(R.id.tvView1).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        UninstallLauncher.uninstall(getActivity(), packageName);
        // The dialog closes right away and does not wait for the uninstall outcome.
        dismiss();
      }
    });
  }

  /**
   * Returns null when the package is not installed or any lookup step throws, which leaves the
   * ImageView with no image.
   */
  private Drawable loadAppIcon(String packageName) {
    try {
      PackageManager pm = getActivity().getPackageManager();
      ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
      if (appInfo != null) {
        return pm.getApplicationIcon(appInfo);
      }
    } catch (Exception e) {
      return null;
    }
    return null;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Any failure here, such as a missing dialog or window, is swallowed and the dialog keeps its
    // default size.
    try {
      WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
      // Converted from dp, so 280 by 248 dp gives the same physical size on every screen density.
      params.width = DpUtils.dpToPx(getActivity(),280);
      params.height = DpUtils.dpToPx(getActivity(),248);
      getDialog().getWindow().setAttributes(params);
    } catch (Exception e) {
      //ignore
    }
  }
}
