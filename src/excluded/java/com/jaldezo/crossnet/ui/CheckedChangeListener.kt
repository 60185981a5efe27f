/*
 * Routes a compound button's checked change according to kind. Kind 0 stores the new state under
 * the "intelligent" preference and confirms it with a snackbar. Kind 1 logs the Wi-Fi sharing
 * toggle to Firebase Analytics, then either requests permissions before starting sharing or stops
 * sharing on a coroutine. Any other kind passes the event on to a listener taken from a Chip.
 * Because target is cast on every change, a target whose type doesn't match kind throws
 * ClassCastException at the first toggle, not at construction.
 */
package com.jaldezo.crossnet.ui

import android.os.Build
import android.view.KeyEvent
import android.widget.CompoundButton
import androidx.core.os.bundleOf
import app.core.util.SnackbarUtils
import app.handlers.ServerViewHolder
import com.google.android.material.chip.Chip
import com.google.firebase.analytics.FirebaseAnalytics
import com.jaldezo.crossnet.R
import helper.PermissionRequest
import kotlinx.coroutines.launch
import storage.SharedPrefsHolder

class CheckedChangeListener(
    val target: KeyEvent.Callback,
    val kind: Int,
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
        when (kind) {
            0 -> {
                // Saves the intelligent mode switch and confirms it in a snackbar.
                val activity = target as AppActivity
                (ServerViewHolder.getInstance().prefsHolder as SharedPrefsHolder).prefs
                    .edit().putBoolean("intelligent", checked).apply()
                // The snackbar appears only when a parent is found for activity.checkBox;
                // otherwise the preference is still saved, just without confirmation.
                SnackbarUtils.findSnackbarParent(activity.checkBox)?.let { root ->
                    SnackbarUtils.showMessage(root, root.context.getString(R.string.str_setting_success))
                }
            }
            1 -> {
                // Enabling Wi-Fi sharing asks for the needed permissions first; disabling it stops sharing.
                val proxyActivity = target as ProxyActivity

                // The event is logged before branching, so both switching on and switching off are
                // recorded, even if permission is later refused.
                FirebaseAnalytics.getInstance(proxyActivity.applicationContext)
                    .logEvent("wifi_share_toggle", bundleOf("enabled" to checked))

                if (checked) {
                    // On API 33 (TIRAMISU) and later, NEARBY_WIFI_DEVICES is requested; older
                    // versions ask for coarse and fine location instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        val request = PermissionRequest()
                        request.permissions = arrayOf("android.permission.NEARBY_WIFI_DEVICES")
                        PermissionRequest.current = request
                        // startWifiShare is not called directly here; it runs only from the
                        // request's callback.
                        request.callback = { proxyActivity.startWifiShare() }
                        request.request()
                    } else {
                        val request = PermissionRequest()
                        request.permissions = arrayOf(
                            "android.permission.ACCESS_COARSE_LOCATION",
                            "android.permission.ACCESS_FINE_LOCATION"
                        )
                        PermissionRequest.current = request
                        request.callback = { proxyActivity.startWifiShare() }
                        request.request()
                    }
                } else {
                    // Stopping asks for no permission and runs in the activity's coroutine scope,
                    // so it may finish after this listener returns.
                    proxyActivity.scope.launch { proxyActivity.stopWifiShare() }
                }
            }
            else -> {
                // Forwards the change to the chip's own listener.
                val raw = (target as Chip).D
                // If the chip holds no listener, the change is dropped.
                raw?.onCheckedChanged(button, checked)
            }
        }
    }
}
