package app.proxy

import android.app.Application
import android.content.IntentFilter
import app.compat.CompatUtils
import core.AppContext
import intents.ProxyActions
import runtime.AppGlobals

/**
 * Owns the process-wide receiver for the service state broadcasts, the
 * listeners it notifies and the last known [connected] state.
 */
class ReceiverRegistry(@JvmField val application: Application) {

    /**
     * The receiver casts every entry to StateHolder (a CxVpn's observer), so any other type fails
     * when a broadcast arrives.
     */
    @JvmField
    val observers = ArrayList<Any?>()

    /**
     * The single receiver of this registry, registered by [register].
     */
    @JvmField
    val receiver = ProxyBroadcastReceiver(0, this)

    /**
     * Last known connection state, updated from the received broadcasts.
     */
    @Volatile
    @JvmField
    var connected: Boolean = false

    /** Tracks whether [receiver] has already been registered with [application]. */
    @JvmField
    var registered = false

    /**
     * Register the shared receiver and probe the current state.
     *
     * Safe to call multiple times — registration is guarded by the
     * [registered] flag.
     */
    fun register() {
        // `registered` is set only after the probe succeeds. An exception leaves it false, and a
        // later call tries again.
        if (registered) return
        try {
            val filter = IntentFilter().apply {
                addAction(ProxyActions.ACTION_SERVICE_RESET)
                addAction(ProxyActions.ACTION_STARTED)
                addAction(ProxyActions.ACTION_STOPPED)
                addAction(ProxyActions.ACTION_CONFIG_CHANGED)
                addAction(ProxyActions.ACTION_UPDATE_COMPLETED)
                addAction(ProxyActions.ACTION_UPDATE_FAILED)
                addAction(ProxyActions.ACTION_LOADED)
            }
            CompatUtils.registerReceiverCompat(application, receiver, filter, null)

            // Seeds `connected` from the running flag, since no broadcast may arrive for a state
            // that already holds.
            connected = AppGlobals.clashRunning
            registered = true
        } catch (ex: Exception) {
        }
    }

    /** The screens reach the one registry of the process as VpnStateHolder. */
    companion object {
        @Volatile
        private var instance: ReceiverRegistry? = null

        @JvmStatic
        fun get(): ReceiverRegistry =
            instance ?: synchronized(this) { instance ?: ReceiverRegistry(AppContext.application()).also { instance = it } }

        @JvmStatic
        fun init() = get().register()
    }
}
