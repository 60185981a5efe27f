/*
 * Drives the main screen of a VPN client: a connect button whose look follows the VPN state, a
 * servers tab with search and latency sorting, a notice bar fed by bootstrap data, and banner and
 * native ads. A chosen server goes through connectNode, which leases a config on a background
 * executor, then connectTo, which schedules startConnectTask to ask for VPN permission and start
 * cxVpn. State strings come back through the cxVpn callback into onVpnState, which calls
 * setConnectState to redraw the button and status text. The flags connecting, connectPending,
 * reconnecting, stopRequested and wasConnected decide whether a DISCONNECTED event means a server
 * switch, a user stop or an unexpected drop. Every delayed task runs on mainHandler and is removed
 * in onDestroy.
 */
package com.jaldezo.crossnet.ui

import app.appslist.ServerListAdapter
import app.ads.AdManager
import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.TrafficStats
import android.net.Uri
import android.net.VpnService
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.HapticFeedbackConstants
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import android.widget.ViewFlipper
import androidx.activity.OnBackPressedCallback
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.SwitchCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import base.BaseActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.material.appbar.MaterialToolbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.jaldezo.crossnet.App
import com.jaldezo.crossnet.R
import com.jaldezo.crossnet.bean.BootstrapData
import com.jaldezo.crossnet.coroutine.CxVpn
import com.jaldezo.crossnet.db.CrossDatabase
import com.jaldezo.crossnet.net.SecureGateClient
import com.jaldezo.crossnet.presenter.LoadingPresenter as MainPresenter
import com.jaldezo.crossnet.widget.EmeraldWaveView
import com.jaldezo.loadingview.SpinKitView
import com.wl.security.NativeCoreUtil
import core.AppContext as AppGlobal
import concurrent.AppExecutors
import config.RemoteConfig
import storage.SharedPrefsHolder as Settings
import intents.ProxyActions as Intents
import com.jaldezo.crossnet.db.ServerDao
import app.core.util.BootstrapFetcher as BootstrapManager
import app.core.util.ServerSelector as LatencyManager
import app.core.util.LocaleUtils as LocaleHelper
import app.core.util.NoticePriorityComparator as NoticeComparator
import app.core.util.NoticeActiveFilter as NoticeTimeFilter
import app.core.util.SnackbarUtils as SnackbarHelper
import ui.insets.InsetsPaddingListener as BottomBarInsetsListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.jaldezo.crossnet.bean.ServerBean as ServerNode
import storage.SharedPrefsHolder as PrefStore
import toast.ToastHelper
import app.proxy.ReceiverRegistry as VpnStateHolder
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Views are lateinit and bound in initViews, so methods that can run earlier or from lifecycle
 * callbacks (applyTheme, setConnectState, updateSmartLatency, onResume) check isInitialized before
 * touching them.
 */
class MainActivity : BaseActivity() {

    companion object {
        // Traffic values are packed as a 2-bit scale (B/KB/MB/GB) above a 30-bit amount
        @JvmStatic
        fun bytesFromSpeedFlags(packed: Long): Long {
            // The shift keeps the top scale bits and the mask keeps the 30-bit amount; for example
            // packed = (2L shl 30) or 5 gives unit 2 and value 5, which is 5 * 1_048_576 =
            // 5_242_880 bytes.
            val unit = (packed ushr 30) and 0x3
            val value = packed and 0x3FFFFFFF
            // Masking with 0x3 limits unit to 0..3, so the else branch is there only because a
            // when over Long must be exhaustive.
            return when (unit) {
                0L -> value
                1L -> value * 1_024L
                2L -> value * 1_048_576L
                3L -> value * 1_073_741_824L
                else -> 0L
            }
        }

        @JvmStatic
        fun pingSpeedText(bits: Long): String {
            // Divides by 1024 squared, not by a million, so 15_000_000 bits/s gives 14.3 and
            // prints "14 Mb/s" with no decimals, while 2_000_000 gives 1.907 and prints "1.9
            // Mb/s"; Locale.US keeps the decimal point a dot.
            val mbps = bits / (1024.0 * 1024.0)
            return if (mbps >= 10.0) "%.0f Mb/s".format(Locale.US, mbps) else "%.1f Mb/s".format(Locale.US, mbps)
        }

        @JvmStatic
        fun startLatencyTest(activity: MainActivity) {
            // With no loaded servers there is nothing to measure, and onDone is never called, so
            // the smart-connect latency text stays as it was.
            if (activity.servers.isEmpty()) return
            // Probing works on a copy, so reassigning or clearing activity.servers during a test
            // does not change the set of nodes being measured.
            val nodes = activity.servers.toList()
            val selectedId = activity.selectedServerId
            // Results come on the main thread; the end switches to the UI thread before updating the view.
            @Suppress("UNCHECKED_CAST")
            val onResult = LatencyCallback(activity, 0) as (Long, Int) -> Unit
            // Both probe runs share this end callback, which switches to the UI thread before it
            // reads servers and updates the smart-connect label.
            val onDone = { activity.runOnUiThread { activity.updateSmartLatency() } }
            // Nodes with a ping target are measured right away, the full list in the background
            val quick = nodes.filter { LatencyManager.resolveAddress(it) != null }
            if (quick.isNotEmpty()) {
                // The quick subset is probed from the calling thread without waiting for endpoint
                // preparation, so nodes that already resolve get results first.
                LatencyManager.probeAll(quick, selectedId, false, onResult, onDone)
            }
            // On the shared executor, endpoint preparation runs first for up to 20 nodes; its
            // exceptions are dropped by runCatching, so the full probe below still runs if
            // preparation fails.
            AppExecutors.instance.execute {
                // Listed nodes have no address until a lease gives them one.
                runCatching { SecureGateClient.prepareProbeEndpoints(activity, nodes, selectedId, 20, 3) }
                LatencyManager.probeAll(nodes, selectedId, true, onResult, onDone)
            }
        }
    }

    var lastClickTime = 0L
    /**
     * Set while the servers tab is on screen; showNativeAd reads it to defer an ad that arrives
     * while the ad container is hidden.
     */
    var serversTabShown = false
    var bannerAdView: AdView? = null
    var nativeAdContainer: FrameLayout? = null
    /**
     * Set by showNativeAd when it defers; selectTab("servers") clears it and shows the cached
     * native ad.
     */
    var pendingNativeAd = false
    var unusedInt = 0
    /**
     * Mirrors the "auto_connect" preference; loaded in initViews and written back by the checkbox
     * listener.
     */
    var autoConnectOnStart = false
    lateinit var checkBox: AppCompatCheckBox
    var unusedFlag = false
    var nodesLoaded = false
    var loadRetryCount = 0

    var loadingOverlay: View? = null
    var loadingPulseGlow: View? = null
    /**
     * Together with loadingVisible, read by hideLoadingOverlayDelayed to keep the overlay up for
     * at least two seconds after it was shown.
     */
    var loadingShownAt = 0L
    var loadingVisible = false
    var skipNextLoading = false
    var scanStatusIndex = 0
    val scanStatusRunnable = ScanLoadingRunnable(this, 0)

    var updateFlag = false
    /**
     * Both are reset to false and 0 by the update menu item before the presenter reloads nodes.
     */
    var updateCount = 0

    // ==================== Connect view refs ====================
    lateinit var imgConnect: ImageView
    lateinit var imgOn: ImageView
    lateinit var tvStatus: TextView
    lateinit var tvStatusSub: TextView
    lateinit var vConnect: SpinKitView
    lateinit var waveBg: EmeraldWaveView
    lateinit var ambientGlow: View
    lateinit var ringInner: View
    lateinit var ringOuter: View
    lateinit var spinnerRing: View
    lateinit var connectContainer: View
    lateinit var cadNow: View
    lateinit var imgCountry: ImageView
    lateinit var tvNowServer: TextView
    lateinit var tvLatency: TextView
    lateinit var tvSpeedDown: TextView
    lateinit var tvSpeedUp: TextView
    lateinit var tvSmartLatency: TextView
    /**
     * True from the "connected" state until "connect" or a DISCONNECTED event; it keeps
     * trafficTicker reposting and makes the connect button act as a stop button.
     */
    var isConnected = false
    lateinit var mToolBar: MaterialToolbar

