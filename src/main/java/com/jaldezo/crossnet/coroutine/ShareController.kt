package com.jaldezo.crossnet.coroutine

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.VpnService
import intents.ProxyActions
import core.AppContext
import runtime.AppGlobals
import launcher.ServiceLauncher
import com.github.kr328.clash.service.TunService
import com.github.kr328.clash.service.util.SelfBroadcast
import java.io.File
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The screens name it CxVpn. */
typealias CxVpn = ShareController

/** [host] gets the VPN states the screen shows: CONNECTED, DISCONNECTED, WAIT, CANNOTCONNECT. */
class ShareController(
    val application: Application,
    val host: (String) -> Unit
) {
    var proxyName: String? = null
    /**
     * SupervisorJob keeps one failed child from cancelling the others; Main.immediate runs the
     * work at once when already on the main thread.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    val observer = StateHolder(this)
    val context: Context get() = application

    /** Connects the share link [key]; its states reach [host]. */
    fun start(key: String) {
        scope.launch { connectTask(key, "CrossNet") }
    }

    suspend fun createActiveProfile(yaml: String): UUID {
        val name = "CrossNet"
        // Reuse the uuid of any profile already named CrossNet.
        val existing = com.github.kr328.clash.util.Managers.withProfile { findProfileByName(name) }
        val uuid = existing?.v ?: com.github.kr328.clash.util.Managers.withProfile { readProfileFile(name) }
        com.github.kr328.clash.util.Managers.withProfile { createProfile(uuid, name) }

        // Write the config to the pending copy, and to the imported copy if that one exists
        withContext(kotlinx.coroutines.Dispatchers.IO) {
            val pending = File(application.filesDir, "pending/$uuid/config.yaml")
            pending.parentFile?.mkdirs()
            pending.writeText(yaml)
            val imported = File(application.filesDir, "imported/$uuid/config.yaml")
            // The imported copy is only overwritten, never created here.
            if (imported.parentFile?.exists() == true) {
                imported.writeText(yaml)
            }
        }

        // Commit runs only after both files are written.
        com.github.kr328.clash.util.Managers.withProfile { commitProfileTask(uuid) }
        return uuid
    }

    suspend fun startVpn() {
        // A running instance is asked to stop, then given a fixed 600 ms before restarting.
        if (AppGlobals.getInstance().clashRunning) {
            SelfBroadcast.send(application, Intent(ProxyActions.ACTION_REQUEST_STOP))
            delay(600)
        }
        // A non-null intent means VPN permission is not granted (the screen asks for it first), so
        // the connect fails and nothing starts.
        val prepare = VpnService.prepare(application)
        if (prepare != null) {
            host("CANNOTCONNECT")
            return
        }
        ServiceLauncher.start(application, Intent(AppContext.get(), TunService::class.java))
        // Read once so a later change to proxyName cannot affect this start.
        val name = proxyName
        if (!name.isNullOrBlank()) {
            // Selection waits 1200 ms after launch; a failure is swallowed so log settings still
            // apply.
            delay(1200)
            runCatching {
                com.github.kr328.clash.util.Managers.withClash { patchSelector("PROXY", name) }
            }
        }
        withContext(kotlinx.coroutines.Dispatchers.IO) {
            applyLogSettings(application)
        }
    }

}
