/*
 * Handles two switches on MainActivity, chosen by kind. Kind 0 stores auto_connect in the shared
 * preferences from Registry and mirrors it in activity.autoConnect. Any other kind stores
 * sort_by_latency and re-sorts the server list. Both writes use apply, which saves in the
 * background.
 */
package com.jaldezo.crossnet.ui

import android.widget.CompoundButton
import prefs.SharedPrefsHolder
import store.Registry

internal class SwitchChangeListener(
    private val activity: MainActivity,
    private val kind: Int,
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(
        compoundButton: CompoundButton,
        isChecked: Boolean,
    ) {
        when (kind) {
            0 -> {
                //auto connect
                (Registry.current().holder as SharedPrefsHolder).prefs.edit()
                    .putBoolean("auto_connect", isChecked).apply()
                activity.autoConnect = isChecked
                return
            }

            else -> {
                // While suppressListener is set, the change is ignored entirely, so the switch can
                // be set from code without writing prefs or re-sorting.
                if (!activity.suppressListener) {
                    (Registry.current().holder as SharedPrefsHolder).prefs.edit()
                        .putBoolean("sort_by_latency", isChecked).apply()
                    val adapter = activity.serverListAdapter
                    // The list is rebuilt only on a real change, and switching on also scrolls the
                    // list to the top.
                    if (adapter.sortByLatency != isChecked) {
                        adapter.sortByLatency = isChecked
                        adapter.rebuild()
                    }
                    if (isChecked) {
                        activity.scrollServersToTop()
                    }
                }
                return
            }
        }
    }
}
