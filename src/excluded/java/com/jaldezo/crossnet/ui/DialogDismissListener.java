/*
 * Dismiss callback that sets the given MainActivity's dialogShowing flag to false each time the
 * dialog it is registered on is dismissed, whatever caused the dismissal.
 */
package com.jaldezo.crossnet.ui;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final MainActivity activity;

    public DialogDismissListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        MainActivity mainActivity = activity;
        mainActivity.dialogShowing = false;
    }
}