    // Servers tab views
    lateinit var tabFlipper: ViewFlipper
    lateinit var recyclerView: RecyclerView
    lateinit var serverListAdapter: ServerListAdapter
    lateinit var etServerSearch: EditText
    lateinit var switchSortLatency: SwitchCompat
    var tvTempView: TextView? = null
    /**
     * Raised while initViews restores the sort switch from preferences, so the switch listener
     * does not write the same value straight back or re-sort early.
     */
    var suppressListener = false
    /**
     * The text is split on spaces when the state becomes "connected": the first word is shown for
     * Chinese, the last word otherwise, followed by nowServerSuffix.
     */
    var nowServerName = "日本 japan"
    var nowServerSuffix = ""
    /**
     * Holds the last key passed to setConnectState; the connect button treats "connecting" like
     * connected and stops instead of starting.
     */
    var statusKey = "connect"
    /**
     * A negative value means no server is chosen; applyTheme then tints the country icon instead
     * of showing a flag.
     */
    var selectedServerId = -1L

    // VPN
    lateinit var cxVpn: CxVpn
    /**
     * The config string handed to cxVpn.start; set by connectTo and set to null by
     * cancelPendingConnect, which also makes a queued startConnectTask return without doing
     * anything.
     */
    var pendingServerKey: String? = null
    /**
     * Set by connectTo and cleared on CONNECTED and by cancelPendingConnect. While set, a
     * DISCONNECTED event is treated as part of a server switch.
     */
    var connectPending = false
    /**
     * Set by stopVpn and cleared once a state event has been handled; while set, a disconnect
     * counts as intentional and reconnectTask does nothing.
     */
    var stopRequested = false
    /**
     * True only when connectTo is called while a session is up, so the DISCONNECTED that follows
     * is read as a switch and the UI stays in "connecting".
     */
    var connecting = false
    var reconnecting = false
    /**
     * Set on CONNECTED and cleared on the next handled disconnect; a disconnect with this set and
     * no intentional flag shows the reconnect snackbar.
     */
    var wasConnected = false
    var pendingTask: Runnable? = null

    // Server
    lateinit var ooPresenter: MainPresenter
    lateinit var serverDao: ServerDao
    /**
     * Replaced wholesale by fetchServers; the latency test, smart connect, search and
     * connectSelected all read from this list.
     */
    var servers: ArrayList<ServerNode> = ArrayList()
    /**
     * Filled from the Room table by the coroutine in setupPresenter and used as a fallback when
     * loading nodes fails or a theme change asks for a reload.
     */
    var cachedServers: ArrayList<ServerNode> = ArrayList()
    var filteredServers: ArrayList<ServerNode> = ArrayList()
    /**
     * Fallback config used by connectSelected when no selected node with state 2 is in the list.
     */
    var lastServerKey = ""
    var useChinese = true
    /**
     * When true, the latency test is run again 800 ms after each CONNECTED event.
     */
    var autoRetry = true

    // Notice
    lateinit var noticeBar: View
    lateinit var tvNotice: TextView
    lateinit var btnNoticeDismiss: ImageButton
    /**
     * The notice on display; the dismiss button stores its id so showNotice skips it afterwards.
     */
    var currentNoticeItem: BootstrapData.BootstrapNoticeItem? = null
    var notice: BootstrapData.BootstrapNotice? = null

    // Traffic speed sampling
    var lastRxTotal = 0L
    var lastTxTotal = 0L
    /**
     * Zero means no earlier sample, so the next tick only records counters and does not compute a
     * speed from stale totals.
     */
    var lastSpeedSampleAt = 0L

