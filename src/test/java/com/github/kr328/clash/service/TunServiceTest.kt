/*
 * Runs connect and disconnect end to end under Robolectric. CxVpn turns a share link into a
 * committed profile and starts TunService, whose states come back through the receiver registry
 * into the recorded list. Two shadows make the VPN builder behave as on a device: excluding an app
 * requires it to be installed, establish gives an open descriptor, and closes of that descriptor
 * are counted. runUntil advances the main looper in 50 ms steps while background work proceeds,
 * and fails after 200 rounds, reporting the states seen.
 */
package com.github.kr328.clash.service

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.VpnService
import android.os.Looper
import android.os.ParcelFileDescriptor
import app.proxy.ReceiverRegistry
import com.github.kr328.clash.core.bridge.Bridge
import com.github.kr328.clash.core.model.ConfigurationOverride
import com.github.kr328.clash.service.util.SelfBroadcast
import com.github.kr328.clash.util.Managers
import com.jaldezo.crossnet.coroutine.CxVpn
import com.jaldezo.crossnet.coroutine.commitProfileTask
import com.jaldezo.crossnet.coroutine.disableLanAction
import com.jaldezo.crossnet.coroutine.enableLanCheck
import com.jaldezo.crossnet.util.PreferenceUtil
import intents.ProxyActions
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import logging.LogLevel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowParcelFileDescriptor
import org.robolectric.shadows.ShadowVpnService
import runtime.AppGlobals
import types.ProfileType
import java.io.File
import java.time.Duration
import slots.OverrideSlot

/** The tunnel builder as the system has it: only installed apps can be left out, and it gives a tunnel. */
@Implements(VpnService.Builder::class)
class TunBuilderShadow {
    @RealObject
    lateinit var builder: VpnService.Builder

    @Implementation
    fun addDisallowedApplication(packageName: String): VpnService.Builder {
        // getApplicationInfo throws for a package the package manager does not know, so only
        // installed names are added.
        RuntimeEnvironment.getApplication().packageManager.getApplicationInfo(packageName, 0)
        disallowed.add(packageName)
        return builder
    }

    @Implementation
    fun establish(): ParcelFileDescriptor =
        ParcelFileDescriptor.open(File.createTempFile("tun", null), ParcelFileDescriptor.MODE_READ_WRITE)

    companion object {
        // Shared by every builder; setUp clears it.
        val disallowed = ArrayList<String>()
    }
}

/** Closing a real descriptor under Robolectric needs java.io opened on JDK 17, so a close is only counted. */
@Implements(ParcelFileDescriptor::class)
class TunFdShadow : ShadowParcelFileDescriptor() {
    @Implementation
    override fun close() {
        closed++
    }

    companion object {
        /**
         * Never reset, so a test reads it before a stop and compares afterwards.
         */
        var closed = 0
    }
}

