/*
 * Drives the Wi-Fi sharing screen: flipping its switch must start WifiDirectService with a START
 * or STOP action, and the test then runs that service by hand from the recorded intent. The
 * service keeps class-level state (status, reconnecting, proxyServer, p2pManager, p2pChannel) that
 * would leak from one test into the next, so tearDown clears it and AppGlobals.clashRunning after
 * each test. runUntil moves the main looper forward in small steps, so that queued callbacks,
 * timers and broadcasts get to run between checks.
 */
package com.jaldezo.crossnet.ui

import android.content.Context
import android.content.Intent
import android.net.wifi.p2p.WifiP2pGroup
import android.net.wifi.p2p.WifiP2pManager
import android.os.Looper
import androidx.appcompat.widget.SwitchCompat
import com.jaldezo.crossnet.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import runtime.AppGlobals
import wl.com.baselib.net.proxy.WifiDirectService
import java.time.Duration

/** Wi-Fi sharing: the switch -> WifiDirectService -> group info back on the screen; off stops it. */
@RunWith(RobolectricTestRunner::class)
class ProxyActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit builds a new instance for each test, so every test gets its own activity, already
     * resumed before its body runs.
     */
    private val activity = Robolectric.buildActivity(ProxyActivity::class.java).setup().get()
    private val switch = activity.findViewById<SwitchCompat>(R.id.switch_enable)

    /**
     * Runs after every test, pass or fail, so the next test starts with no timers, connection,
     * manager or VPN flag left over.
     */
    @After
    fun tearDown() {
        WifiDirectService.stopTimers()
        WifiDirectService.resetConnection()
        WifiDirectService.p2pManager = null
        WifiDirectService.p2pChannel = null
        AppGlobals.clashRunning = false
    }

    /**
     * Checks done up to seconds*100 times. Each round advances the looper's clock by 50 ms and
     * sleeps 10 ms of real time for background threads. With the default of 2, that is 200 rounds:
     * about 10 s of looper time and at least 2 s of real time. After that the test fails and shows
     * the service's status.
     */
    private fun runUntil(seconds: Int = 2, done: () -> Boolean) {
        repeat(seconds * 100) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        fail("timed out, status ${WifiDirectService.status}")
    }

    /**
     * nextStartedService takes each recorded start off Robolectric's queue. Each call therefore
     * returns a later start, such as the STOP that follows the START.
     */
    private fun startedService(): Intent {
        var intent: Intent? = null
        runUntil { shadowOf(app).nextStartedService?.also { intent = it } != null }
        return intent!!
    }

    /** Switches sharing on and runs the service the switch started. */
    private fun share() = startedService().let { start ->
        assertEquals(WifiDirectService::class.java.name, start.component!!.className)
        assertEquals("com.jaldezo.crossnet.action.START", start.action)
        // Robolectric only records started services, so the service is built from that intent and
        // the start is delivered with flags 0 and start id 1.
        Robolectric.buildService(WifiDirectService::class.java, start).create().startCommand(0, 1)
    }

    @Test
    fun switchSharesTheGroupAndTheRelayAndStopsThem() {
        // Setting isChecked fires the switch's change listener, just as a user's tap would.
        switch.isChecked = true
        val service = share()
        runUntil { WifiDirectService.reconnecting }
        // The system tells of the new group; the screen gets its name and password.
        val group = WifiP2pGroup().apply { networkName = "DIRECT-x7-CrossNet"; passphrase = "k3Yp4ss9" }
        // The shadow manager hands this group to the next group-info request made on the service's
        // channel.
        shadowOf(WifiDirectService.p2pManager).setGroupInfo(WifiDirectService.p2pChannel, group)
        app.sendBroadcast(Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION))
        runUntil { activity.wifiNameView.text.isNotEmpty() }
        assertEquals("DIRECT-x7-CrossNet", activity.wifiNameView.text.toString())
        assertEquals("k3Yp4ss9", activity.wifiPassView.text.toString())
        assertEquals("192.168.49.1", activity.tvProxyAddress.text.toString())
        // Without the VPN the relay serves the share.
        assertEquals("8000", activity.tvProxyPort.text.toString())
        assertNotNull(WifiDirectService.proxyServer)
        // The screen takes the share's state from the app alone.
        assertTrue(shadowOf(app).registeredReceivers.any { it.intentFilter.hasAction("com.jaldezo.crossnet.action.PROXY_SUCCESS") && it.flags == Context.RECEIVER_NOT_EXPORTED })

        switch.isChecked = false
        val stop = startedService()
        assertEquals("com.jaldezo.crossnet.action.STOP", stop.action)
        // The STOP goes to the same instance that handled START, and start id 2 follows start id
        // 1.
        service.withIntent(stop).startCommand(0, 2)
        runUntil { activity.wifiNameView.text.isEmpty() }
        assertEquals("", activity.wifiPassView.text.toString())
        // Shows that the service called stopSelf itself when it got the STOP.
        assertTrue(shadowOf(service.get()).isStoppedBySelf)
        assertNull(WifiDirectService.proxyServer)
        assertNull(WifiDirectService.p2pManager)
    }

    @Test
    fun withTheVpnTheCoreLanPortIsSharedAndNoRelayRuns() {
        // Set before the switch, so the service already sees the VPN flag when it starts.
        AppGlobals.clashRunning = true
        switch.isChecked = true
        share()
        runUntil { WifiDirectService.reconnecting }
        assertEquals("7890", activity.tvProxyPort.text.toString())
        assertNull(WifiDirectService.proxyServer)
    }

    @Test
    fun aFailedGroupIsCreatedAgainByTheWatchdog() {
        switch.isChecked = true
        // The first creation fails (busy); the group watchdog makes it again.
        shadowOf(app.getSystemService(WifiP2pManager::class.java)).setNextActionFailure(WifiP2pManager.BUSY)
        share()
        runUntil { WifiDirectService.status.startsWith("Error : Create Group failed") }
        // Eight seconds gives 800 rounds, about 40 s of looper time, for the watchdog's delayed
        // retry.
        runUntil(seconds = 8) { WifiDirectService.reconnecting }
        assertEquals("Success : Create Group", WifiDirectService.status)
    }
}
