/*
 * Turns service, share and Wi-Fi Direct broadcasts into updates of the target screen or service
 * and of the static WifiDirectService fields. ReceiverRegistry builds its kind 0 instance with
 * itself as target. The receiver keeps nothing between calls, so each broadcast acts only on its
 * target and those shared fields.
 */
package app.proxy

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.wifi.p2p.WifiP2pManager
import app.ads.AdManager
import app.wifi.relay.PeerListWatcher
import app.wifi.relay.ProxyInfoListener
import com.jaldezo.crossnet.coroutine.StateHolder
import com.jaldezo.crossnet.ui.ProxyActivity
import com.jaldezo.crossnet.ui.ProxyAddressUpdater
import com.jaldezo.crossnet.ui.ProxyConstants
import com.jaldezo.crossnet.ui.stopWifiDirect
import intents.ProxyActions
import kotlinx.coroutines.launch
import wl.com.baselib.net.proxy.WifiDirectService

/**
 * One receiver type serves several broadcasts. `kind` picks the branch in onReceive and fixes the
 * type `target` must have: 0 is the VPN service state for a ReceiverRegistry, 5 the Wi-Fi share
 * screen (a ProxyActivity), any other kind the Wi-Fi Direct service (a WifiDirectService).
 */
class ProxyBroadcastReceiver(
    @JvmField val kind: Int,
    @JvmField val target: Any?
) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        when (kind) {
            0 -> {
                // Only intents whose package equals this app's pass, so one sent without
                // setPackage is dropped.
                if (intent?.getPackage() != context?.packageName) return
                val manager = target as ReceiverRegistry
                when (intent?.action) {
                    // A reset only clears connected; no observer is told.
                    ProxyActions.ACTION_SERVICE_RESET -> {
                        manager.connected = false
                    }
                    // Started and stopped set connected and push CONNECTED or DISCONNECTED to each
                    // observer's controller; an entry that is not a StateHolder throws.
                    ProxyActions.ACTION_STARTED -> {
                        manager.connected = true
                        for (item in manager.observers) {
                            (item as StateHolder).controller.host("CONNECTED")
                        }
                    }
                    ProxyActions.ACTION_STOPPED -> {
                        manager.connected = false
                        for (item in manager.observers) {
                            (item as StateHolder).controller.host("DISCONNECTED")
                        }
                    }
                }
            }
            5 -> {
                // A null intent throws here.
                when (intent!!.action) {
                    "com.jaldezo.crossnet.action.PROXY_SUCCESS" -> {
                        val ssid = intent.getStringExtra("ssid")
                        val pass = intent.getStringExtra("pass")
                        var proxyHost = intent.getStringExtra("proxy_host")
                        // A missing host falls back to a fixed default, and a missing port to
                        // WifiDirectService.port.
                        if (proxyHost == null) {
                            proxyHost = "192.168.49.1"
                        }
                        val proxyPort = intent.getIntExtra("proxy_port", WifiDirectService.port)
                        val activity = target as ProxyActivity
                        activity.wifiNameView.setText(ssid.toString())
                        activity.wifiPassView.setText(pass.toString())
                        activity.tvProxyAddress.setText(proxyHost)
                        activity.tvProxyPort.setText(proxyPort.toString())
                        // pendingStart lets the interstitial show once per share; STOP clears it,
                        // so the next success shows one again.
                        if (!activity.pendingStart) {
                            activity.pendingStart = true
                            AdManager.showInterstitial(activity, "wifi_share")
                        }
                    }
                    "com.jaldezo.crossnet.action.STOP" -> {
                        val activity = target as ProxyActivity
                        activity.wifiNameView.setText("")
                        activity.wifiPassView.setText("")
                        activity.pendingStart = false
                    }
                    // The share switch: with a network name it starts the share, without one it
                    // stops it.
                    ProxyConstants.ACTION_START_PROXY -> {
                        val activity = target as ProxyActivity
                        // launch returns at once, so the update or stop runs in the activity's
                        // scope after onReceive ends and is cancelled with that scope.
                        activity.scope.launch {
                            if (intent.hasExtra(ProxyConstants.EXTRA_WIFI_NAME)) ProxyAddressUpdater(activity).update()
                            else stopWifiDirect(activity)
                        }
                    }
                }
            }
            else -> {
                // Any other kind is the Wi-Fi Direct service branch. A null intent throws here.
                val action: String? = intent!!.action
                // An intent with no action is ignored.
                if (action != null) {
                    when (action) {
                        WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION -> {
                            requestGroupInfo()
                            val p2pManager = WifiDirectService.p2pManager
                            val channel = WifiDirectService.p2pChannel
                            // A peer change asks for group info and the peer list, each only while
                            // not stopping and with both manager and channel set.
                            if (!WifiDirectService.stopping && p2pManager != null && channel != null) {
                                p2pManager.requestPeers(channel, PeerListWatcher())
                            }
                        }
                        WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION -> requestGroupInfo()
                        WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION -> requestGroupInfo()
                        "com.jaldezo.crossnet.action.STOP" -> {
                            val wifiDirectService = target as WifiDirectService
                            val previousStatus = WifiDirectService.status
                            // stopping is set first so group and peer requests from later
                            // broadcasts are skipped. Manager and channel are then nulled before
                            // the service leaves the foreground, reports Ready and stops.
                            WifiDirectService.stopping = true
                            WifiDirectService.stopTimers()
                            WifiDirectService.stopTimers()
                            wifiDirectService.removeWifiGroup()
                            WifiDirectService.p2pManager = null
                            WifiDirectService.p2pChannel = null
                            WifiDirectService.resetConnection()
                            wifiDirectService.stopForeground(true)
                            WifiDirectService.status = "Ready"
                            wifiDirectService.stopSelf()
                        }
                        "com.jaldezo.crossnet.action.GET_STATUS" -> {
                            // Answers a status query with a SEND_STATUS broadcast carrying
                            // WifiDirectService.status; a null context throws.
                            val statusIntent = Intent()
                            statusIntent.setAction("com.jaldezo.crossnet.action.SEND_STATUS")
                            statusIntent.putExtra("status", WifiDirectService.status)
                            context!!.sendBroadcast(statusIntent)
                        }
                        WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION -> requestGroupInfo()
                    }
                }
            }
        }
    }

    /**
     * Asks for the current P2P group, answered to a ProxyInfoListener built on this receiver;
     * skipped while stopping or while manager or channel is null.
     */
    fun requestGroupInfo() {
        val p2pManager = WifiDirectService.p2pManager
        val channel = WifiDirectService.p2pChannel
        if (!WifiDirectService.stopping && p2pManager != null && channel != null) {
            p2pManager.requestGroupInfo(channel, ProxyInfoListener(this))
        }
    }
}
