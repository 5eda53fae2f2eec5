/*
 * Shows a prompt after an app install, naming the app when known. Its confirm button opens
 * PhoneManagerActivity with intent_goto set to Applock and then finishes the host activity. The
 * name passes through fragment arguments from newInstance into onCreateDialog, which builds the
 * view only while the host activity and fragment manager are alive. Cancelling is blocked for the
 * first three seconds unless ConfigReader's feature flag is set, and any dismissal finishes the
 * host.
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

public class AppInstallDialog extends DialogFragment {

    private String appName;
    /**
     * Created with the fragment, so it runs on the constructing thread's Looper; it times the
     * delayed setCancelable(true).
     */
    private Handler handler = new Handler();

    /**
     * A null name sets no arguments, so onCreateDialog leaves appName null and buildMessage falls
     * back to the generic text.
     */
    public static AppInstallDialog newInstance(String appName) {
        AppInstallDialog dialog = new AppInstallDialog();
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
        // Everything below needs a live activity for the inflater and the builder.
        if (!PackageUtils.isActivityDestroyed(getActivity())
                && getFragmentManager() != null && !getFragmentManager().isDestroyed()) {
            builder = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View view = inflater.inflate(R.layout.dialog_install_applock, null);
            ((TextView) view.findViewById(R.id.item_content)).setText(buildMessage());
            LinearLayout linAdWrapper = (LinearLayout) view.findViewById(R.id.linAdWrapper);
            builder.setView(view);

            TextView btnGo = (TextView) view.findViewById(R.id.btn_confirm);
            btnGo.setText(R.string.dialog_app_install_ok);
            view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked again at click time because the host may be gone by now. Dismissing
                    // with state loss avoids the exception a plain dismiss throws after
                    // onSaveInstanceState.
                    if (!PackageUtils.isActivityDestroyed(getActivity())
                            && getFragmentManager() != null && !getFragmentManager().isDestroyed()) {
                        dismissAllowingStateLoss();
                    }
                }
            });

            btnGo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!PackageUtils.isActivityDestroyed(getActivity())
                            && getFragmentManager() != null && !getFragmentManager().isDestroyed()) {
                        PermissionGuideReporter.sendSimpleEvent(getActivity(), "install_applock_protect_click");
                        Intent intent = new Intent(getActivity(), PhoneManagerActivity.class);
                        intent.putExtra("intent_goto", "Applock");
                        intent.putExtra("entry_point", "install_dialog");
                        // NEW_TASK lets the activity start from a context outside its task, and
                        // SINGLE_TOP reuses an instance already on top rather than stacking
                        // another.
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
        if (!ConfigReader.isFeatureEnabled()) {
            // false blocks cancelling now, and the handler lifts the block 3000 ms later; true
            // allows cancelling at once.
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
        // Any dismissal, by a button or by back once cancelling is allowed, finishes the host
        // activity if it is still alive.
        super.onDismiss(dialog);
        if (!PackageUtils.isActivityDestroyed(getActivity()) && getFragmentManager() != null && !getFragmentManager().isDestroyed()) {
            getActivity().finish();
        }
    }

    /**
     * Styles the first occurrence of appName in the formatted text with AlertHotInfo. For example,
     * a name "Notes" found at index 8 gets a span from 8 to 13. With INCLUSIVE_EXCLUSIVE, text
     * inserted at the span's start joins the span, but text at its end does not.
     */
    private SpannableStringBuilder buildMessage() {

        TextAppearanceSpan spanAlert = new TextAppearanceSpan(getContext(), R.style.AlertHotInfo);

        SpannableStringBuilder message = new SpannableStringBuilder();

        if (!TextUtils.isEmpty(appName)) {
            message.append((getResources().getString(R.string.dialog_app_install_content, appName)));
            // Returns -1 when the formatted string lacks the name, for instance if the resource
            // has no placeholder; then no span is set.
            int start = message.toString().indexOf(appName);
            if (start >= 0) {
                message.setSpan(spanAlert, start,
                        start + appName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        } else {
            message.append((getResources().getString(R.string.dialog_app_install_noti)));
        }
        return message;
    }
}
