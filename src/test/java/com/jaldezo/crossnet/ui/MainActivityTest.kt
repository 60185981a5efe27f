/*
 * Runs the main screen through Device as a user would, against one GateServer started for the
 * whole class whose URLs reach the app through system properties. Before each test the
 * process-wide singletons and caches are cleared so it behaves as a fresh install. After it, the
 * device closes every screen and service, the running flag is cleared and the night mode is set
 * back to MODE_NIGHT_YES. start() settles until the main screen has both its servers and its
 * notice, so tests begin on a loaded home tab.
 */
package com.jaldezo.crossnet.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ads.AdManager
import app.core.util.ServerSelector
import app.proxy.ReceiverRegistry
import com.github.kr328.clash.service.TunBuilderShadow
import com.github.kr328.clash.service.TunFdShadow
import com.github.kr328.clash.service.util.SelfBroadcast
import com.google.android.gms.ads.nativead.NativeAdView
import com.jaldezo.crossnet.Device
import com.jaldezo.crossnet.R
import com.jaldezo.crossnet.db.CrossDatabase
import com.jaldezo.crossnet.util.PreferenceUtil
import gate.GateServer
import intents.ProxyActions
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import runtime.AppGlobals
import java.io.File
import java.time.Duration
import java.util.concurrent.Executors

