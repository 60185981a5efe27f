package com.jaldezo.crossnet.ui

import android.content.Intent
import com.jaldezo.crossnet.App
import com.jaldezo.crossnet.coroutine.disableLanAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.wifi.relay.ProxyServer
import wl.com.baselib.net.proxy.WifiDirectService

/**
 * Stops Wi-Fi Direct / the LAN proxy for [ProxyActivity] and tells the
 * [WifiDirectService] to stop through an intent.
 */
suspend fun stopWifiDirect(activity: ProxyActivity) {
    // Cleared before the IO work so no start stays pending during teardown.
    activity.pendingStart = false
    // The caller suspends until disableLanAction returns on the IO dispatcher. Only then are the
    // service flags reset and the stop intent sent.
    withContext(Dispatchers.IO) {
        disableLanAction()
    }
    WifiDirectService.ready = false
    // The port goes back to the relay's port together with ready = false.
    WifiDirectService.port = ProxyServer.PORT
    // Ask the service to stop itself.
    val context = App.getInstance()
    val intent = Intent(context, WifiDirectService::class.java).apply {
        action = "com.jaldezo.crossnet.action.STOP"
    }
    context.startService(intent)
}
