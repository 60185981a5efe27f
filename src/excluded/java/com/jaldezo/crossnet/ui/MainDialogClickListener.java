/*
 * Dialog button handler for MainActivity, with mode choosing the action. Mode 0 opens this app's
 * details page in the system settings. Any other mode sets stopRequested, clears connecting,
 * resets state, cancels tasks, drops the pending handler task and refreshes the UI.
 */
package com.jaldezo.crossnet.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import kotlin.Unit;

public final class MainDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final MainActivity activity;

    public MainDialogClickListener(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface di, int which) {
        int mode = this.mode;
        MainActivity activity = this.activity;
        switch (mode) {
            case 0: {
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                // startActivity can throw when nothing handles the settings intent; the throwable
                // is handed to w9.a_2.b instead of propagating out of onClick.
                try {
                    activity.startActivity(intent);
                    Unit unit = Unit.INSTANCE;
                } catch (Throwable e) {
                    w9.a_2.b(e);
                }
                return;
            }
            default: {
                MainActivity mainActivity = activity;
                mainActivity.stopRequested = true;
                mainActivity.connecting = false;
                mainActivity.resetState();
                mainActivity.cancelTasks();
                // removeCallbacks drops any queued post of pendingTask, so a delayed task
                // scheduled earlier does not run after this stop.
                mainActivity.handler.removeCallbacks(mainActivity.pendingTask);
                mainActivity.updateUi();
            }
        }
    }
}
