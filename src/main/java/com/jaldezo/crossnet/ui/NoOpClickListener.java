/*
 * Dialog click listener that does nothing, for buttons that need a listener object but no action.
 */
package com.jaldezo.crossnet.ui;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
