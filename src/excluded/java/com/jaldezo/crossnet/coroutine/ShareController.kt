package com.jaldezo.crossnet.coroutine

import android.app.Application
import android.content.Intent
import android.net.VpnService
import actions.ProxyActions
import appcontext.AppContext
import globals.AppGlobals
import host.ShareHost
import launcher.ServiceLauncher
import com.github.kr328.clash.service.TunService
import com.github.kr328.clash.service.util.c_2
import com.jaldezo.crossnet.ui.MainActivity
import java.io.File
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class ShareController(
    val application: Application,
    val host: ShareHost
) {
    var proxyName: String? = null
    /**
     * SupervisorJob keeps one failed child from cancelling the others; Main.immediate runs the
     * work at once when already on the main thread.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    val listener = StateHolder(this)

    suspend fun createActiveProfile(yaml: String): UUID {
        val name = "CrossNet"
        // Reuse the uuid of any profile already named CrossNet.
        val existing = com.github.kr328.clash.util.g_2.d(FindProfileByName(name))
        val uuid = existing?.v ?: com.github.kr328.clash.util.g_2.d(ReadProfileFile(name))
        com.github.kr328.clash.util.g_2.d(CreateProfile(uuid, name))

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
        com.github.kr328.clash.util.g_2.d(CommitProfileTask(uuid))
        return uuid
    }

    suspend fun startVpn() {
        // A running instance is asked to stop, then given a fixed 600 ms before restarting.
        if (AppGlobals.getInstance().clashRunning) {
            c_2.h(application, Intent(ProxyActions.ACTION_REQUEST_STOP))
            delay(600)
        }
        // A non-null intent means VPN permission is not yet granted, so the permission request is
        // launched and nothing starts.
        val prepare = VpnService.prepare(application)
        if (prepare != null) {
            val activity = host.activity as MainActivity
            if (!activity.isFinishing) {
                activity.vpnPermissionLauncher.a0(prepare)
            }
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
                com.github.kr328.clash.util.g_2.b { c("PROXY", name) }
            }
        }
        withContext(kotlinx.coroutines.Dispatchers.IO) {
            DoNetworkRegister.ApplyLogSettings(application)
        }
    }

}
