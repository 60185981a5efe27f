/*
 * Implements g of ia.l_2 as a switch on kind, so one class serves as many small functions. Kind 0
 * starts or stops the background proxy wiring from a Boolean, kinds 1 to 5 add broadcast actions
 * to a passed IntentFilter, and the rest convert or test single values. Each branch casts o to the
 * type it expects, so the wrong argument type for a kind throws ClassCastException. Branches that
 * only change state return Unit.
 */
package app.proxy

import android.content.IntentFilter
import app.core.util.BootstrapFetcher
import com.jaldezo.crossnet.bean.BootstrapData
import global.AppContext
import intents.ProxyActions
import kotlinx.coroutines.s_2
import java.util.UUID

class ActionFunction(@JvmField val kind: Int) : ia.l_2 {

    override fun g(o: Any?): Any? = when (kind) {
        0 -> {
            val enabled = o as Boolean
            val mainHandler = AppGlobals.mainHandler
            // Enabling binds the remote service, registers the shared receiver and starts the
            // bootstrap fetch with the application.
            if (enabled) {
                val binder = AppGlobals.clashServiceBinder()
                binder.bindRemoteService()
                val registry = AppGlobals.receiverRegistry()
                registry.register()
                val gson = BootstrapFetcher.gson
                val application = AppContext.application()
                BootstrapFetcher.startFetch(application)
            } else {
                val registry = AppGlobals.receiverRegistry()
                // Unregistering is tried only when the flag is set, and the flag is cleared only
                // after the call succeeds, so a failure leaves it true.
                if (registry.registered) {
                    try {
                        registry.application.unregisterReceiver(registry.receiver)
                        registry.registered = false
                    } catch (e: Exception) {
                        "Unregister global receiver: $e"
                    }
                }
            }
            Unit
        }
        1 -> {
            val intentFilter = o as IntentFilter
            intentFilter.addAction(ProxyActions.ACTION_SERVICE_EVENT)
            Unit
        }
        2 -> {
            val intentFilter = o as IntentFilter
            intentFilter.addAction(ProxyActions.ACTION_CONFIG_CHANGED)
            intentFilter.addAction(ProxyActions.ACTION_SETTINGS_CHANGED)
            Unit
        }
        3 -> {
            val intentFilter = o as IntentFilter
            intentFilter.addAction(ProxyActions.ACTION_LOADED)
            Unit
        }
        4 -> {
            val intentFilter = o as IntentFilter
            intentFilter.addAction(ProxyActions.ACTION_LOADED)
            Unit
        }
        5 -> {
            val intentFilter = o as IntentFilter
            intentFilter.addAction("android.intent.action.TIMEZONE_CHANGED")
            Unit
        }
        6 -> {
            o as Boolean
            Unit
        }
        7 -> {
            val value = o as String
            // Parses only when pa.m_2.U(value) is false, else returns null; a malformed string
            // makes UUID.fromString throw IllegalArgumentException.
            if (!pa.m_2.U(value)) {
                UUID.fromString(value)
            } else {
                null
            }
        }
        8 -> {
            // A null UUID gives an empty string.
            val uuid = o as UUID?
            uuid?.toString() ?: ""
        }
        9 -> {
            val element = o as ba.i?
            if (element !is s_2) {
                null
            } else {
                element
            }
        }
        10 -> {
            val bootstrapNoticeItem = o as BootstrapData.BootstrapNoticeItem
            val id = bootstrapNoticeItem.id
            // True only for a non-null id that pa.m_2.U rejects.
            !(id == null || pa.m_2.U(id))
        }
        11 -> {
            ka.e_2.v.d() + 65536
        }
        else -> {
            // Reached for kind 12 and up or a negative kind; the results of c() and d() are joined
            // with a colon, e.g. 10 and 20 give 10:20.
            val pair = o as w9.i
            val first = pair.c()
            val second = pair.d()
            "$first:$second"
        }
    }
}