    /**
     * Registered with BootstrapManager in setupPresenter and removed in onDestroy; it switches to
     * the UI thread because it touches views.
     */
    val bootstrapListener: (BootstrapData) -> Unit = { data ->
        runOnUiThread {
            notice = data.notice
            showNotice(notice)
        }
    }
    /**
     * On a bootstrap failure the last stored notice is shown again, since showNotice(null) falls
     * back to the notice field.
     */
    val bootstrapChangedListener: () -> Unit = { runOnUiThread { showNotice(null) } }
    val hideLoadingAction = Runnable { hideLoadingOverlay() }
    /**
     * Posted by no shown code in this class; when run it hides the overlay at once, skipping the
     * two-second minimum.
     */
    val loadingTimeoutTask = Runnable { hideLoadingOverlayDelayed(true) }
    val pulseTask = Runnable { loadingPulseGlow?.let { startAnim(it, R.anim.ms_breathe) } }
    /**
     * If the user has not yet granted VPN consent, prepare returns an Intent and the result comes
     * back in vpnLauncher; otherwise the tunnel starts directly with the pending key.
     */
    val startConnectTask = Runnable {
        val key = pendingServerKey ?: return@Runnable
        val prepare = VpnService.prepare(this)
        if (prepare != null) {
            vpnLauncher.launch(prepare)
        } else {
            cxVpn.start(key)
        }
    }
    /**
     * Posted 18 seconds ahead by startConnectTimeout; any CONNECTED, DISCONNECTED, NONETWORK or
     * CANNOTCONNECT event removes it first.
     */
    val conTimeout = Runnable { onConnectFailed(getString(R.string.no_server_is_work)) }
    val reconnectTask = Runnable { if (!stopRequested) startLatencyTest(this) }
    /**
     * Speed is the change in total device byte counters times 8 over the elapsed seconds; for
     * example 250_000 received bytes in 1.0 s gives 2_000_000 bits/s, shown as "1.9 Mb/s".
     */
    val trafficTicker: Runnable = object : Runnable {
        override fun run() {
            val now = SystemClock.elapsedRealtime()
            val rx = TrafficStats.getTotalRxBytes()
            val tx = TrafficStats.getTotalTxBytes()
            if (lastSpeedSampleAt > 0L) {
                val seconds = (now - lastSpeedSampleAt) / 1000.0
                if (seconds > 0.0) {
                    tvSpeedDown.text = pingSpeedText(((rx - lastRxTotal) * 8 / seconds).toLong())
                    tvSpeedUp.text = pingSpeedText(((tx - lastTxTotal) * 8 / seconds).toLong())
                }
            }
            lastRxTotal = rx
            lastTxTotal = tx
            lastSpeedSampleAt = now
            // The ticker reposts itself only while connected; the "connect" state also removes it,
            // so it stops after a disconnect.
            if (isConnected) mainHandler.postDelayed(this, 1000L)
        }
    }
    /**
     * Every Runnable in this class is posted here, which lets onDestroy drop all of them with
     * removeCallbacksAndMessages(null).
     */
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Main.immediate runs launched blocks at once when already on the main thread; SupervisorJob
     * keeps one failed child from cancelling the others. The scope is cancelled in onDestroy.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * Activity result launchers must be registered before the activity is started, so this is done
     * while the field is initialised. A denied consent dialog reports the connect as failed.
     */
    val vpnLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                pendingServerKey?.let { cxVpn.start(it) }
            } else {
                onConnectFailed(getString(R.string.vpn_connect_failed))
            }
        }
    /**
     * The permission result is ignored; the request is made only to give the user the system
     * prompt.
     */
    val notificationLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { }

    /**
     * Back from the servers tab returns to the home tab instead of closing the activity.
     */
    val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (tabFlipper.displayedChild == 1) {
                selectTab("secure"); return
            }
            finish()
        }
    }

    /**
     * Registers bootstrap listeners, starts a bootstrap refresh, opens the Room database once per
     * process and loads cached servers in the background. cachedServers stays empty until that IO
     * read finishes, so anything reading it sooner sees no cache.
     */
    override fun setupPresenter() {
        ooPresenter = MainPresenter()
        ooPresenter.activity = this
        BootstrapManager.listeners.add(bootstrapListener)
        BootstrapManager.failureListeners.add(bootstrapChangedListener)
        BootstrapManager.refresh(mContext)
        if (CrossDatabase.INSTANCE == null) {
            // Double-checked locking on the database class, so two activities starting together
            // build only one database instance.
            synchronized(CrossDatabase::class.java) {
                if (CrossDatabase.INSTANCE == null) {
                    // Any Throwable from this call is swallowed, so the database below is built
                    // whether or not the call succeeds.
                    try {
                        NativeCoreUtil().encryptField("")
                    } catch (e: Throwable) {
                    }
                    // Built with the application context, so the database outlives this activity;
                    // the migration is applied when the stored schema is older.
                    CrossDatabase.INSTANCE = Room.databaseBuilder(App.context(), CrossDatabase::class.java, "cross.db")
                        .addMigrations(CrossDatabase.MIGRATION)
                        .build()
                }
            }
        }
        // The non-null assertion relies on the locked block above having assigned the instance.
        serverDao = CrossDatabase.INSTANCE!!.serverDao()
        cachedServers = ArrayList()
        scope.launch {
            val cached = withContext(Dispatchers.IO) { serverDao.loadAll() }
            cachedServers = ArrayList(cached)
        }
    }

    override fun bindListeners() {
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            autoConnectOnStart = isChecked
            (Settings.get().store as PrefStore).prefs.edit().putBoolean("auto_connect", isChecked).apply()
        }
        // While connected or connecting the button stops the VPN; otherwise it connects the
        // selected server or a fallback.
        imgConnect.setOnClickListener {
            if (isConnected || statusKey == "connecting") stopVpn() else connectSelected()
        }
        cadNow.setOnClickListener { selectTab("servers") }
        findViewById<View>(R.id.btn_servers_back)?.setOnClickListener { selectTab("secure") }
        findViewById<View>(R.id.btn_settings)?.setOnClickListener { mToolBar.showOverflowMenu() }
        findViewById<View>(R.id.btn_servers)?.setOnClickListener { selectTab("servers") }
        findViewById<View>(R.id.img_close)?.setOnClickListener { selectTab("secure") }
        findViewById<View>(R.id.btn_tune)?.setOnClickListener { startActivity(Intent(this@MainActivity, AppActivity::class.java)) }
        findViewById<View>(R.id.card_smart_connect)?.setOnClickListener {
            // Only nodes with state 2 are candidates; firstReachable returns a pair whose first is
            // the node id and whose second is the latency shown in updateSmartLatency.
            val best = LatencyManager.firstReachable(servers.filter { it.state == 2 }.map { it.id })
            val node = best?.let { b -> servers.firstOrNull { it.id == b.first } }
            if (node != null) {
                selectedServerId = node.id
                showSelectedServer(node)
                selectTab("secure")
                connectNode(node)
            } else {
                startLatencyTest(this)
            }
        }
        // Saves the choice and re-sorts only when the adapter's mode actually changes.
        switchSortLatency.setOnCheckedChangeListener { _, isChecked ->
            if (suppressListener) return@setOnCheckedChangeListener
            (Settings.get().store as PrefStore).prefs.edit().putBoolean("sort_by_latency", isChecked).apply()
            if (serverListAdapter.sortByLatency != isChecked) {
                serverListAdapter.sortByLatency = isChecked
                serverListAdapter.resort()
            }
        }
        // Tapping the row flips the switch, which triggers the switch listener above.
        findViewById<View>(R.id.row_sort_latency)?.setOnClickListener { switchSortLatency.isChecked = !switchSortLatency.isChecked }
        etServerSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Matching is case-insensitive over country and both city names; an empty or all-space
            // query restores the whole server list. The adapter list is replaced and fully
            // redrawn.
            override fun afterTextChanged(s: Editable?) {
                val query = s?.toString()?.trim() ?: ""
                filteredServers = if (query.isEmpty()) {
                    ArrayList(servers)
                } else {
                    servers.filterTo(ArrayList()) {
                        (it.country ?: "").contains(query, true) ||
                            (it.cityCn ?: "").contains(query, true) ||
                            (it.cityEn ?: "").contains(query, true)
                    }
                }
                serverListAdapter.items.clear()
                serverListAdapter.items.addAll(filteredServers)
                serverListAdapter.notifyDataSetChanged()
            }
        })
    }

    override fun initViews() {
        val language = Locale.getDefault().language
        // A language code starting with "cn" or "zh" selects Chinese labels; an empty code selects
        // English ones.
        useChinese = if (!TextUtils.isEmpty(language)) {
            language.lowercase(Locale.ROOT).startsWith("cn") || language.lowercase(Locale.ROOT).startsWith("zh")
        } else {
            false
        }

        imgConnect = findViewById(R.id.img_connect)
        imgOn = findViewById(R.id.img_on)
        tvStatus = findViewById(R.id.tv_status)
        tvStatusSub = findViewById(R.id.tv_status_sub)
        vConnect = findViewById(R.id.v_connecting)
        waveBg = findViewById(R.id.wave_bg)
        ambientGlow = findViewById(R.id.ambient_glow)
        ringInner = findViewById(R.id.ring_inner)
        ringOuter = findViewById(R.id.ring_outer)
        spinnerRing = findViewById(R.id.spinner_ring)
        connectContainer = findViewById(R.id.connect_container)
        cadNow = findViewById(R.id.card_server)
        imgCountry = findViewById(R.id.img_country)
        tvNowServer = findViewById(R.id.tv_now)
        tvLatency = findViewById(R.id.tv_latency)
        tvSpeedDown = findViewById(R.id.tv_speed_down)
        tvSpeedUp = findViewById(R.id.tv_speed_up)
        tvSmartLatency = findViewById(R.id.tv_smart_latency)
        checkBox = findViewById(R.id.check_auto)
        autoConnectOnStart = (Settings.get().store as PrefStore).prefs.getBoolean("auto_connect", false)
        checkBox.isChecked = autoConnectOnStart
        tvNotice = findViewById(R.id.tv_notice)
        noticeBar = findViewById(R.id.notice_bar)
        btnNoticeDismiss = findViewById(R.id.btn_notice_dismiss)
        // With no notice on display the button does nothing; otherwise the id is added to the
        // stored set and the next active notice is shown.
        btnNoticeDismiss.setOnClickListener {
            val item = currentNoticeItem ?: return@setOnClickListener
            // Remember the dismissed notice and show the next one
            val prefs = mContext.applicationContext.getSharedPreferences("bootstrap_cache", Context.MODE_PRIVATE)
            // A new HashSet is needed because the set returned by getStringSet must not be
            // modified in place.
            val dismissed = HashSet(prefs.getStringSet("bootstrap_dismissed_notices", emptySet()) ?: emptySet())
            dismissed.add(item.id)
            prefs.edit().putStringSet("bootstrap_dismissed_notices", dismissed).apply()
            showNotice(null)
        }

        // ==================== Servers Tab ====================
        mToolBar = findViewById(R.id.toolbar)
        tabFlipper = findViewById(R.id.tab_flipper)

        // Runs before the sort switch and adapter are bound, which is why applyTheme checks each
        // view with isInitialized.
        applyTheme()
        applyCountryFlagStyle()

        // VPN state changes may arrive off the main thread, so the callback switches to the UI
        // thread before onVpnState touches views.
        cxVpn = CxVpn(application) { state -> runOnUiThread { onVpnState(state) } }
        AppGlobal.application = application
        VpnStateHolder.init()
        // The cxVpn observer is removed again in onDestroy.
        VpnStateHolder.get().observers.add(cxVpn.observer)
        // The button starts in the idle state; if the tunnel is already up, CONNECTED is replayed
        // so the UI, flags and traffic ticker match it.
        setConnectState("connect")
        if (VpnStateHolder.get().connected) {
            onVpnState("CONNECTED")
        }

        // Server
        servers = ArrayList()
        filteredServers = ArrayList()
        recyclerView = findViewById(R.id.rv_server)
        etServerSearch = findViewById(R.id.et_server_search)
        tvTempView = findViewById(R.id.tvTemp)
        switchSortLatency = findViewById(R.id.switch_sort_latency)
        suppressListener = true
        switchSortLatency.isChecked = (Settings.get().store as PrefStore).prefs.getBoolean("sort_by_latency", false)
        suppressListener = false
        // Picking a row records the node, shows it, reapplies the theme so the country icon loses
        // its placeholder tint, returns to the home tab and connects.
        val adapter = ServerListAdapter(useChinese) { node ->
            selectedServerId = node.id
            showSelectedServer(node)
            applyTheme()
            selectTab("secure")
            connectNode(node)
        }
        serverListAdapter = adapter
        val checked = switchSortLatency.isChecked
        // Applies the saved sort mode to the new adapter before it is attached.
        if (adapter.sortByLatency != checked) {
            adapter.sortByLatency = checked
            adapter.resort()
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = serverListAdapter

        loadingOverlay = findViewById(R.id.overlay_server_loading)
        loadingPulseGlow = findViewById(R.id.loading_pulse_glow)
        nativeAdContainer = findViewById(R.id.native_ad_container)
        val bottomAdBar = findViewById<View>(R.id.bottom_ad_bar)
        // Eight density-independent pixels in pixels; for example density 2.75 gives 22.
        val margin = (8 * resources.displayMetrics.density).toInt()
        ViewCompat.setOnApplyWindowInsetsListener(tabFlipper, BottomBarInsetsListener(tabFlipper, margin, bottomAdBar))
        ViewCompat.requestApplyInsets(tabFlipper)
        // The "open_tab" extra picks the starting tab; without it the home tab is shown.
        selectTab(intent?.getStringExtra("open_tab") ?: "secure")
    }

    override fun loadNodes() {
        // A one-shot flag: read and then cleared, so only the first load after it was set may
        // reuse the cache.
        val useCache = com.bumptech.glide.e_2.themeModeChanged
        com.bumptech.glide.e_2.themeModeChanged = false
        // Reusing the cache skips the network load and hides the overlay after its minimum time.
        if (useCache && cachedServers.isNotEmpty()) {
            fetchServers(ArrayList(cachedServers), false, false) { hideLoadingOverlayDelayed(false) }
            return
        }
        FirebaseAnalytics.getInstance(applicationContext).logEvent("nodes_load_start", null)
        // Otherwise the presenter loads nodes; onLoadFailed is the path when that fails.
        ooPresenter.showLoading(this)
    }

    // ==================== Theme ====================

    fun applyTheme() {
        val primaryColor = com.bumptech.glide.c_2.accentColor(this)
        val secondaryColor = com.bumptech.glide.c_2.onAccentColor(this)

        if (::waveBg.isInitialized) waveBg.setWaveColor(com.bumptech.glide.c_2.accentContainerColor(this))
        findViewById<TextView>(R.id.tv_brand)?.setTextColor(primaryColor)
        findViewById<ImageView>(R.id.btn_settings)?.setColorFilter(primaryColor)
        findViewById<ImageView>(R.id.btn_servers)?.setColorFilter(primaryColor)
        findViewById<ImageView>(R.id.btn_tune)?.setColorFilter(primaryColor)
        findViewById<TextView>(R.id.tv_location_label)?.setTextColor(primaryColor)

        if (::tvLatency.isInitialized) {
            tvLatency.setTextColor(primaryColor)
            // A radius of 999 dp is far larger than the badge height, so the background draws as a
            // full pill; alpha 51 is about 20 % of 255.
            tvLatency.background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = resources.displayMetrics.density * 999f
                setColor(ColorUtils.setAlphaComponent(com.bumptech.glide.c_2.accentColor(this@MainActivity), 51))
            }
        }

        findViewById<ImageView>(R.id.img_download)?.setColorFilter(primaryColor)
        findViewById<TextView>(R.id.tv_download_label)?.setTextColor(primaryColor)
        findViewById<View>(R.id.card_download)?.let { v ->
            v.background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = resources.getDimension(R.dimen.ms_radius_lg)
                setColor(ContextCompat.getColor(this@MainActivity, R.color.ms_surface))
                // Stroke of 1.5 dp, never under one pixel; density 0.75 gives 1.125, cut to 1, and
                // density 2 gives 3.
                val bw = (resources.displayMetrics.density * 1.5f).toInt()
                setStroke(if (bw < 1) 1 else bw,
                    ColorUtils.setAlphaComponent(com.bumptech.glide.c_2.accentColor(this@MainActivity), 102))
            }
        }

        // Smart card
        findViewById<TextView>(R.id.tv_smart_title)?.setTextColor(primaryColor)
        findViewById<TextView>(R.id.tvTemp)?.setTextColor(primaryColor)

        // Server list page
        findViewById<ImageView>(R.id.btn_servers_back)?.setColorFilter(primaryColor)
        findViewById<ImageView>(R.id.img_close)?.setColorFilter(primaryColor)
        findViewById<ImageView>(R.id.img_smart_signal)?.setColorFilter(primaryColor)
        findViewById<ImageView>(R.id.icon_sort_latency)?.setColorFilter(primaryColor)
        if (::switchSortLatency.isInitialized) com.bumptech.glide.c_2.tintSwitch(switchSortLatency)
        findViewById<View>(R.id.btn_premium)?.background = com.bumptech.glide.c_2.accentPill(this)

        if (::vConnect.isInitialized) vConnect.setColor(primaryColor)
        if (::ringInner.isInitialized) {
            ringInner.background = com.bumptech.glide.c_2.accentRing(this)
            ringOuter.background = com.bumptech.glide.c_2.accentRing(this)
        }
        if (::spinnerRing.isInitialized) spinnerRing.background = com.bumptech.glide.c_2.accentRing(this)
        if (::ambientGlow.isInitialized) ambientGlow.background = com.bumptech.glide.c_2.ambientGlow(this)

        if (::checkBox.isInitialized) com.bumptech.glide.c_2.tintCheckBox(checkBox)

        // No server chosen: tinted icon; server chosen: no tint so the flag image shows
        if (::imgCountry.isInitialized) {
            if (selectedServerId < 0L) {
                ImageViewCompat.setImageTintList(imgCountry, ColorStateList.valueOf(primaryColor))
            } else {
                ImageViewCompat.setImageTintList(imgCountry, null)
                imgCountry.clearColorFilter()
            }
        }

        applyLoadingTheme()

        // The connected colours are reapplied only while connected, because
        // setConnectState("connect") set the idle colours itself.
        if (::imgConnect.isInitialized && isConnected) {
            imgConnect.background = com.bumptech.glide.c_2.accentCircle(this)
            imgConnect.setColorFilter(secondaryColor)
            if (::tvStatus.isInitialized) {
                tvStatus.setTextColor(com.bumptech.glide.c_2.accentContainerColor(this))
                tvStatusSub.setTextColor(primaryColor)
            }
        }
        if (::serverListAdapter.isInitialized) {
            val items = serverListAdapter.items
            // Bound rows are told to refresh with the "accent" payload instead of
            // notifyDataSetChanged.
            if (items.isNotEmpty()) serverListAdapter.notifyItemRangeChanged(0, items.size, "accent")
        }
    }

    /** Applies the accent color to the loading overlay. */
    fun applyLoadingTheme() {
        val overlay = loadingOverlay ?: return
        // Accent mode 1 maps to ocean and 2 to cyber; 0 and any other stored value use the primary
        // colour.
        val mode = (Settings.get().store as PrefStore).prefs.getInt("accent_mode", 0)
        val accent = ContextCompat.getColor(this, when (mode) {
            1 -> R.color.ms_accent_ocean
            2 -> R.color.ms_accent_cyber
            else -> R.color.ms_primary
        })
        overlay.findViewById<TextView>(R.id.tv_loading_title)?.setTextColor(accent)
        overlay.findViewById<ImageView>(R.id.img_loading_shield)?.setColorFilter(accent)
        overlay.findViewById<ImageView>(R.id.img_loading_radar)?.setColorFilter(accent)
        overlay.findViewById<View>(R.id.loading_pulse_glow)?.let { glow ->
            val d = GradientDrawable()
            d.shape = GradientDrawable.OVAL
            d.setColor(ColorUtils.setAlphaComponent(accent, 51))
            glow.background = d
        }
        overlay.findViewById<ProgressBar>(R.id.loading_progress)?.let { p ->
            p.indeterminateTintList = ColorStateList.valueOf(accent)
            p.progressTintList = ColorStateList.valueOf(accent)
            p.progressBackgroundTintList = ColorStateList.valueOf(ColorUtils.setAlphaComponent(accent, 51))
        }
    }

    /**
     * Shows the tinted placeholder icon with 8 dp padding; used at start-up and whenever a flag
     * image cannot be loaded.
     */
    fun applyCountryFlagStyle() {
        imgCountry.setImageResource(R.drawable.ic_ms_person_celebrate)
        imgCountry.scaleType = ImageView.ScaleType.CENTER_INSIDE
        val padding = (8 * resources.displayMetrics.density).toInt()
        imgCountry.setPadding(padding, padding, padding, padding)
        val mode = (Settings.get().store as PrefStore).prefs.getInt("accent_mode", 0)
        ImageViewCompat.setImageTintList(imgCountry, ColorStateList.valueOf(ContextCompat.getColor(this, when (mode) {
            1 -> R.color.ms_accent_ocean
            2 -> R.color.ms_accent_cyber
            else -> R.color.ms_primary
        })))
    }

    /**
     * "servers" shows child 1 and any other value shows the home child 0; only a switch from the
     * servers tab back to home can reload the native ad.
     */
    fun selectTab(tab: String) {
        if (tab == "servers") {
            // Show a native ad that arrived while the servers tab was hidden
            if (pendingNativeAd) {
                pendingNativeAd = false
                val ad = AdManager.getNativeAd()
                if (ad != null) showNativeAd(ad)
            }
            serversTabShown = true
            tabFlipper.displayedChild = 1
            AdManager.onServersTabShown(this)
            return
        }
        val wasOnServers = serversTabShown
        serversTabShown = false
        tabFlipper.displayedChild = 0
        // Back on the home tab: reload the native ad if missing or older than a minute
        if (wasOnServers && AdManager.sdkReady.get() && AdManager.hasConsent(this) && !AdManager.nativeLoading) {
            val age = SystemClock.elapsedRealtime() - AdManager.nativeAdLoadTime
            // && binds tighter than ||, so a reload happens when there is no ad, or when an ad is
            // loaded and at least 60_000 ms old.
            if (AdManager.getNativeAd() == null || AdManager.nativeLoaded && age >= 60000L) {
                AdManager.loadNativeAd(this)
            }
        }
    }

    fun startAnim(view: View, animResId: Int) {
        view.startAnimation(AnimationUtils.loadAnimation(this, animResId))
    }

    /**
     * Does nothing before views are bound. Earlier animations are cleared first so looping
     * animations from the previous state do not stack on the new one. Unknown keys only update
     * statusKey.
     */
    fun setConnectState(state: String) {
        if (!::imgConnect.isInitialized) return
        statusKey = state
        if (::ringInner.isInitialized) {
            ringInner.clearAnimation()
            ringOuter.clearAnimation()
            spinnerRing.clearAnimation()
            imgConnect.clearAnimation()
            tvStatus.clearAnimation()
            ambientGlow.clearAnimation()
            connectContainer.clearAnimation()
        }
        when (state) {
            "invalidDevice" -> {
                // The "invalidDevice", "loading", "authenticationCheck" and "tryDifferentServer"
                // keys change only the status text and leave colours and animations as they were.
                tvStatus.text = "Invalid Device"
            }
            "connecting" -> {
                waveBg.setWaving(false)
                ambientGlow.animate().alpha(0f).setDuration(200).start()
                vConnect.visibility = View.GONE
                imgOn.visibility = View.GONE
                imgConnect.visibility = View.VISIBLE
                imgConnect.setBackgroundResource(R.drawable.bg_ms_connect_core)
                imgConnect.setColorFilter(ContextCompat.getColor(this, R.color.ms_secondary))
                spinnerRing.visibility = View.VISIBLE
                spinnerRing.background = com.bumptech.glide.c_2.accentRing(this)
                startAnim(spinnerRing, R.anim.ms_spin)
                startAnim(imgConnect, R.anim.ms_fast_breathe)
                startAnim(ringInner, R.anim.ms_fast_breathe)
                ringInner.background = com.bumptech.glide.c_2.accentRing(this)
                ringInner.alpha = 0.9f
                tvStatus.text = getString(R.string.state_connecting)
                tvStatus.setTextColor(ContextCompat.getColor(this, R.color.ms_secondary))
                startAnim(tvStatus, R.anim.ms_status_breathe)
                tvStatusSub.setText(R.string.status_establishing)
                tvStatusSub.setTextColor(ContextCompat.getColor(this, R.color.ms_on_surface_variant))
                if (::vConnect.isInitialized) vConnect.setColor(com.bumptech.glide.c_2.accentColor(this))
            }
            "connected" -> {
                isConnected = true
                waveBg.setWaveColor(com.bumptech.glide.c_2.accentContainerColor(this))
                waveBg.setWaving(true)
                ambientGlow.background = com.bumptech.glide.c_2.ambientGlow(this)
                ambientGlow.animate().alpha(1f).setDuration(700).start()
                startAnim(ambientGlow, R.anim.ms_breathe)
                spinnerRing.visibility = View.GONE
                vConnect.visibility = View.GONE
                imgOn.visibility = View.GONE
                imgConnect.visibility = View.VISIBLE
                imgConnect.background = com.bumptech.glide.c_2.accentCircle(this)
                imgConnect.setImageResource(R.drawable.ic_ms_power)
                imgConnect.setColorFilter(com.bumptech.glide.c_2.onAccentColor(this))
                ringInner.background = com.bumptech.glide.c_2.accentRing(this)
                ringInner.alpha = 1f
                ringOuter.background = com.bumptech.glide.c_2.accentRing(this)
                ringOuter.alpha = 0.45f
                startAnim(ringInner, R.anim.ms_breathe)
                try {
                    // With the default name "日本 japan", a Chinese UI shows the first word followed
                    // by nowServerSuffix, otherwise "japan" followed by the suffix.
                    val arr = nowServerName.split(" ".toRegex()).toTypedArray()
                    tvNowServer.text = if (useChinese) arr[0] + " " + nowServerSuffix else arr[arr.size - 1] + " " + nowServerSuffix
                } catch (e: Exception) {
                    tvNowServer.text = getString(R.string.connected)
                }
                tvStatus.text = getString(R.string.connected)
                tvStatus.setTextColor(com.bumptech.glide.c_2.accentContainerColor(this))
                tvStatusSub.setText(R.string.status_secure_active)
                tvStatusSub.setTextColor(com.bumptech.glide.c_2.accentColor(this))
                // Resetting the sample time makes the first tick only record counters; removing
                // the ticker before posting keeps two tickers from running at once.
                lastSpeedSampleAt = 0L
                mainHandler.removeCallbacks(trafficTicker)
                mainHandler.post(trafficTicker)
            }
            "loading" -> {
                tvStatus.text = "Loading Server.."
            }
            "connect" -> {
                isConnected = false
                waveBg.setWaving(false)
                ambientGlow.animate().alpha(0f).setDuration(400).start()
                spinnerRing.visibility = View.GONE
                vConnect.visibility = View.GONE
                imgOn.visibility = View.GONE
                imgConnect.visibility = View.VISIBLE
                imgConnect.setBackgroundResource(R.drawable.bg_ms_connect_core)
                imgConnect.setImageResource(R.drawable.ic_ms_power)
                imgConnect.clearColorFilter()
                imgConnect.setColorFilter(ContextCompat.getColor(this, R.color.ms_on_surface_variant))
                ringInner.setBackgroundResource(R.drawable.bg_ms_spinner_ring)
                ringInner.alpha = 0.55f
                ringOuter.alpha = 0.2f
                startAnim(ringInner, R.anim.ms_breathe)
                tvStatus.text = getString(R.string.disconnected)
                tvStatus.setTextColor(ContextCompat.getColor(this, R.color.ms_on_surface))
                tvStatusSub.setText(R.string.protect_privacy)
                tvStatusSub.setTextColor(ContextCompat.getColor(this, R.color.ms_on_surface_variant))
                // Stops the traffic ticker and puts placeholders back in place of the last
                // measured speeds.
                mainHandler.removeCallbacks(trafficTicker)
                tvSpeedDown.text = getString(R.string.speed_placeholder)
                tvSpeedUp.text = getString(R.string.speed_placeholder)
            }
            "authenticationCheck" -> {
                tvStatus.text = "Authentication \n Checking..."
            }
            "tryDifferentServer" -> {
                tvStatus.text = "Try Different\nServer"
            }
            else -> Unit
        }
    }

    /**
     * A null argument reuses the last stored notice. Items are kept if non-null, not dismissed and
     * passed by the time filter, then sorted by the comparator, and only the first is shown. With
     * none left the bar is hidden and currentNoticeItem cleared.
     */
    fun showNotice(noticeIn: BootstrapData.BootstrapNotice?) {
        val targetNotice = noticeIn ?: notice
        val context: Context = mContext
        val activeItems: List<BootstrapData.BootstrapNoticeItem> = if (targetNotice != null && targetNotice.isEnabled) {
            val prefs = context.applicationContext.getSharedPreferences("bootstrap_cache", Context.MODE_PRIVATE)
            val dismissed: Set<String> = prefs.getStringSet("bootstrap_dismissed_notices", emptySet()) ?: emptySet()
            val now = System.currentTimeMillis()
            targetNotice.items.asSequence()
                .filterNotNull()
                .filter { it.id !in dismissed }
                .filter(NoticeTimeFilter(now))
                .sortedWith(NoticeComparator())
                .toList()
        } else {
            emptyList()
        }
        if (activeItems.isEmpty()) {
            currentNoticeItem = null
            noticeBar.visibility = View.GONE
            return
        }
        val item = activeItems.first()
        currentNoticeItem = item
        noticeBar.visibility = View.VISIBLE
        // An English UI prefers the English text and falls back to the other when it is blank or
        // null; other languages do the reverse.
        tvNotice.text = if (LocaleHelper.currentLanguageCode(mContext) == "en") {
            item.textEn?.takeIf { !it.isBlank() } ?: item.text ?: ""
        } else {
            item.text?.takeIf { !it.isBlank() } ?: item.textEn ?: ""
        }
        // A TextView only scrolls as a marquee while selected, so long notices keep moving.
        tvNotice.isSelected = true
        btnNoticeDismiss.visibility = if (item.isDismissible) View.VISIBLE else View.GONE
        val linkType = item.linkType?.lowercase(Locale.US) ?: ""
        val link = item.link?.trim() ?: ""
        // The bar is clickable only when there is a link and its type is not "none"; otherwise old
        // listeners are cleared so a previous notice's link cannot fire.
        if (linkType != "none" && link.isNotEmpty()) {
            noticeBar.setOnClickListener {
                openLink(linkType, link)
            }
            tvNotice.setOnClickListener {
                openLink(linkType, link)
            }
        } else {
            noticeBar.setOnClickListener(null)
            tvNotice.setOnClickListener(null)
        }
    }

    /**
     * "webview" opens the link in PrivacyActivity, "browser" and "topic" hand it to any app that
     * can view it, and other types are ignored. A missing handler throws, and that exception is
     * swallowed.
     */
    fun openLink(type: String, link: String) {
        if (link.isBlank()) return
        when (type.lowercase(Locale.US)) {
            "webview" -> {
                val intent = Intent(mContext, PrivacyActivity::class.java)
                intent.putExtra("extra_url", link)
                startActivity(intent)
            }
            "browser", "topic" -> {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Builds distinct display labels for server types 1 and 2, using the loaded list or else the
     * cache. For example country "日本 Japan" with cityEn "Tokyo" gives "Japan · Tokyo" in English.
     * The LinkedHashSet drops repeats and keeps first-seen order.
     */
    fun serverLabels(): List<String> {
        val source = if (servers.isNotEmpty()) {
            servers
        } else {
            if (cachedServers.isEmpty()) return emptyList()
            cachedServers
        }
        val labels = LinkedHashSet<String>()
        for (node in source) {
            if (node.type != 1 && node.type != 2) continue
            val words = (node.country ?: "").split(" ").filter { !it.isBlank() }
            val country = if (useChinese) words.firstOrNull() ?: "" else words.lastOrNull() ?: ""
            val city = if (useChinese) node.cityCn ?: node.cityEn ?: "" else node.cityEn ?: node.cityCn ?: ""
            val label = when {
                country.isNotEmpty() && city.isNotEmpty() -> "$country \u00b7 $city"
                country.isNotEmpty() -> country
                city.isNotEmpty() -> city
                else -> ""
            }
            if (!label.isBlank()) labels.add(label)
        }
        return labels.toList()
    }

    /**
     * Shows the latency of the first reachable node with state 2, or a measuring text while none
     * has a result.
     */
    fun updateSmartLatency() {
        if (!::tvSmartLatency.isInitialized) return
        val smartServers = servers.filter { it.state == 2 }
        val bestLatency = LatencyManager.firstReachable(smartServers.map { it.id })
        tvSmartLatency.text = if (bestLatency != null) getString(R.string.latency_ms, bestLatency.second) else getString(R.string.latency_measuring)
    }

    /**
     * Clears the connect timeout on final states and maps tunnel events to UI states. On
     * DISCONNECTED, a user stop leads to idle with no snackbar. A switch (connecting or
     * connectPending set) stays in "connecting" while the new tunnel starts. A drop after a
     * connection with no intentional flag shows a reconnect snackbar.
     */
    fun onVpnState(state: String) {
        when (state) {
            "CONNECTED" -> {
                // Every in-flight flag is cleared because the connect finished, whichever path
                // started it.
                cancelConnectTimeout()
                connecting = false
                connectPending = false
                stopRequested = false
                reconnecting = false
                wasConnected = true
                FirebaseAnalytics.getInstance(applicationContext).logEvent("vpn_connect_success", null)
                // Hiding the overlay is passed to the interstitial as its completion callback.
                AdManager.showInterstitial(this) { hideLoadingOverlayDelayed(true) }
                isConnected = true
                setConnectState("connected")
                runCatching { imgConnect.performHapticFeedback(HapticFeedbackConstants.CONFIRM) }
                if (autoRetry) {
                    mainHandler.removeCallbacks(reconnectTask)
                    mainHandler.postDelayed(reconnectTask, 800L)
                }
            }
            "RECONNECTING", "AUTH", "WAIT" -> {
                // These transient events restart the 18 second timeout, so one long stall ends in
                // onConnectFailed.
                setConnectState("connecting")
                startConnectTimeout()
            }
            "NONETWORK" -> {
                cancelConnectTimeout()
                tvStatus.text = resources.getString(R.string.no_network)
            }
            "DISCONNECTED" -> {
                cancelConnectTimeout()
                mainHandler.removeCallbacks(reconnectTask)
                // Computed before any flag is cleared, since the branches below reset them.
                val intentional = stopRequested || connecting || reconnecting || connectPending
                isConnected = false
                if (!connecting && !connectPending) {
                    // This returns before the unexpected-drop check, so no snackbar is shown.
                    if (reconnecting) {
                        reconnecting = false
                        setConnectState("connect")
                        stopRequested = false
                        return
                    }
                    val unexpected = wasConnected && !intentional
                    wasConnected = false
                    setConnectState("connect")
                    if (unexpected) {
                        SnackbarHelper.showSnackbarRes(statusAnchorView(), R.string.vpn_disconnected_unexpected, R.string.vpn_reconnect) {
                            connectSelected()
                        }
                    }
                    stopRequested = false
                    AdManager.showInterstitial(this, null)
                    return
                }
                // A disconnect during a switch or a pending connect keeps the spinner, since
                // startConnectTask will start the next tunnel.
                setConnectState("connecting")
            }
            "CANNOTCONNECT" -> {
                cancelConnectTimeout()
                onConnectFailed(getString(R.string.no_server_is_work))
            }
        }
    }

    /**
     * Clears every pending connect piece before redrawing the idle state, so a late
     * startConnectTask cannot start a tunnel after the failure is shown. The snackbar's retry
     * calls connectSelected.
     */
    fun onConnectFailed(reason: String) {
        connecting = false
        cancelConnectTimeout()
        cancelPendingConnect()
        setConnectState("connect")
        tvStatus.text = getString(R.string.vpn_connect_failed)
        SnackbarHelper.showSnackbar(statusAnchorView(), reason, R.string.vpn_retry) { connectSelected() }
    }

    fun cancelConnectTimeout() {
        mainHandler.removeCallbacks(conTimeout)
    }

    fun cancelPendingConnect() {
        connectPending = false
        pendingServerKey = null
        mainHandler.removeCallbacks(startConnectTask)
    }

    /**
     * Snackbars anchor to the server name when it is bound, otherwise to the content root.
     */
    fun statusAnchorView(): View {
        if (::tvNowServer.isInitialized) {
            return tvNowServer
        }
        return findViewById(android.R.id.content)
    }

    // Node request failed: fall back to the cached list if there is one
    fun onLoadFailed() {
        if (cachedServers.isNotEmpty()) {
            SnackbarHelper.currentSnackbar?.get()?.dismiss()
            SnackbarHelper.currentSnackbar = null
            ToastHelper.show(Toast.LENGTH_LONG, com.bumptech.glide.d_2.getString(R.string.str_use_cache))
            fetchServers(ArrayList(cachedServers), false, false) { hideLoadingOverlayDelayed(false) }
            return
        }
        FirebaseAnalytics.getInstance(applicationContext).logEvent("nodes_load_fail", null)
        SnackbarHelper.currentSnackbar?.get()?.dismiss()
        SnackbarHelper.currentSnackbar = null
        ToastHelper.show(Toast.LENGTH_LONG, com.bumptech.glide.d_2.getString(R.string.str_get_node_failed))
    }

    /**
     * Runs on the main scope so adapter changes happen on the UI thread. servers takes the passed
     * list itself, so callers pass a fresh copy to keep it apart from the cache. The callback runs
     * after the list and smart label are updated.
     */
    fun fetchServers(serversIn: ArrayList<ServerNode>, resetThemeIn: Boolean, useCacheIn: Boolean, callback: () -> Unit) {
        scope.launch {
            servers = serversIn
            serverListAdapter.items.clear()
            serverListAdapter.items.addAll(serversIn)
            if (serverListAdapter.sortByLatency) serverListAdapter.resort()
            serverListAdapter.notifyDataSetChanged()
            if (resetThemeIn) applyTheme()
            updateSmartLatency()
            callback()
        }
    }

    fun startConnectTimeout() {
        mainHandler.removeCallbacks(conTimeout)
        // Removing before posting ensures only one timeout is pending, 18_000 ms from the latest
        // call.
        mainHandler.postDelayed(conTimeout, 18000L)
    }

    /**
     * An empty config cannot connect, so the user is asked to pick a server. Otherwise any earlier
     * pending start is cancelled before this one is queued.
     */
    fun connectTo(serverKey: String) {
        if (serverKey.isEmpty()) {
            showChooseServer(); return
        }
        cancelPendingConnect()
        pendingServerKey = serverKey
        connectPending = true
        stopRequested = false
        reconnecting = false
        // A connect made while a session is up switches servers.
        connecting = isConnected
        setConnectState("connecting")
        if (connecting) {
            val target = tvNowServer.text?.toString() ?: ""
            if (target.isNotEmpty()) {
                tvStatusSub.text = getString(R.string.vpn_switching_to, target)
            }
        }
        startConnectTimeout()
        // The start waits for the remote delay plus 800 ms; for example a connectDelay of 1000
        // gives 1800 ms. The timeout posted just before also covers the permission dialog.
        mainHandler.postDelayed(startConnectTask, RemoteConfig.current.connectDelay() + 800L)
    }

    /**
     * The spinner shows at once while the lease runs off the main thread. A failed or invalid
     * lease leaves the node's existing config, and an empty one makes connectTo ask for a server.
     */
    fun connectNode(node: ServerNode) {
        setConnectState("connecting")
        AppExecutors.instance.execute {
            // A listed node has no config: its lease gives the share link.
            runCatching { SecureGateClient.lease(this, node.id) }.getOrNull()?.takeIf { SecureGateClient.leaseValid(it) }
                ?.let { node.ip = it.ip.orEmpty(); node.support = it.support; node.config = it.support }
            val config = node.config ?: ""
            runOnUiThread { connectTo(config) }
        }
    }

    /**
     * Only a selected node with state 2 is leased and connected; otherwise lastServerKey is tried,
     * then the user is asked to choose.
     */
    fun connectSelected() {
        val selected = servers.firstOrNull { it.id == selectedServerId }
        if (selected != null && selected.state == 2) {
            connectNode(selected)
            return
        }
        if (!TextUtils.isEmpty(lastServerKey)) {
            connectTo(lastServerKey)
            return
        }
        showChooseServer()
    }

    fun showSelectedServer(node: ServerNode) {
        // For a Chinese UI, the first word of the country and the Chinese city (or English if
        // absent) are used; otherwise the last country word and the English city.
        val label = if (useChinese) {
            val country = (node.country ?: "").split(" ").firstOrNull() ?: ""
            val city = node.cityCn ?: node.cityEn ?: ""
            "$country $city"
        } else {
            val country = (node.country ?: "").split(" ").lastOrNull() ?: ""
            "$country ${node.cityEn ?: ""}"
        }
        var name = label.trim()
        if (name.isEmpty()) {
            name = getString(R.string.choose_server)
        }
        tvNowServer.text = name
        // CONNECTED shows the country word and the city of the server chosen here.
        nowServerName = node.country ?: ""
        nowServerSuffix = if (useChinese) node.cityCn ?: node.cityEn ?: "" else node.cityEn ?: ""
        val latency = LatencyManager.latencyOf(node.id)
        // null means no result yet, zero or more is shown in ms, and any negative value, -1
        // included, counts as a timeout.
        tvLatency.text = when {
            latency == null -> getString(R.string.latency_measuring)
            latency != -1 && latency >= 0 -> getString(R.string.latency_ms, latency)
            else -> getString(R.string.latency_timeout)
        }
        try {
            val flag = node.flag
            // Flags starting with "http" are used as given; other values are appended to a fixed
            // image base path.
            val url = if (flag != null && flag.startsWith("http")) node.flag else "https://files.example/img/" + node.flag
            // Tint, filter and padding from the placeholder are removed so the circular flag fills
            // the view.
            ImageViewCompat.setImageTintList(imgCountry, null)
            imgCountry.clearColorFilter()
            imgCountry.scaleType = ImageView.ScaleType.CENTER_CROP
            imgCountry.setPadding(0, 0, 0, 0)
            Glide.with(this)
                .load(url)
                .transform(CircleCrop())
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                        // Returning false lets Glide still run its normal failure handling after
                        // the placeholder is restored.
                        runOnUiThread { applyCountryFlagStyle() }
                        return false
                    }

                    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        return false
                    }
                })
                .into(imgCountry)
        } catch (e: Exception) {
            applyCountryFlagStyle()
        }
    }

    /**
     * The flags are set before the stop broadcast so the DISCONNECTED that follows counts as
     * intentional. Send errors are swallowed, leaving the UI in its current state.
     */
    fun stopVpn() {
        stopRequested = true
        connecting = false
        cancelPendingConnect()
        cancelConnectTimeout()
        mainHandler.removeCallbacks(reconnectTask)
        try {
            com.github.kr328.clash.service.util.SelfBroadcast.send(cxVpn.context, Intent(Intents.ACTION_REQUEST_STOP))
        } catch (e: Exception) {
        }
    }

    /**
     * Resets the button to idle and offers a snackbar that opens the servers tab.
     */
    fun showChooseServer() {
        setConnectState("connect")
        SnackbarHelper.showSnackbarRes(statusAnchorView(), R.string.choose_server_please, R.string.str_choose) {
            selectTab("servers")
        }
    }

    /**
     * Fills one reused NativeAdView from the ad's fields, hiding each view whose field is missing.
     * Asset views are registered before setNativeAd, as the ads SDK requires. The container tag
     * keeps the ad that is on display.
     */
    fun showNativeAd(nativeAd: NativeAd) {
        val container = nativeAdContainer ?: return
        if (isFinishing || isDestroyed) return
        // The same ad is not attached twice
        if (container.tag === nativeAd && container.childCount > 0) return
        // Hidden container while the servers tab is shown: show it later
        if (container.visibility != View.VISIBLE && serversTabShown) {
            pendingNativeAd = true
            return
        }

        var nativeAdView = container.getChildAt(0) as? NativeAdView
        if (nativeAdView == null) {
            nativeAdView = layoutInflater.inflate(R.layout.view_native_ad, container, false) as NativeAdView
            container.addView(nativeAdView)
        }

        val headlineView = nativeAdView.findViewById<TextView>(R.id.native_ad_headline)
        val bodyView = nativeAdView.findViewById<TextView>(R.id.native_ad_body)
        val ctaView = nativeAdView.findViewById<TextView>(R.id.native_ad_cta)
        val iconView = nativeAdView.findViewById<ImageView>(R.id.native_ad_icon)
        val advertiserView = nativeAdView.findViewById<TextView>(R.id.native_ad_advertiser)
        val mediaView = nativeAdView.findViewById<MediaView>(R.id.native_ad_media)

        nativeAdView.headlineView = headlineView
        nativeAdView.bodyView = bodyView
        nativeAdView.callToActionView = ctaView
        nativeAdView.iconView = iconView
        nativeAdView.advertiserView = advertiserView
        nativeAdView.mediaView = mediaView

        headlineView.text = nativeAd.headline
        nativeAd.mediaContent?.let {
            mediaView.setMediaContent(it)
            mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            mediaView.visibility = View.VISIBLE
        } ?: run { mediaView.visibility = View.GONE }

        nativeAd.body?.takeIf { !it.isBlank() }?.let {
            bodyView.text = it; bodyView.visibility = View.VISIBLE
        } ?: run { bodyView.visibility = View.GONE }

        nativeAd.callToAction?.takeIf { !it.isBlank() }?.let {
            ctaView.text = it; ctaView.visibility = View.VISIBLE
        } ?: run { ctaView.visibility = View.GONE }

        nativeAd.advertiser?.takeIf { !it.isBlank() }?.let {
            advertiserView.text = it; advertiserView.visibility = View.VISIBLE
        } ?: run { advertiserView.visibility = View.GONE }

        val icon = nativeAd.icon?.drawable
        if (icon != null) {
            iconView.setImageDrawable(icon)
            iconView.visibility = View.VISIBLE
        } else {
            iconView.visibility = View.GONE
        }

        nativeAdView.setNativeAd(nativeAd)
        container.tag = nativeAd
        container.visibility = View.VISIBLE
    }

    /**
     * Removes every overlay-related task before hiding, so no pending hide or pulse runs after
     * this.
     */
    fun hideLoadingOverlay() {
        mainHandler.removeCallbacks(hideLoadingAction)
        mainHandler.removeCallbacks(loadingTimeoutTask)
        mainHandler.removeCallbacks(pulseTask)
        loadingPulseGlow?.clearAnimation()
        loadingVisible = false
        loadingOverlay?.visibility = View.GONE
    }

    // Keeps the overlay on screen for at least two seconds unless hidden immediately
    fun hideLoadingOverlayDelayed(immediate: Boolean) {
        if (!loadingVisible && !immediate) return
        val elapsed = SystemClock.elapsedRealtime() - loadingShownAt
        val delay = if (immediate) 0L else 2000L - elapsed
        mainHandler.removeCallbacks(hideLoadingAction)
        if (delay > 0L) {
            mainHandler.postDelayed(hideLoadingAction, delay)
            return
        }
        hideLoadingOverlay()
    }

    // ==================== Menu ====================

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_allow -> {
                val bundle = Bundle().apply { putString("item", "app_filter") }
                FirebaseAnalytics.getInstance(applicationContext).logEvent("settings_item", bundle)
                startActivity(Intent(mContext, AppActivity::class.java))
            }
            R.id.action_theme -> {
                val bundle = Bundle().apply { putString("item", "theme") }
                FirebaseAnalytics.getInstance(applicationContext).logEvent("settings_item", bundle)
                startActivity(Intent(this, ThemeSettingsActivity::class.java))
            }
            // Resets the update counters and asks the presenter to reload nodes, which also goes
            // through onLoadFailed on failure.
            R.id.action_update -> {
                updateCount = 0
                updateFlag = false
                ooPresenter.showLoading(this)
            }
            R.id.action_wifi -> {
                val bundle = Bundle().apply { putString("item", "wifi_share") }
                FirebaseAnalytics.getInstance(applicationContext).logEvent("settings_item", bundle)
                startActivity(Intent(mContext, ProxyActivity::class.java))
            }
        }
        // Calls the superclass for every item, handled or not, so its own menu handling still
        // runs.
        return super.onOptionsItemSelected(item)
    }

    // ==================== Lifecycle ====================

    override fun onResume() {
        super.onResume()
        bannerAdView?.resume()
        // imgCountry is bound in initViews, so this skips recolouring before views exist; the
        // bootstrap refresh may then update the notice.
        if (::imgCountry.isInitialized) applyTheme()
        BootstrapManager.refresh(mContext)
    }

    override fun onPause() {
        bannerAdView?.pause()
        super.onPause()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Saving the new intent means later getIntent calls see these extras instead of the launch
        // ones.
        setIntent(intent)
        selectTab(intent.getStringExtra("open_tab") ?: "secure")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.main)
        // Starts consent, the ads SDK and the bottom banner.
        AdManager.onMainActivityStart(this) { bannerAdView = AdManager.showBanner(this, findViewById(R.id.bottom_ad_bar), null, null) }
        onBackPressedDispatcher.addCallback(this, backPressedCallback)
        // mToolBar is lateinit and set in initViews, so it must already be bound here or the
        // access throws.
        setSupportActionBar(mToolBar)
        // POST_NOTIFICATIONS is a runtime permission from API 33. The request is made when
        // notifications are off or the permission is not granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            (!NotificationManagerCompat.from(this).areNotificationsEnabled() ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED)
        ) {
            notificationLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }

        FirebaseAnalytics.getInstance(applicationContext).logEvent("main_open", null)
    }

    /**
     * Reapplies layout direction and localised texts after a locale or other config change. Here
     * only a "zh" language code selects Chinese labels. The idle status text is reset only while
     * idle, so a connecting or connected status is kept.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        LocaleHelper.applyLayoutDirection(this)
        val language = Locale.getDefault().language
        useChinese = language.startsWith("zh", true)
        if (::tvStatus.isInitialized) {
            findViewById<TextView>(R.id.tv_brand)?.setText(R.string.brand_title)
            findViewById<TextView>(R.id.tv_location_label)?.setText(R.string.selected_location)
            findViewById<TextView>(R.id.tv_download_label)?.setText(R.string.label_download)
            findViewById<TextView>(R.id.tvTemp)?.setText(R.string.choose_server)
            findViewById<TextView>(R.id.tv_smart_title)?.setText(R.string.smart_connect)
            findViewById<TextView>(R.id.tv_sort_latency_title)?.setText(R.string.sort_by_latency)
            findViewById<TextView>(R.id.tv_sort_latency_sub)?.setText(R.string.sort_by_latency_sub)
            findViewById<EditText>(R.id.et_server_search)?.setHint(R.string.search_servers_hint)
            if (::tvStatusSub.isInitialized && !isConnected && statusKey == "connect") {
                tvStatus.setText(R.string.wait_connect)
                tvStatusSub.setText(R.string.protect_privacy)
            }
            if (::serverListAdapter.isInitialized) {
                val items = serverListAdapter.items
                if (items.isNotEmpty()) serverListAdapter.notifyItemRangeChanged(0, items.size, "accent")
            }
            applyTheme()
        }
    }

    /**
     * Removes listeners, snackbars and every handler task, resets shared AdManager banner and
     * native state, and detaches the VPN observer. The native ad cache is destroyed and the
     * container emptied.
     */
    override fun onDestroy() {
        BootstrapManager.listeners.remove(bootstrapListener)
        BootstrapManager.failureListeners.remove(bootstrapChangedListener)

        SnackbarHelper.currentSnackbar?.get()?.dismiss()
        SnackbarHelper.currentSnackbar = null

        // Cancel all scheduled tasks
        mainHandler.removeCallbacksAndMessages(null)
        cancelPendingConnect()
        cancelConnectTimeout()
        hideLoadingOverlay()

        // Banner ad
        val adView = bannerAdView
        AdManager.activityCallback?.let { AdManager.mainHandler.removeCallbacks(it) }
        AdManager.activityCallback = null
        AdManager.collapsibleShown = false
        AdManager.bannerLoaded = false
        AdManager.bannerAttempt = 0
        AdManager.bannerListener = null
        adView?.destroy()
        AdManager.bannerPending = false
        bannerAdView = null

        // Native ad
        AdManager.cleanupTask?.let { AdManager.mainHandler.removeCallbacks(it) }
        AdManager.cleanupTask = null
        AdManager.nativeLoadCallback = null
        AdManager.nativeLoading = false
        AdManager.nativeAttempt = 0
        AdManager.nativeLoaded = false
        AdManager.nativeAdCache?.destroy()
        AdManager.nativeAdCache = null

        val container = nativeAdContainer
        if (container != null) {
            container.removeAllViews()
            container.tag = null
            container.visibility = View.GONE
        }
        nativeAdContainer = null

        // VPN
        if (::cxVpn.isInitialized) {
            VpnStateHolder.get().observers.remove(cxVpn.observer)
            cxVpn.scope.cancel()
        }

        scope.cancel()

        try {
            executor.shutdownNow()
        } catch (e: Exception) {
        }

        // A rotation keeps the tunnel and latency machinery running; only a real finish stops the
        // VPN, clears in-flight probes and shuts down the latency executor and ads.
        if (!isChangingConfigurations) {
            stopRequested = true
            stopVpn()
            LatencyManager.activeCount.incrementAndGet()
            LatencyManager.inFlight.clear()
            try {
                LatencyManager.executor.shutdownNow()
            } catch (e: Exception) {
            }
            AdManager.bannerPending = false
            AdManager.bannerLoaded = false
            AdManager.release()
        }

        super.onDestroy()
    }
}
