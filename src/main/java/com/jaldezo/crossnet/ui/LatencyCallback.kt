/*
 * Receives a latency result for a server id and pushes it into MainActivity, doing nothing once
 * the activity is finishing. Both arguments arrive untyped and are cast to Long and Int, so
 * callers must pass those boxed types.
 */
package com.jaldezo.crossnet.ui

import com.jaldezo.crossnet.R

/**
 * Both kinds refresh the server row and call updateSmartLatency. Only kind 0 also updates the
 * latency label for the selected server.
 */
class LatencyCallback(
    private val activity: MainActivity,
    private val kind: Int
) : Function2<Any?, Any?, Any?> {
    override fun invoke(rawId: Any?, rawLatency: Any?): Any? {
        when (kind) {
            0 -> {
                val id = rawId as Long
                val latency = rawLatency as Int
                with(activity) {
                    if (isFinishing) {
                        return@with
                    }
                    serverListAdapter.updateLatency(id)
                    // Only the selected server's result reaches tvLatency, which may be null and
                    // is then skipped.
                    if (id == selectedServerId) {
                        // Any negative latency, such as -1, shows the timeout text; 0 or more,
                        // such as 120, is passed into the latency_ms string.
                        tvLatency?.text = if (latency == -1 || latency < 0) getString(R.string.latency_timeout) else getString(R.string.latency_ms, latency)
                    }
                    updateSmartLatency()
                }
                return Unit
            }
            else -> {
                // This kind never reads rawLatency, so any value is accepted there.
                val id = rawId as Long
                with(activity) {
                    if (isFinishing) return@with
                    serverListAdapter.updateLatency(id)
                    updateSmartLatency()
                }
                return Unit
            }
        }
    }
}
