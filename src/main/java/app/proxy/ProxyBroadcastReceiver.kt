package app.proxy

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.jaldezo.crossnet.coroutine.StateHolder
import intents.ProxyActions

/**
 * One receiver type serves several broadcasts. `kind` picks the branch in onReceive and fixes the
 * type `target` must have: 0 is the VPN service state for a ReceiverRegistry.
 */
class ProxyBroadcastReceiver(
    @JvmField val kind: Int,
    @JvmField val target: Any?
) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        when (kind) {
            0 -> {
                // Kind 0 only accepts intents addressed to this app's package. An intent without a
                // package set has a null package and is dropped here.
                if (intent?.getPackage() != context?.packageName) return
                val manager = target as ReceiverRegistry
                when (intent?.action) {
                    ProxyActions.ACTION_SERVICE_RESET -> {
                        manager.connected = false
                    }
                    ProxyActions.ACTION_STARTED -> {
                        manager.connected = true
                        for (item in manager.observers) {
                            (item as StateHolder).state.host("CONNECTED")
                        }
                    }
                    ProxyActions.ACTION_STOPPED -> {
                        manager.connected = false
                        for (item in manager.observers) {
                            (item as StateHolder).state.host("DISCONNECTED")
                        }
                    }
                }
            }
        }
    }
}