/** The main screen's jobs, as a user runs them, against the local gateway and bootstrap server. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [TunBuilderShadow::class, TunFdShadow::class])
class MainActivityTest {
    companion object {
        private val gate = GateServer()
        /**
         * Kept so the fallback test can start the gateway again on the same URL the app still
         * holds.
         */
        private var port = 0

        @BeforeClass
        @JvmStatic
        fun startServer() {
            val url = gate.start(0)
            // Example: a URL ending in :41234 gives port 41234.
            port = url.substringAfterLast(':').toInt()
            System.setProperty("crossnet.gate.url", url)
            System.setProperty("crossnet.bootstrap.url", "$url/app/bootstrap")
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = gate.stop()
    }

    private val app = RuntimeEnvironment.getApplication()
    private val prefs get() = app.getSharedPreferences("huaren_user_data", Context.MODE_PRIVATE)
    private var device = Device()

    @Before
    fun freshProcess() {
        // Statics of a process: each test is a new install.
        CrossDatabase.INSTANCE = null
        PreferenceUtil.instance = null
        ServerSelector.latencyCache.clear()
        // ReceiverRegistry keeps its instance in a private static field, which reflection sets to
        // null.
        ReceiverRegistry::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // Screens left open by earlier test classes would be recreated by a theme change.
        (AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates").apply { isAccessible = true }.get(null) as MutableCollection<*>).clear()
    }

    @After
    fun stopVpn() {
        // Closing first ends the screens and the VPN service before the flags are reset.
        device.close()
        AppGlobals.clashRunning = false
        // The default night mode is process-wide, so it is set back for the next test.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
    }

    private fun start(): MainActivity {
        device.launch(com.github.kr328.clash.MainActivity::class.java)
        // Up to 6 s. The cast checks the current screen is MainActivity, since the launcher
        // activity comes first.
        device.settle(6000) { (device.current as? MainActivity)?.servers?.isNotEmpty() == true && device.current.findViewById<TextView>(R.id.tv_notice).text.isNotEmpty() }
        return device.current as MainActivity
    }

    /** Room refuses the main thread. */
    private fun <T> background(job: () -> T): T = Executors.newSingleThreadExecutor().submit(job).get()

    /**
     * Counts cached rows through background(), which runs the job on a fresh single-thread
     * executor and blocks until it ends, passing on its failure wrapped by get().
     */
    private fun cached() = background { CrossDatabase.INSTANCE!!.serverDao().loadAll().size }

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun launcherOpensTheHomeTabWithTheSavedLanguageAndTheme() {
        // theme_mode 1 leads to MODE_NIGHT_NO, as the last assertion checks.
        prefs.edit().putString("app_language", "zh").putInt("theme_mode", 1).commit()
        app.onCreate() // the process starts again with the saved data
        val main = start()
        assertEquals(0, main.findViewById<android.widget.ViewFlipper>(R.id.tab_flipper).displayedChild)
        // The saved language picks the Chinese labels and the notice text.
        assertTrue(main.useChinese)
        assertEquals("隐私政策已更新，点击查看", main.text(R.id.tv_notice))
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun loadingOverlayScansOnWhileTheListLoads() {
        device.launch(com.github.kr328.clash.MainActivity::class.java)
        // Waits only until the main screen exists, so the list is still loading.
        device.settle(1000) { device.current is MainActivity }
        val main = device.current as MainActivity
        val scan = main.findViewById<TextView>(R.id.tv_loading_scan)
        val first = scan.text.toString()
        // 950 ms of looper time moves the scanning text on while the overlay still shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(950))
        assertTrue(main.loadingOverlay!!.isShown)
        assertNotEquals(first, scan.text.toString())
    }

    @Test
    fun serversTabListsTheGatewayNodesSearchesAndSorts() {
        val main = start()
        main.findViewById<android.view.View>(R.id.btn_servers).performClick()
        device.settle(300)
        assertEquals(1, main.findViewById<android.widget.ViewFlipper>(R.id.tab_flipper).displayedChild)
        // All six nodes, in the gateway's order.
        assertEquals(listOf(101L, 102L, 201L, 301L, 302L, 401L), main.serverListAdapter.items.map { it.id })
        val search = main.findViewById<EditText>(R.id.et_server_search)
        // Matching ignores case: JAPAN finds 101 and 102, and the Chinese city name finds 401.
        search.setText("JAPAN")
        assertEquals(listOf(101L, 102L), main.serverListAdapter.items.map { it.id })
        search.setText("法兰克福")
        assertEquals(listOf(401L), main.serverListAdapter.items.map { it.id })
        search.setText("")
        assertEquals(6, main.serverListAdapter.items.size)
        // The latency sort is saved and the adapter switches to it.
        main.findViewById<android.view.View>(R.id.row_sort_latency).performClick()
        assertTrue(prefs.getBoolean("sort_by_latency", false))
        assertTrue(main.serverListAdapter.sortByLatency)
        // Back on the servers tab returns to the home tab instead of closing the screen.
        main.onBackPressedDispatcher.onBackPressed()
        assertEquals(0, main.findViewById<android.widget.ViewFlipper>(R.id.tab_flipper).displayedChild)
        // The fetched list is the cache of the next start.
        device.settle(2000) { cached() == 6 }
        assertEquals(6, cached())
    }

    @Test
    fun aFailedFetchFallsBackToTheCacheOrSaysSo() {
        // The first start fills the cache, and the settle waits until all six rows are written.
        start().finish()
        device.settle(2000) { cached() == 6 }
        // With the gateway down, the next fetch fails.
        gate.stop()
        try {
            val cached = start()
            device.settle(3000) { cached.servers.isNotEmpty() }
            // The cache's six nodes are used, and a toast says so.
            assertEquals(app.getString(R.string.str_use_cache), ShadowToast.getTextOfLatestToast())
            assertEquals(6, cached.servers.size)
            cached.finish()
            // With the cache emptied as well, the failure leaves the list empty and shows a
            // different toast.
            background { CrossDatabase.INSTANCE!!.serverDao().deleteAll() }
            val empty = start()
            device.settle(3000) { ShadowToast.getTextOfLatestToast() == app.getString(R.string.str_get_node_failed) }
            assertEquals(app.getString(R.string.str_get_node_failed), ShadowToast.getTextOfLatestToast())
            assertTrue(empty.servers.isEmpty())
        } finally {
            // The gateway restarts on the same port, so later tests still reach it.
            gate.start(port)
        }
    }

    @Test
    fun latencyTestLabelsTheNodesAndSmartConnectTakesTheFastest() {
        val main = start()
        MainActivity.startLatencyTest(main)
        // Waits for 301's result and the smart card's ms label, up to 8 s.
        device.settle(8000) { ServerSelector.latencyOf(301) != null && main.text(R.id.tv_smart_latency).endsWith("ms") }
        assertTrue(ServerSelector.latencyOf(101)!! >= 0)
        assertTrue(ServerSelector.latencyOf(301)!! < 0) // its lease points at a closed port
        assertTrue(main.text(R.id.tv_smart_latency).endsWith("ms"))
        // The expected pick is computed before the tap: the first reachable node among those in
        // state 2.
        val best = ServerSelector.firstReachable(main.servers.filter { it.state == 2 }.map { it.id })!!
        main.findViewById<android.view.View>(R.id.card_smart_connect).performClick()
        device.settle(8000) { main.isConnected }
        assertEquals(best.first, main.selectedServerId)
        assertEquals(app.getString(R.string.connected), main.text(R.id.tv_status))
    }

    @Test
    fun latencyTestShowsTheSelectedServersResultOnTheHomeCard() {
        val main = start()
        // 101 gets a real latency, which the home card shows formatted in ms.
        main.selectedServerId = 101
        MainActivity.startLatencyTest(main)
        device.settle(8000) { main.text(R.id.tv_latency).endsWith("ms") }
        assertEquals(app.getString(R.string.latency_ms, ServerSelector.latencyOf(101)), main.text(R.id.tv_latency))
        main.selectedServerId = 301 // its lease points at a closed port
        MainActivity.startLatencyTest(main)
        // 301 gets the timeout label instead.
        device.settle(8000) { main.text(R.id.tv_latency) == app.getString(R.string.latency_timeout) }
        assertEquals(app.getString(R.string.latency_timeout), main.text(R.id.tv_latency))
    }

    @Test
    fun pickingANodeConnectsItAndTappingAgainDisconnects() {
        val main = start()
        // Auto connect is saved as soon as it is checked.
        main.findViewById<android.view.View>(R.id.check_auto).performClick()
        assertTrue(prefs.getBoolean("auto_connect", false))
        main.selectTab("servers")
        device.settle(300)
        main.findViewById<RecyclerView>(R.id.rv_server).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        device.settle(10000) { main.isConnected }
        assertEquals(app.getString(R.string.connected), main.text(R.id.tv_status))
        assertEquals("Japan Tokyo", main.text(R.id.tv_now).trim())
        assertTrue(AppGlobals.clashRunning)
        // The imported folder holds exactly one profile; single() fails on none or on more.
        val config = File(app.filesDir, "imported").listFiles()!!.single().resolve("config.yaml").readText()
        assertTrue(config.contains("type: trojan") && config.contains("password: tokyo-3f9a") && config.contains("server: 127.0.0.1"))
        // Tapping connect while connected disconnects: the running flag drops and the status says
        // so.
        main.findViewById<android.view.View>(R.id.img_connect).performClick()
        device.settle(3000) { !main.isConnected }
        assertFalse(AppGlobals.clashRunning)
        assertEquals(app.getString(R.string.disconnected), main.text(R.id.tv_status))
    }

    @Test
    fun aConnectionThatDropsOnItsOwnShowsDisconnected() {
        val main = start()
        // Connects without the list, using the first server the gateway sent.
        main.connectNode(main.servers.first())
        device.settle(10000) { main.isConnected }
        // The VPN ends without the user asking (here: the service's own stop action).
        SelfBroadcast.send(app, Intent(ProxyActions.ACTION_STOP))
        device.settle(3000) { !main.isConnected }
        // The status key goes back to connect, the idle state.
        assertEquals("connect", main.statusKey)
        assertEquals(app.getString(R.string.disconnected), main.text(R.id.tv_status))
    }

    @Test
    fun refusedConsentAndTheTimeoutFailTheConnect() {
        // A Device that refuses consent, whose answer arrives as RESULT_CANCELED on the next
        // settle pass.
        device = Device(grantConsent = false)
        val main = start()
        main.connectNode(main.servers.first())
        device.settle(3000) { main.text(R.id.tv_status) == app.getString(R.string.vpn_connect_failed) }
        assertEquals(app.getString(R.string.vpn_connect_failed), main.text(R.id.tv_status))
        // Consent given, but the service never comes up: the 18 s timeout.
        device = Device(grantConsent = true, runServices = false).also { it.current = main }
        // The new Device has an empty stack, so current is set by hand, and with runServices false
        // the service is never created. Ten seconds of settle cover the 18 s timeout because each
        // pass moves the looper 100 ms in about 20 ms of real time.
        main.connectNode(main.servers.first())
        device.settle(10000) { main.statusKey == "connect" }
        assertEquals(app.getString(R.string.vpn_connect_failed), main.text(R.id.tv_status))
    }

    @Test
    fun noticeBarShowsTheTopActiveNoticeDismissSticksAndLinksOpen() {
        val main = start()
        // English by default. Tapping a notice with an in-app link opens PrivacyActivity with the
        // URL as an extra.
        assertEquals("Our privacy policy was updated, tap to read", main.text(R.id.tv_notice))
        main.findViewById<android.view.View>(R.id.notice_bar).performClick()
        val web = shadowOf(main).nextStartedActivity
        assertEquals(PrivacyActivity::class.java.name, web.component!!.className)
        assertEquals("https://www.example.org/privacy", web.getStringExtra("extra_url"))
        main.findViewById<android.view.View>(R.id.btn_notice_dismiss).performClick()
        // Dismissing shows the next active notice, whose link opens in a browser through
        // ACTION_VIEW.
        assertEquals("New servers in Frankfurt", main.text(R.id.tv_notice))
        main.findViewById<android.view.View>(R.id.notice_bar).performClick()
        val browser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://www.example.org/servers", browser.dataString)
        main.finish()
        // The dismissal is saved, so a new start shows the second notice.
        assertEquals("New servers in Frankfurt", start().text(R.id.tv_notice))
    }

    @Test
    fun menuOpensTheScreensAndTheChosenAccentReachesTheMainScreen() {
        val main = start()
        for ((item, screen) in listOf(R.id.action_allow to AppActivity::class.java, R.id.action_wifi to ProxyActivity::class.java)) {
            shadowOf(main).clickMenuItem(item)
            // Reading the intent here takes it off the queue, so the next settle doesn't open that
            // screen.
            assertEquals(screen.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
        shadowOf(main).clickMenuItem(R.id.action_theme)
        // The settle opens the theme screen the menu started.
        device.settle(500)
        val theme = device.current as ThemeSettingsActivity
        theme.findViewById<android.view.View>(R.id.accent_ocean).performClick()
        // The theme screen is ended by hand through its controller, then the main screen resumed;
        // the brand colour check shows the resume applies the new accent.
        device.controllers[theme]!!.pause().stop().destroy()
        device.controllers[main]!!.resume()
        assertEquals(ContextCompat.getColor(main, R.color.ms_accent_ocean), main.findViewById<TextView>(R.id.tv_brand).currentTextColor)
    }

    @Test
    fun serversTabShowsTheNativePlaceholderAd() {
        val main = start()
        // Waits up to 8 s for the ad cache to fill.
        device.settle(8000) { AdManager.nativeAdCache != null }
        main.selectTab("servers")
        device.settle(300)
        val ad = main.findViewById<FrameLayout>(R.id.native_ad_container).getChildAt(0) as NativeAdView
        assertEquals("Sponsored", ad.findViewById<TextView>(R.id.native_ad_headline).text.toString())
        // An alpha above 0 means the headline text isn't transparent.
        assertTrue(Color.alpha(main.findViewById<TextView>(R.id.native_ad_headline).currentTextColor) > 0)
    }
}
