/*
 * An AlertDialog that only closes through its own controls, because touches outside it are set not
 * to cancel it.
 */
package com.free.privacy.smart.applock.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

public class CustomDialog extends AlertDialog {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
    }

    protected CustomDialog(Context context) {
        super(context);
    }
}
