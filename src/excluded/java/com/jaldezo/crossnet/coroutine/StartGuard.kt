package com.jaldezo.crossnet.coroutine

class StartGuard(
    private val controller: ShareController
) {
    /**
     * Any Exception from startVpn shows its message, or a fallback, then reports failure.
     */
    suspend fun start() {
        try {
            controller.startVpn()
        } catch (e: Exception) {
            controller.host.showError(e.message ?: "connect failed")
            controller.host.onConnectFailed()
        }
    }
}
