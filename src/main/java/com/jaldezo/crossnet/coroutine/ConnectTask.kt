package com.jaldezo.crossnet.coroutine

import android.net.VpnService
import android.util.Log
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The screen hears WAIT first. Any exception from building or starting, but a cancellation, is
 * logged and reported as CANNOTCONNECT.
 */
suspend fun ShareController.connectTask(shareLink: String, displayName: String) {
    host("WAIT")
    try {
        val buildResult = withContext(Dispatchers.Default) {
            buildConfigFromLink(shareLink, displayName)
        }
        proxyName = buildResult.proxyName

        createActiveProfile(buildResult.yaml)

        withContext(Dispatchers.IO) {
            applyLogSettings(application)
        }

        // A non-null intent means VPN permission is not granted (the screen asks for it before
        // start), so the connect fails and startVpn is not reached on this path.
        val prepared = VpnService.prepare(application)
        if (prepared != null) {
            host("CANNOTCONNECT")
            return
        }

        StartGuard(this).start()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // Uses "connect failed" when the exception has no message.
        Log.w("CxVpn", e.message ?: "connect failed")
        host("CANNOTCONNECT")
    }
}
