/*
 * One BroadcastReceiver class serves many unrelated broadcasts. Kind picks the branch in onReceive
 * and fixes the type target is cast to: the VPN service registry (0), the Wi-Fi share screen (5),
 * screen state (7), connectivity (10, 11), measurement triggers (12), and the Wi-Fi Direct service
 * for any kind outside 0 to 12. The receiver keeps no state of its own; each branch acts on its
 * target or on shared singletons such as AdManager, ProxyController and WifiDirectService. A
 * target of the wrong type fails with ClassCastException only when a broadcast arrives, not at
 * construction.
 */
package app.proxy

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import app.ads.AdManager
import app.bridge.MeasurementCore
import app.bridge.MeasurementFlags
import app.wifi.relay.PeerListWatcher
import app.wifi.relay.ProxyInfoListener
import broadcast.ReceiverMap
import broadcast.ScreenState
import cache.CacheEntry
import com.bumptech.glide.n_2
import com.google.android.gms.internal.ads.bb_2
import com.google.android.gms.internal.ads.cc
import com.google.android.gms.internal.ads.ha
import com.google.android.gms.internal.ads.ub1
import com.google.android.gms.internal.ads.xb1
import com.google.android.gms.internal.measurement.l9_2
import com.jaldezo.crossnet.coroutine.VpnStateListener
import com.jaldezo.crossnet.ui.MainActivity
import com.jaldezo.crossnet.ui.ProxyActivity
import controller.ProxyController
import handler.IntentHandler
import intents.ProxyActions
import monitor.ServiceController
import monitor.ServiceManager
import settings.Defaults
import state.ProxyState
import task.TaskRunnable
import util.CollectionUtils
import util.Preconditions
import wl.com.baselib.net.proxy.WifiDirectService
import java.util.UUID

