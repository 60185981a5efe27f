/*
 * Handles two ProxyActivity taps chosen by mode: 0 closes the activity, and any other value turns
 * switchEnable on.
 */
package com.jaldezo.crossnet.ui

import android.view.View

class ProxyClickListener(
    private val activity: ProxyActivity,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (mode) {
            0 -> activity.finish()
            else -> {
                // This only turns the switch on, never off. A switch that is already checked is
                // left alone.
                if (!activity.switchEnable.isChecked) {
                    activity.switchEnable.isChecked = true
                }
            }
        }
    }
}
