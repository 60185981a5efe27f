package com.jaldezo.crossnet.coroutine

import android.util.Log
import kotlinx.coroutines.CancellationException

class StartGuard(
    private val controller: ShareController
) {
    /**
     * Any Exception from startVpn but a cancellation logs its message, or a fallback, then reports
     * failure; a cancellation goes on to the caller.
     */
    suspend fun start() {
        try {
            controller.startVpn()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.w("CxVpn", e.message ?: "connect failed")
            controller.host("CANNOTCONNECT")
        }
    }
}
