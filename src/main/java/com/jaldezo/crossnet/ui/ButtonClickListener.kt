/*
 * Handles two buttons by kind: kind 0 finishes the activity, and any other kind toggles between
 * denylisting every listed app and clearing the denylist. Each toggle writes the set under
 * "disallow_app" and updates the checkboxes and the button label. activity.pendingUpdate holds the
 * toggle state: true means every app is currently denylisted, so the next click clears the
 * denylist.
 */
package com.jaldezo.crossnet.ui

import android.view.View
import android.widget.Toast
import app.core.util.SnackbarUtils
import com.jaldezo.crossnet.R
import storage.SharedPrefsHolder
import storage.SharedPrefsHolder as ServerViewHolder
import toast.ToastHelper
import java.util.HashSet

class ButtonClickListener(
    val activity: AppActivity,
    val kind: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> activity.finish()
            else -> if (activity.pendingUpdate) {
                // "Proxy all": clear the denylist and check every app again
                (ServerViewHolder.getInstance().prefsHolder as SharedPrefsHolder).prefs
                    .edit().putStringSet("disallow_app", HashSet()).apply()
                activity.setAllChecked(true)
                activity.pendingUpdate = false
                activity.btnCloseAll.setText(R.string.close_all)
                // Any snackbar still showing is dismissed and its reference dropped, so a later
                // snackbar lookup doesn't find a stale one.
                SnackbarUtils.currentSnackbar?.get()?.dismiss()
                SnackbarUtils.currentSnackbar = null
                ToastHelper.show(Toast.LENGTH_SHORT, com.bumptech.glide.d_2.getString(R.string.exit_in_success))
            } else {
                // "Close all": denylist every listed app
                val denylist = HashSet<String>()
                // Apps with a null packageName are skipped, and a package listed twice is stored
                // once, since the set drops duplicates.
                activity.allApps.forEach { app ->
                    app.packageName?.let { denylist.add(it) }
                }
                // The same set instance is kept on the activity and written to the preferences.
                activity.selectedPackages = denylist
                (ServerViewHolder.getInstance().prefsHolder as SharedPrefsHolder).prefs
                    .edit().putStringSet("disallow_app", denylist).apply()
                activity.setAllChecked(false)
                activity.pendingUpdate = true
                activity.btnCloseAll.setText(R.string.proxy_all)
            }
        }
    }
}
