/*
 * Two confirmation prompts, one to delete and one to unhide, that differ only in their title and
 * message resources and share the button labels.
 */
package com.free.privacy.smart.clean.ui.privatePhoto.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.free.privacy.smart.applock.R;

/**
 * Yes/no dialogs. The positive button runs the supplied action on a new thread, so the action
 * posts its view changes back to the UI thread; the negative one only closes.
 */
public class ConfirmDialogs {

    /**
     * With a null onConfirmed, the positive button only closes the dialog.
     */
    public static void showDeleteConfirm(final Activity activity, final Runnable onConfirmed) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.safephoto_dialog_delete_title);
        builder.setMessage(R.string.safephoto_dialog_delete_message);
        builder.setPositiveButton(R.string.safephoto_dialog_positive_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // Dismissing before the thread starts closes the dialog at once, while the action
                // is still running.
                dialog.dismiss();
                if (onConfirmed != null) {
                    new Thread(onConfirmed).start();
                }
            }
        });
        builder.setNegativeButton(R.string.safephoto_dialog_negative_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
            }
        });
        // Showing a dialog over an activity that is finishing can throw, because its window is
        // going away, so in that case nothing is shown.
        if (!activity.isFinishing()) {
            builder.create().show();
        }
    }

    /**
     * Same flow as showDeleteConfirm, using the unhide title and message.
     */
    public static void showUnhideConfirm(final Activity activity, final Runnable onConfirmed) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.safephoto_dialog_unhide_title);
        builder.setMessage(R.string.safephoto_dialog_unhide_message);
        builder.setPositiveButton(R.string.safephoto_dialog_positive_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
                if (onConfirmed != null) {
                    new Thread(onConfirmed).start();
                }
            }
        });
        builder.setNegativeButton(R.string.safephoto_dialog_negative_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
            }
        });
        // The same finishing check as in showDeleteConfirm.
        if (!activity.isFinishing()) {
            builder.create().show();
        }
    }
}