class ProxyBroadcastReceiver(
    @JvmField val kind: Int,
    @JvmField val target: Any?
) : BroadcastReceiver() {

    /**
     * Binds kind 12, the measurement trigger branch, to a MeasurementCore target.
     */
    constructor(core: MeasurementCore) : this(12, core)

    /**
     * Kind 11 stores fresh network availability in the ProxyState target. Only on a change to
     * connected does it go over the tracked cache entries under the sync holder's lock. Each entry
     * that is neither expired nor in use is cleared, then released at once or, while tracker.w is
     * true, added to tracker.y.
     */
    private fun updateConnectivity(context: Context?, intent: Intent?) {
        val proxyState = target as ProxyState
        val wasNetworkAvailable: Boolean = proxyState.networkAvailable
        // A null context throws here; "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
        val connectivityManager = context!!.getSystemService("connectivity") as ConnectivityManager?
        Preconditions.checkNotNull(connectivityManager, "Argument must not be null")
        // A failing lookup counts as connected.
        var isConnected = true
        try {
            val activeNetworkInfo = connectivityManager!!.activeNetworkInfo
            // No active network, or one that is not connected, counts as offline.
            if (activeNetworkInfo == null || !activeNetworkInfo.isConnected) {
                isConnected = false
            }
        } catch (e: RuntimeException) {
        }
        proxyState.networkAvailable = isConnected
        // Only a change of state acts, so repeated broadcasts with the same result do nothing,
        // e.g. connected followed by connected.
        if (wasNetworkAvailable != (target as ProxyState).networkAvailable) {
            val currentState = target as ProxyState
            val networkAvailable: Boolean = currentState.networkAvailable
            val syncHolder = currentState.syncHolder
            if (networkAvailable) {
                synchronized(syncHolder.lock as n_2) {
                    val tracker = syncHolder.cache as ha
                    val entries = CollectionUtils.snapshot(tracker.x as Set<*>)
                    for (entry in entries) {
                        val cacheEntry = entry as CacheEntry
                        if (!cacheEntry.isExpired() && !cacheEntry.isInUse()) {
                            cacheEntry.clear()
                            if (!tracker.w) {
                                cacheEntry.release()
                            } else {
                                (tracker.y as ArrayList<Any?>).add(cacheEntry)
                            }
                        }
                    }
                }
                return
            }
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        when (kind) {
            0 -> {
                // Only intents whose package equals this app's pass, so one sent without
                // setPackage is dropped.
                if (intent?.getPackage() != context?.packageName) return
                val manager = target as ReceiverRegistry
                when (intent?.action) {
                    // Every listener entry must be a VpnStateListener, or the cast throws partway
                    // through the loop.
                    ProxyActions.ACTION_SERVICE_RESET -> {
                        manager.connected = false
                        for (item in manager.listeners) {
                            item as VpnStateListener
                        }
                    }
                    // Started sets connected and shows CONNECTED on each listener's MainActivity
                    // that is not finishing.
                    ProxyActions.ACTION_STARTED -> {
                        manager.connected = true
                        for (item in manager.listeners) {
                            val listener = item as VpnStateListener
                            val activity = listener.state.holder.activity as MainActivity
                            if (!activity.isFinishing) {
                                activity.showStatus("CONNECTED")
                            }
                        }
                    }
                    // Stopped clears connected and disconnects each listener's holder.
                    ProxyActions.ACTION_STOPPED -> {
                        manager.connected = false
                        for (item in manager.listeners) {
                            val listener = item as VpnStateListener
                            intent!!.getStringExtra("stop_reason")
                            listener.state.holder.disconnect()
                        }
                    }
                    ProxyActions.ACTION_CONFIG_CHANGED -> {
                        for (item in manager.listeners) {
                            item as VpnStateListener
                        }
                    }
                    ProxyActions.ACTION_UPDATE_COMPLETED -> {
                        for (item in manager.listeners) {
                            item as VpnStateListener
                            // A present uuid extra that is not a valid UUID makes fromString
                            // throw, ending the loop.
                            val uuid = intent!!.getStringExtra("uuid")
                            if (uuid != null) {
                                UUID.fromString(uuid)
                            }
                        }
                    }
                    ProxyActions.ACTION_UPDATE_FAILED -> {
                        for (item in manager.listeners) {
                            item as VpnStateListener
                            val uuid = intent!!.getStringExtra("uuid")
                            if (uuid != null) {
                                UUID.fromString(uuid)
                            }
                            intent.getStringExtra("fail_reason")
                        }
                    }
                    ProxyActions.ACTION_LOADED -> {
                        for (item in manager.listeners) {
                            item as VpnStateListener
                        }
                    }
                }
            }
            1 -> {
                // Kind 1 passes a full broadcast to the IntentHandler; a missing context or intent
                // ends it with finish(null, false).
                val intentHandler = target as IntentHandler
                if (context != null && intent != null) {
                    intentHandler.handleIntent(intent)
                } else {
                    intentHandler.finish(null, false)
                }
            }
            2 -> (target as bb_2).c()
            3 -> (target as cc).c(3)
            4 -> {
                // Sticky broadcasts replayed when the receiver is registered are skipped, so only
                // new broadcasts reach xb1.
                if (!isInitialStickyBroadcast()) {
                    val b = target as xb1
                    b.d(ub1.c(context, intent, b.h, b.g))
                }
            }
            5 -> {
                // Kind 5 fills the Wi-Fi share screen; a null intent throws here.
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
                        Defaults.level
                        val activity = target as ProxyActivity
                        activity.tvWifiName.setText(ssid.toString())
                        activity.tvWifiPass.setText(pass.toString())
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
                        activity.tvWifiName.setText("")
                        activity.tvWifiPass.setText("")
                        activity.pendingStart = false
                    }
                }
            }
            6 -> {
                // Kind 6 relays the intent, under the map's lock, to each registered receiver
                // whose filter has its action. Matches are gathered first so the map is not walked
                // while receivers run, but they still run with the lock held.
                val receiverMap = target as ReceiverMap
                synchronized(receiverMap) {
                    val matching = ArrayList<BroadcastReceiver>()
                    for ((key, value) in receiverMap.receivers) {
                        if ((value as IntentFilter).hasAction(intent!!.action)) {
                            matching.add(key as BroadcastReceiver)
                        }
                    }
                    for (broadcastReceiver in matching) {
                        broadcastReceiver.onReceive(context, intent)
                    }
                }
            }
            7 -> {
                val screenState = target as ScreenState
                // USER_PRESENT sets userPresent and SCREEN_OFF clears it; any other action leaves
                // it unchanged.
                if (intent!!.action == "android.intent.action.USER_PRESENT") {
                    screenState.userPresent = true
                } else if ("android.intent.action.SCREEN_OFF" == intent.action) {
                    screenState.userPresent = false
                }
            }
            8 -> (target as androidx.fragment.app.g_2).k()
            9 -> if (intent != null) {
                (target as ServiceController).handleIntent(intent)
            }
            10 -> {
                // On a connectivity change the controller is refreshed and the service manager is
                // started again with the state it resolves; other actions are ignored.
                if (intent?.action == "android.net.conn.CONNECTIVITY_CHANGE") {
                    val controller = ProxyController.getInstance()
                    val retryCount: Int = ServiceManager.retryCount
                    controller.refresh()
                    val manager = target as ServiceManager
                    manager.start(manager.resolveState())
                }
            }
            11 -> updateConnectivity(context, intent)
            12 -> {
                val core = target as MeasurementCore
                // Kind 12 warns and does nothing more for a null intent, a null action or any
                // action but the triggers one.
                if (intent == null) {
                    val logger = core.logger
                    MeasurementCore.checkInitialized(logger)
                    logger.warn.log("App receiver called with null intent")
                } else {
                    val action = intent.action
                    if (action == null) {
                        val logger = core.logger
                        MeasurementCore.checkInitialized(logger)
                        logger.warn.log("App receiver called with null action")
                    } else if (action != "com.google.android.gms.measurement.TRIGGERS_AVAILABLE") {
                        val logger = core.logger
                        MeasurementCore.checkInitialized(logger)
                        logger.warn.log("App receiver called with unknown action")
                    } else {
                        l9_2.a()
                        // Only with triggerNotifications enabled is a TaskRunnable of kind 19,
                        // bound to this core, posted to the scheduler. Logger and scheduler each
                        // pass checkInitialized before use.
                        if (core.config.isEnabled(null, MeasurementFlags.triggerNotifications)) {
                            val logger = core.logger
                            MeasurementCore.checkInitialized(logger)
                            logger.info.log("App receiver notified triggers are available")
                            val scheduler = core.scheduler
                            MeasurementCore.checkInitialized(scheduler)
                            val runnable = TaskRunnable(19)
                            runnable.target = core
                            scheduler.post(runnable)
                        }
                    }
                }
            }
            else -> {
                // Any kind outside 0 to 12 lands here and handles Wi-Fi Direct events for a
                // WifiDirectService target; a null intent throws.
                val action: String? = intent!!.action
                if (action != null) {
                    when (action) {
                        "android.net.wifi.p2p.PEERS_CHANGED" -> {
                            requestGroupInfo()
                            val p2pManager = WifiDirectService.p2pManager
                            val channel = WifiDirectService.p2pChannel
                            if (!WifiDirectService.stopping && p2pManager != null && channel != null) {
                                p2pManager.requestPeers(channel, PeerListWatcher())
                            }
                        }
                        "android.net.wifi.p2p.CONNECTION_STATE_CHANGE" -> requestGroupInfo()
                        "android.net.wifi.p2p.THIS_DEVICE_CHANGED" -> requestGroupInfo()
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
                        "android.net.wifi.p2p.STATE_CHANGED" -> requestGroupInfo()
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
