/*
 * Shows a prompt after an app is uninstalled, naming the app when known. Its confirm button opens
 * PhoneManagerActivity with intent_goto set to Clean and then finishes the host activity. The flow
 * matches AppInstallDialog: the name passes through fragment arguments, the view is built only
 * while the host is alive, cancelling is blocked for three seconds unless ConfigReader's feature
 * flag is set, and any dismissal finishes the host.
 */
package com.free.privacy.smart.clean.ui.appsListener.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.clean.config.ConfigReader;
import com.free.privacy.smart.clean.ui.main.PhoneManagerActivity;
import com.free.privacy.smart.clean.utils.PackageUtils;
import com.free.privacy.smart.clean.utils.logging.PermissionGuideReporter;

public class AppUnInstallDialog extends DialogFragment {

    private String appName;
    private Handler handler = new Handler();

    /**
     * A null name sets no arguments, so appName stays null and the generic uninstall text is
     * shown.
     */
    public static AppUnInstallDialog newInstance(String appName) {
        AppUnInstallDialog dialog = new AppUnInstallDialog();
        Bundle args = null;
        if (appName != null) {
            args = new Bundle();
            args.putString("appName", appName);
            dialog.setArguments(args);
        }

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {
            appName = getArguments().getString("appName");
        }
        AlertDialog.Builder builder = null;
        // The inflater and the builder below both need a live activity.
        if (!PackageUtils.isActivityDestroyed(getActivity()) && getFragmentManager() != null && !getFragmentManager().isDestroyed()) {
            builder = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View view = inflater.inflate(R.layout.dialog_uninstall_junk, null);
            ((TextView) view.findViewById(R.id.uninstall_content)).setText(buildMessage());
            builder.setView(view);
            LinearLayout linAdWrapper = (LinearLayout) view.findViewById(R.id.linAdWrapper);
            view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The host may be gone by click time, so it is checked again. State-loss
                    // dismissal avoids the exception thrown after state is saved.
                    if (!PackageUtils.isActivityDestroyed(getActivity())
                            && getFragmentManager() != null && !getFragmentManager().isDestroyed()) {
                        dismissAllowingStateLoss();
                    }
                }
            });
            // The confirm label is not set here, so the button keeps the text from the layout.
            view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!PackageUtils.isActivityDestroyed(getActivity())
                            && getFragmentManager() != null && !getFragmentManager().isDestroyed()) {
                        PermissionGuideReporter.sendSimpleEvent(getActivity(), "uninstall_junk_clean_click");
                        Intent intent = new Intent(getActivity(), PhoneManagerActivity.class);
                        intent.putExtra("intent_goto", "Clean");
                        intent.putExtra("entry_point", "uninstall_dialog");
                        // Lets the activity start from outside its task, and reuses an instance
                        // already on top.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        getActivity().startActivity(intent);
                        dismissAllowingStateLoss();
                        getActivity().finish();
                    }
                }
            });
            setupAdLayout(linAdWrapper);
        }
        // A host that is already going gets a plain dialog, as the fragment needs one to go on.
        return builder != null ? builder.create() : super.onCreateDialog(savedInstanceState);
    }

    private void setupAdLayout(ViewGroup linAdWrapper) {
        setCancelableDelayed(false);
    }

    // Blocks cancelling for three seconds unless the feature flag is set
    private void setCancelableDelayed(boolean cancel) {
        // With the flag set nothing changes, and the dialog keeps its default cancelable state.
        if (!ConfigReader.isFeatureEnabled()) {
            if (!cancel) {
                setCancelable(false);
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setCancelable(true);
                        }
                    }, 3000);
                }
            } else {
                setCancelable(true);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Every dismissal path ends here, closing the host activity if it is still alive.
        super.onDismiss(dialog);
        if (!PackageUtils.isActivityDestroyed(getActivity()) && getFragmentManager() != null && !getFragmentManager().isDestroyed()) {
            getActivity().finish();
        }
    }

    /**
     * Picks the named or the generic text first. Then, only when a name exists, it styles the
     * name's first occurrence with AlertHotInfo. For example, "Maps" found at index 4 gets a span
     * from 4 to 8, and a name not found gets no span.
     */
    private SpannableStringBuilder buildMessage() {

        TextAppearanceSpan spanAlert = new TextAppearanceSpan(getContext(), R.style.AlertHotInfo);

        SpannableStringBuilder message = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(appName)) {
            message.append((getResources().getString(R.string.dialog_app_uninstall_content, appName)));
        } else {
            message.append((getResources().getString(R.string.dialog_app_uninstall_noti)));
        }

        if (!TextUtils.isEmpty(appName)) {
            int start = message.toString().indexOf(appName);
            if (start >= 0) {
                message.setSpan(spanAlert, start, start + appName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return message;
    }
}
