package com.jaldezo.crossnet.coroutine

import android.net.VpnService
import com.jaldezo.crossnet.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import settings.AppSettings

/**
 * UI updates are skipped once the activity is finishing. Any exception from building or starting
 * is reported and resets state through the listener.
 */
suspend fun ShareController.connectTask(shareLink: String, displayName: String) {
    (listener.host as MainActivity).apply {
        if (!isFinishing) {
            setConnectionState("connecting")
            refreshUi()
        }
    }
    try {
        val buildResult = withContext(Dispatchers.Default) {
            buildConfigFromLink(shareLink, displayName)
        }
        profileName = buildResult.name

        startWithConfig(this, buildResult.yaml)

        AppSettings(application).connectFlag = false

        withContext(Dispatchers.IO) {
            applyLogSettings(application)
        }

        // A non-null intent means VPN permission is not yet granted. The method returns after
        // launching the request, so startVpn is not reached on this path.
        val prepared = VpnService.prepare(application)
        if (prepared != null) {
            (listener.host as MainActivity).apply {
                if (!isFinishing) {
                    vpnPermissionLauncher.launch(prepared)
                }
            }
            return
        }

        startVpn(this)
    } catch (e: Exception) {
        // Uses "connect failed" when the exception has no message.
        listener.showError(e.message ?: "connect failed")
        listener.resetState()
    }
}
