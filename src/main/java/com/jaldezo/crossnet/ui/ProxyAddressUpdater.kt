/*
 * Fills ProxyActivity's address and port fields and then starts WifiDirectService, in that order,
 * from a suspend function whose blocking parts run on the IO dispatcher.
 */
package com.jaldezo.crossnet.ui

import android.widget.Toast
import com.jaldezo.crossnet.R
import com.jaldezo.crossnet.coroutine.enableLanCheck
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.core.util.SnackbarUtils
import app.wifi.relay.ProxyServer
import toast.ToastHelper
import wl.com.baselib.net.proxy.WifiDirectService

class ProxyAddressUpdater(private val activity: ProxyActivity) {

    /**
     * The LAN check runs on IO. Port 7890 is used when it passes and the relay's port otherwise.
     */
    suspend fun update() {
        val enableLan = withContext(Dispatchers.IO) {
            enableLanCheck()
        }
        val hostIp = "192.168.49.1"
        val hostPort = if (enableLan) 7890 else ProxyServer.PORT

        // WifiDirectService's ready and port fields are set before start() runs at the end. ready
        // mirrors the LAN check result.
        WifiDirectService.ready = enableLan
        WifiDirectService.port = hostPort

        // The host shown is a fixed string; only the port depends on the check.
        activity.tvProxyAddress.text = hostIp
        activity.tvProxyPort.text = hostPort.toString()

        // A failed check dismisses any held snackbar and shows a long toast, but the service is
        // still started below.
        if (!enableLan) {
            SnackbarUtils.currentSnackbar?.get()?.dismiss()
            SnackbarUtils.currentSnackbar = null
            ToastHelper.show(Toast.LENGTH_LONG, com.bumptech.glide.d_2.getString(R.string.wifi_share_need_vpn))
        }

        withContext(Dispatchers.IO) {
            WifiDirectStarter(activity).start()
        }
    }
}
