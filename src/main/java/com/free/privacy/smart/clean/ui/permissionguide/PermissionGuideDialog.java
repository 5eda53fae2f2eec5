/*
 * Shows the permission guide as a dialog fragment whose text and image depend on the guide info's
 * feature value. newInstance stores the info in the fragment arguments. onCreateDialog reads it
 * back, inflates the dialog layout, binds its views and fills them, and the host receives
 * dismissal and enable taps through the Listener interface. The back key dismisses the dialog even
 * though the host makes it non-cancelable, and onDestroyView releases the view bindings.
 */
package com.free.privacy.smart.clean.ui.permissionguide;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.free.privacy.smart.applock.R;
import com.free.privacy.smart.clean.data.permissionguide.PermissionGuideInfo;

/**
 * Dialog to guide user to grant permissions
 */
public class PermissionGuideDialog extends DialogFragment {
    public static final String TAG = "PermissionGuideDialog";

    @BindView(R.id.tv_msg1) TextView tv_msg1;
    @BindView(R.id.tv_msg2) TextView tv_msg2;
    @BindView(R.id.iv_top) ImageView iv_top;

    private Unbinder unbinder;

    /**
     * Not saved in the arguments, so a fragment recreated by the system has no listener until
     * setListener is called again; each callback checks for null.
     */
    private Listener listener;
    private PermissionGuideInfo guideInfo;

    public static PermissionGuideDialog newInstance(PermissionGuideInfo guideInfo) {
        PermissionGuideDialog dialog = new PermissionGuideDialog();

        Bundle args = new Bundle();
        // Arguments stay with the fragment's state, so onCreateDialog finds the info after a
        // recreation as well.
        args.putParcelable("permission_guide_info", guideInfo);
        dialog.setArguments(args);

        return dialog;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The title feature is removed here, before the dialog is first shown, because
        // requestFeature throws once the window's content has been added.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        super.onActivityCreated(savedInstanceState);

        // make the background of the dialog window transparent
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // make the dialog dismiss on back press
        getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();

                return true; // return true so that further back process won't be performed
            }

            return false;
        });

        // The default returns null, so the dialog's content comes only from onCreateDialog.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments are null only for a fragment built without newInstance; guideInfo then stays
        // null and bindContent leaves the layout's defaults.
        if (getArguments() != null) {
            guideInfo = getArguments().getParcelable("permission_guide_info");
        }

        AlertDialog.Builder builder = null;
        // If the host is finishing or the fragment manager is destroyed, no builder is made and a
        // plain dialog is returned, as onCreateView and onActivityCreated need one.
        if (getActivity() != null && !getActivity().isFinishing() && getFragmentManager() != null && !getFragmentManager().isDestroyed()) {
            builder = new AlertDialog.Builder(getActivity());

            View view = getActivity().getLayoutInflater().inflate(R.layout.dlg_permission_guide, null);

            // bindContent writes to these fields, so binding must come before it.
            unbinder = ButterKnife.bind(this, view);

            bindContent();
            builder.setView(view);
        }

        return builder != null ? builder.create() : super.onCreateDialog(savedInstanceState);
    }

    private void bindContent() {
        if (guideInfo != null) {
            // Values 0 to 5 set the image and both messages; 5 reuses the app-lock texts with a
            // different image, and other values leave the layout's defaults.
            switch (guideInfo.feature) {
                case 0:
                    iv_top.setImageResource(R.mipmap.permission_guide_dialog_top_notif_clean);
                    tv_msg1.setText(R.string.permission_guide_dialog_notif_clean_msg1);
                    tv_msg2.setText(R.string.permission_guide_dialog_notif_clean_msg2);
                    break;
                case 1:
                    iv_top.setImageResource(R.mipmap.permission_guide_dialog_top_applock);
                    tv_msg1.setText(R.string.permission_guide_dialog_applock_msg1);
                    tv_msg2.setText(R.string.permission_guide_dialog_applock_msg2);
                    break;
                case 2:
                    iv_top.setImageResource(R.mipmap.permission_guide_dialog_top_junk_clean);
                    tv_msg1.setText(R.string.permission_guide_dialog_junk_file_msg1);
                    tv_msg2.setText(R.string.permission_guide_dialog_junk_file_msg2);
                    break;
                case 3:
                    iv_top.setImageResource(R.mipmap.permission_guide_dialog_top_boost);
                    tv_msg1.setText(R.string.permission_guide_dialog_boost_msg1);
                    tv_msg2.setText(R.string.permission_guide_dialog_boost_msg2);
                    break;
                case 4:
                    iv_top.setImageResource(R.mipmap.permission_guide_dialog_top_cpu_cooler);
                    tv_msg1.setText(R.string.permission_guide_dialog_cpu_cooler_msg1);
                    tv_msg2.setText(R.string.permission_guide_dialog_cpu_cooler_msg2);
                    break;
                case 5:
                    iv_top.setImageResource(R.mipmap.permission_guide_dialog_applock_home);
                    tv_msg1.setText(R.string.permission_guide_dialog_applock_msg1);
                    tv_msg2.setText(R.string.permission_guide_dialog_applock_msg2);
                    break;
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Each dismissal, whether by cancel, the back key or the host, is reported;
        // PermissionGuideActivity finishes itself in response.
        if (listener != null) {
            listener.onGuideDismissed();
        }
    }

    // In a Fragment the view bindings are released in onDestroyView()
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // unbinder is null when onCreateDialog returned the plain dialog.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @OnClick(R.id.btn_cancel) public void onCancelClick(View v) {
        // Dismissing reaches onDismiss, so cancel also ends the host activity when it is
        // PermissionGuideActivity.
        dismiss();
    }

    @OnClick(R.id.btn_enable) public void onEnableClick(View v) {
        // Only forwards the tap; the dialog stays open while the host opens the settings screen.
        if (listener != null) {
            listener.onDialogEnableClick(v);
        }
    }

    /**
     * Implemented by the host to end itself on dismissal and to run its own enable flow.
     */
    public interface Listener {
        void onGuideDismissed();
        void onDialogEnableClick(View v);
    }
}
