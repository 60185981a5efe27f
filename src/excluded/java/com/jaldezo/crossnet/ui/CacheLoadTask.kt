/*
 * Runs one of several MainActivity actions chosen by the integer kind, so one function object can
 * serve as many different callbacks. Kinds 0, 8 and any kind above 8 log the current node count to
 * Firebase Analytics and then run kind 2, which rebinds the LAN share UI on the main thread. That
 * follow-up runs at once when InitGate.initialized is set; otherwise it is added to
 * InitGate.pending under its lock and InitGate.start is called. Kinds 4 and 6 do nothing once the
 * activity is finishing.
 */
package com.jaldezo.crossnet.ui

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import startup.InitGate

internal class CacheLoadTask(
    private val activity: MainActivity,
    private val kind: Int,
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> return reportCacheLoad()
            1 -> {
                // The flag is set before refreshServers runs, so it is already true during that
                // call.
                activity.pendingReload = true
                activity.refreshServers()
                return
            }

            2 -> {
                // invoke gives no thread guarantee of its own, so UI work is posted with
                // runOnUiThread.
                activity.runOnUiThread { activity.bindLanShareUi() }
                return
            }

            3 -> {
                activity.runOnUiThread { activity.updateSpeedLabels() }
                return
            }

            4 -> {
                if (!activity.isFinishing) {
                    activity.onLoadComplete()
                }
                return
            }

            5 -> {
                activity.loadItems("servers")
                return
            }

            6 -> {
                if (!activity.isFinishing) {
                    activity.pendingServer = null
                    // Clears the pending server and calls dismissCurrent with a null argument, but
                    // only when a dialog is open.
                    if (activity.currentDialog != null) activity.dismissCurrent(null)
                }
                return
            }

            7 -> {
                activity.pendingReload = true
                activity.refreshServers()
                return
            }

            8 -> return reportLoadSuccess()
            else -> {
                // Any kind outside 0 to 8 lands here and logs nodes_load_success.
                val nodes = activity.nodes.size
                val bundle = Bundle()
                bundle.putInt("node_count", nodes)
                FirebaseAnalytics.getInstance(activity.applicationContext)
                    .logEvent("nodes_load_success", bundle)
                // Run now if initialization is done, otherwise queue until it is.
                val task = CacheLoadTask(activity, 2)
                if (InitGate.initialized.get()) {
                    task.invoke()
                } else {
                    // Adding under the lock on pending keeps concurrent adds to the queue from
                    // interleaving.
                    synchronized(InitGate.pending) {
                        InitGate.pending.add(task)
                    }
                    InitGate.start(activity)
                }
                return
            }
        }
    }

    /**
     * Logs nodes_load_cache with the node count, then runs kind 2 now or queues it until InitGate
     * reports initialization.
     */
    private fun reportCacheLoad() {
        val nodes = activity.nodes.size
        val bundle = Bundle()
        bundle.putInt("node_count", nodes)
        FirebaseAnalytics.getInstance(activity.applicationContext)
            .logEvent("nodes_load_cache", bundle)
        val task = CacheLoadTask(activity, 2)
        if (InitGate.initialized.get()) {
            task.invoke()
        } else {
            synchronized(InitGate.pending) {
                InitGate.pending.add(task)
            }
            InitGate.start(activity)
        }
    }

    /**
     * Same as reportCacheLoad but logs nodes_load_success, so the two load paths can be told apart
     * in analytics.
     */
    private fun reportLoadSuccess() {
        val nodes = activity.nodes.size
        val bundle = Bundle()
        bundle.putInt("node_count", nodes)
        FirebaseAnalytics.getInstance(activity.applicationContext)
            .logEvent("nodes_load_success", bundle)
        val task = CacheLoadTask(activity, 2)
        if (InitGate.initialized.get()) {
            task.invoke()
        } else {
            synchronized(InitGate.pending) {
                InitGate.pending.add(task)
            }
            InitGate.start(activity)
        }
    }

}
