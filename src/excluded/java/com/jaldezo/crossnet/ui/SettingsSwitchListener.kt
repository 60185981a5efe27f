/*
 * Handles two settings switches in SettingsActivity, chosen by kind. Kind 0 is the battery switch:
 * it logs the change, then calls requestIgnoreBatteryOptimization when turned on or
 * openBatterySettings when turned off. Any other kind is the verbose log switch: it logs the
 * change, stores it in cx_log_prefs, sets the in-memory flag, informs the native bridge, and then
 * re-applies log settings through settingsLogCoroutine.
 */
package com.jaldezo.crossnet.ui

import android.content.Context
import android.os.Bundle
import android.widget.CompoundButton
import com.github.kr328.clash.core.bridge.Bridge
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.launch

class SettingsSwitchListener(
    private val activity: SettingsActivity,
    private val kind: Int
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
        when (kind) {
            0 -> {
                val b = activity
                val isChecked = checked
                with(b) {
                    // While switchBattery is true the change is ignored entirely: no event is
                    // logged and neither battery method runs.
                    if (!switchBattery) {
                        val item = if (isChecked) "battery_on" else "battery_off"
                        FirebaseAnalytics.getInstance(applicationContext)
                            .logEvent("settings_item", Bundle().apply {
                                putString("item", item)
                            })
                        if (isChecked) {
                            requestIgnoreBatteryOptimization()
                        } else {
                            openBatterySettings()
                        }
                    }
                }
                return
            }
            else -> {
                val b = activity
                val isChecked = checked
                with(b) {
                    // The log switch is guarded by batteryUpdating; while it is true the change is
                    // neither logged nor stored.
                    if (batteryUpdating) {
                        return@with
                    }
                    val logItem = if (isChecked) "cx_log_on" else "cx_log_off"
                    FirebaseAnalytics.getInstance(applicationContext)
                        .logEvent("settings_item", Bundle().apply { putString("item", logItem) })
                    (applicationContext ?: b).getSharedPreferences(
                        "cx_log_prefs", Context.MODE_PRIVATE)
                        .edit().putBoolean("verbose_enabled", isChecked).apply()
                    com.bumptech.glide.d_2.verboseLogging = isChecked
                    // A failure in the native call is swallowed, so the stored preference and the
                    // d_2.verboseLogging flag still hold the new value.
                    runCatching {
                        Bridge.nativeSetAndroidLogEnabled(isChecked)
                    }
                    // Launched last in the activity's scope, after the preference, the in-memory
                    // flag and the native call have all been set.
                    scope.launch { settingsLogCoroutine(b) }
                }
                return
            }
        }
    }
}
