package com.jaldezo.crossnet.coroutine

import android.util.Log

class StartGuard(
    private val controller: ShareController
) {
    /**
     * Any Exception from startVpn logs its message, or a fallback, then reports failure.
     */
    suspend fun start() {
        try {
            controller.startVpn()
        } catch (e: Exception) {
            Log.w("CxVpn", e.message ?: "connect failed")
            controller.host("CANNOTCONNECT")
        }
    }
}