/** Connect and disconnect: share link -> profile -> TunService -> VPN state back to the screen. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [TunBuilderShadow::class, TunFdShadow::class])
class TunServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val states = ArrayList<String>()
    /**
     * Appends each reported state string in order.
     */
    private val vpn = CxVpn(app) { states.add(it) }
    private val registry = ReceiverRegistry(app)

    @Before
    fun setUp() {
        // A null prepare result means VPN consent is already given.
        ShadowVpnService.setPrepareResult(null)
        TunBuilderShadow.disallowed.clear()
        // Clears the session override an earlier test may have left.
        runBlocking { Managers.withClash { patchOverride(OverrideSlot.Session, ConfigurationOverride()) } }
        registry.register()
        // The registry hands state broadcasts to the VPN's observer, which fills the state list.
        registry.observers.add(vpn.observer)
    }

    @After
    fun tearDown() {
        // Cancels the VPN helper's coroutines and clears the global running flag for the next
        // test.
        vpn.scope.cancel()
        AppGlobals.clashRunning = false
    }

    private fun runUntil(done: () -> Boolean) {
        repeat(200) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // The sleep lets background threads progress between looper steps; 200 rounds of 50 ms
            // give ten seconds of looper time.
            Thread.sleep(5)
        }
        fail("timed out, states $states")
    }

    private fun session() = runBlocking { Managers.withClash { queryOverride(OverrideSlot.Session) } }

    /**
     * Reads the config committed for the active profile.
     */
    private fun importedConfig() = File(app.filesDir, "imported/${ProfileManager.active()}/config.yaml").readText()

    @Test
    fun shareLinkConnectsThroughTheVpnService() {
        // Only this package is installed, so com.example.absent stays unknown.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.example.bank"
            applicationInfo = ApplicationInfo().apply { packageName = "com.example.bank" }
        })
        PreferenceUtil.getInstance().prefsHolder.prefs.edit()
            .putStringSet("disallow_app", setOf("com.example.bank", "com.example.absent")).commit()
        // The saved verbose flag, later seen as the session log level.
        app.getSharedPreferences("cx_log_prefs", 0).edit().putBoolean("verbose_enabled", true).commit()

        vpn.start("trojan://secret@127.0.0.1:8443#Local")
        // start works in the background, so wait until a service start is recorded.
        runUntil { shadowOf(app).peekNextStartedService() != null }
        val started = shadowOf(app).nextStartedService
        assertEquals(TunService::class.java.name, started.component!!.className)
        val uuid = ProfileManager.active()!!
        // The committed config holds the link's server and port, and the pending copy is gone
        // after commit.
        assertTrue(importedConfig(), importedConfig().contains("server: 127.0.0.1\n  port: 8443"))
        assertFalse(File(app.filesDir, "pending/$uuid").exists())

        // Runs the recorded intent through a real service lifecycle.
        Robolectric.buildService(TunService::class.java, started).create().startCommand(0, 1)
        runUntil { states.contains("CONNECTED") }
        assertTrue(AppGlobals.clashRunning)
        assertTrue(registry.connected)
        // The state receiver takes the app's own broadcasts and no other app's.
        assertTrue(shadowOf(app).registeredReceivers.any { it.intentFilter.hasAction(ProxyActions.ACTION_STARTED) && it.flags == Context.RECEIVER_NOT_EXPORTED })
        // A screen opened while the VPN runs finds it connected.
        assertTrue(ReceiverRegistry(app).apply { register() }.connected)
        // The shadow rejected the absent package and the service went on without it, leaving only
        // the installed one.
        assertEquals(listOf("com.example.bank"), TunBuilderShadow.disallowed)
        // The proxy is selected and the saved verbose flag becomes the session log level.
        runUntil { session().logLevel == LogLevel.Info }
    }

    @Test
    fun eitherStopActionEndsTheVpnAndTheNextStartLoadsTheActiveProfile() {
        // The service is not destroyed by the stop: on a device the system stays bound to it.
        val controller = Robolectric.buildService(TunService::class.java).create()
        // Each round uses its own port, so the loaded config proves the freshly committed profile
        // was read: 7890 goes with one stop action, 7891 with the other.
        for ((port, action) in listOf(7890 to ProxyActions.ACTION_STOP, 7891 to ProxyActions.ACTION_REQUEST_STOP)) {
            runBlocking {
                Managers.withProfile {
                    // A new profile is created and committed each round, and the next start loads
                    // whichever is active.
                    val uuid = create(ProfileType.File, "CrossNet", "", null)
                    File(app.filesDir, "pending/$uuid/config.yaml").writeText("mixed-port: $port\n")
                    commitProfileTask(uuid)
                }
            }
            controller.startCommand(0, 1)
            runUntil { states.lastOrNull() == "CONNECTED" }
            assertEquals("mixed-port: $port\n", Bridge.config)
            // The count before the stop, so exactly one close is expected.
            val closed = TunFdShadow.closed
            // Sent as the app's own broadcast, which the not-exported receivers accept.
            SelfBroadcast.send(app, Intent(action))
            runUntil { states.last() == "DISCONNECTED" }
            assertTrue(shadowOf(controller.get()).isStoppedBySelf)
            assertEquals(closed + 1, TunFdShadow.closed)
            assertNull(Bridge.config)
            assertFalse(AppGlobals.clashRunning)
            assertFalse(registry.connected)
        }
        controller.destroy()
        shadowOf(Looper.getMainLooper()).idle()
        // Destroying after both stops adds no third DISCONNECTED, because each of the two stops
        // reported one.
        assertEquals(2, states.count { it == "DISCONNECTED" })
    }

    @Test
    fun reconnectReusesTheProfileAndReplacesItsConfig() {
        vpn.start("trojan://secret@127.0.0.1:8443#First")
        runUntil { shadowOf(app).peekNextStartedService() != null }
        val first = ProfileManager.active()
        shadowOf(app).clearStartedServices()
        vpn.start("trojan://secret@127.0.0.1:9443#Second")
        runUntil { shadowOf(app).peekNextStartedService() != null }
        // The second link reuses the active profile's id and overwrites its config, leaving one
        // profile.
        assertEquals(first, ProfileManager.active())
        assertEquals(1, runBlocking { Managers.withProfile { queryAll() } }.size)
        assertTrue(importedConfig().contains("name: Second"))
    }

    @Test
    fun badLinkOrNoConsentReportsCannotConnect() {
        // A scheme the parser refuses reports CANNOTCONNECT after WAIT.
        vpn.start("http://127.0.0.1/")
        runUntil { states.lastOrNull() == "CANNOTCONNECT" }
        // A non-null prepare intent means VPN consent is missing, so start gives up without
        // starting the service.
        ShadowVpnService.setPrepareResult(Intent("android.net.vpn.SETUP_VPN"))
        vpn.start("trojan://secret@127.0.0.1:8443#Local")
        runUntil { states.size == 4 }
        assertEquals(listOf("WAIT", "CANNOTCONNECT", "WAIT", "CANNOTCONNECT"), states)
        assertNull(shadowOf(app).peekNextStartedService())
    }

    @Test
    fun lanSharingNeedsTheRunningVpn() = runBlocking {
        // LAN sharing is refused while the core is not running.
        assertFalse(enableLanCheck())
        AppGlobals.clashRunning = true
        assertTrue(enableLanCheck())
        // Enabling writes the LAN values into the session override, and disabling turns allowLan
        // off again.
        assertEquals(ConfigurationOverride(true, 7890, "*", null), session())
        disableLanAction()
        assertEquals(false, session().allowLan)
    }
}
