/*
 * Runs one of two jobs for MainActivity, chosen by mode. Mode 0 is a self-repeating step that
 * rotates the city shown in the loading overlay, posting itself again on mainHandler. Any other
 * mode submits a task to the activity's executor when connected.
 */
package com.jaldezo.crossnet.ui

import android.widget.TextView
import com.jaldezo.crossnet.R

class ScanLoadingRunnable(
    private val activity: MainActivity,
    private val mode: Int
) : Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                // The loop ends by not reposting: a missing or hidden overlay stops it, and so
                // does having no labels at all.
                val view = activity.loadingOverlay ?: return
                if (view.visibility != android.view.View.VISIBLE) {
                    return
                }
                val scanCities = activity.serverLabels()
                var citys = scanCities
                // When serverLabels is empty, the loading_scan_status array is used instead.
                if (citys.isEmpty()) {
                    val array = activity.resources.getStringArray(R.array.loading_scan_status)
                    citys = array.toList()
                }
                if (citys.isEmpty()) {
                    return
                }

                // The index advances before it is read and wraps at the list size. With 3 labels,
                // index 2 becomes 0.
                activity.scanStatusIndex = (activity.scanStatusIndex + 1) % citys.size
                view.findViewById<TextView>(R.id.tv_loading_scan)?.text =
                    activity.getString(
                        R.string.scanning_city,
                        citys[activity.scanStatusIndex]
                    )

                // Server labels rotate every 900 ms, the resource fallback every 1400 ms.
                val delay = if (scanCities.isNotEmpty()) 900L else 1400L
                activity.mainHandler.postDelayed(this, delay)
            }
            else -> {
                // Nothing is submitted while the activity is not connected. The runnable itself is
                // passed into p_2 along with the activity and the number 5.
                if (activity.isConnected) {
                    activity.executor.execute(
                        androidx.activity.p_2(activity, 5, this)
                    )
                }
            }
        }
    }
}
