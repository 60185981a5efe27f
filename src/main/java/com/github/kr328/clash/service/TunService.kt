/*
 * Runs the VPN for the active imported profile. onStartCommand builds the tunnel, hands its
 * descriptor and the profile's config to the native core and announces ACTION_STARTED; endVpn
 * undoes all of this. The tun field doubles as the running flag, so a repeated start only
 * announces again. The ended flag lets endVpn run once per start, however many times the stop
 * receiver and onDestroy call it, and clashRunning mirrors both steps.
 */
package com.github.kr328.clash.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.VpnService
import android.os.Build
import android.os.ParcelFileDescriptor
import com.github.kr328.clash.core.bridge.Bridge
import com.github.kr328.clash.service.util.SelfBroadcast
import com.jaldezo.crossnet.util.PreferenceUtil
import intents.ProxyActions
import runtime.AppGlobals
import java.io.File
import java.net.InetAddress

/**
 * The VPN service: routes the device through a tunnel into the proxy core, which loads the active
 * profile. It stops on either stop action and tells the app through ACTION_STARTED/ACTION_STOPPED.
 */
class TunService : VpnService() {
    private var tun: ParcelFileDescriptor? = null
    /**
     * Reset by every start and set by endVpn, so a second call in the same run returns at once.
     */
    private var ended = false

    // While the tunnel is open the system stays bound to the service, so stopSelf alone would not
    // end the VPN: it is ended here first.
    private val stopReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            endVpn()
            stopSelf()
        }
    }

    override fun onCreate() {
        super.onCreate()
        val filter = IntentFilter().apply {
            addAction(ProxyActions.ACTION_STOP)
            addAction(ProxyActions.ACTION_REQUEST_STOP)
        }
        // The stop actions come from the app itself (SelfBroadcast.send), so no other app may send them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(stopReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(stopReceiver, filter)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        ended = false
        // An open tunnel means the core is already running, so the setup is skipped and the start
        // is only announced again.
        if (tun == null) {
            val uuid = ProfileManager.active()
            val config = File(filesDir, "imported/$uuid/config.yaml")
            // Without an active profile there is nothing to run.
            if (uuid == null || !config.exists()) {
                // tun is still null here, so the endVpn that onDestroy calls still sends
                // ACTION_STOPPED.
                stopSelf()
                return START_NOT_STICKY
            }
            // All traffic enters the tunnel. Fake-ip DNS answers from inside it, so the DNS server
            // sits in its subnet.
            val builder = Builder()
                .setSession("CrossNet")
                .setMtu(9000)
                .addAddress(InetAddress.getByName("172.19.0.1"), 30)
                .addRoute(InetAddress.getByName("0.0.0.0"), 0)
                .addAddress(InetAddress.getByName("fdfe:dcba:9876::1"), 126)
                .addRoute(InetAddress.getByName("::"), 0)
                .addDnsServer(InetAddress.getByName("172.19.0.2"))
            for (app in PreferenceUtil.getInstance().disallowedApps) {
                // An app that is not installed can't be left out and needs no leaving out.
                runCatching { builder.addDisallowedApplication(app) }
            }
            // establish gives null when the VPN consent was revoked.
            tun = builder.establish() ?: run {
                stopSelf()
                return START_NOT_STICKY
            }
            Bridge.nativeLoad(config.path)
            // tun is non-null here, since the null case returned above.
            Bridge.nativeStartTun(tun!!)
        }
        AppGlobals.clashRunning = true
        SelfBroadcast.send(this, Intent(ProxyActions.ACTION_STARTED))
        // START_STICKY asks the system to restart the service if it is killed. The early exits use
        // START_NOT_STICKY, so a failed start is not retried.
        return START_STICKY
    }

    /** Stops the core, closes the tunnel and tells the app, once per start. */
    private fun endVpn() {
        if (ended) return
        // Set before the work, so the stop receiver's call and the later one from onDestroy after
        // stopSelf end the VPN and send ACTION_STOPPED only once.
        ended = true
        if (tun != null) {
            Bridge.nativeStopTun()
            tun?.close()
            tun = null
        }
        AppGlobals.clashRunning = false
        SelfBroadcast.send(this, Intent(ProxyActions.ACTION_STOPPED))
    }

    override fun onDestroy() {
        // The receiver is dropped first, so no stop broadcast arrives while the VPN is being
        // ended.
        unregisterReceiver(stopReceiver)
        endVpn()
        super.onDestroy()
    }
}
