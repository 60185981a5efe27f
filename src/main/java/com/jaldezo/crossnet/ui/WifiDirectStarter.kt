/*
 * Starts WifiDirectService with a START action. ProxyAddressUpdater calls it on the IO dispatcher.
 */
package com.jaldezo.crossnet.ui

import android.content.Intent
import wl.com.baselib.net.proxy.WifiDirectService

/**
 * 通过 startService 启动 WifiDirectService。
 */
class WifiDirectStarter(private val activity: ProxyActivity) {

    fun start() {
        // The application context is used, so the intent is not tied to the activity's lifetime.
        val context = activity.applicationContext
        val intent = Intent(context, WifiDirectService::class.java).apply {
            action = "com.jaldezo.crossnet.action.START"
        }
        context.startService(intent)
    }
}
