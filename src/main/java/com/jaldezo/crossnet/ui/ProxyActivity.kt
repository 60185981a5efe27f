/*
 * Runs the proxy-sharing screen. It looks up the layout's views, shows the proxy address and port,
 * and turns each flip of the enable switch into an ACTION_START_PROXY broadcast. The activity
 * registers proxyReceiver for that action and for the success and stop actions, and unregisters it
 * in onDestroy. Ads are set up at once when the ad SDK is ready; otherwise they are queued behind
 * a consent request. applyTheme recolours a few fixed views and then walks the whole content tree,
 * so switchEnable must already be assigned before it runs.
 */
package com.jaldezo.crossnet.ui

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.widget.SwitchCompat
import app.ads.AdManager
import base.BaseActivity
import com.bumptech.glide.c_2
import com.github.kr328.clash.service.ScreenAdsTask
import com.google.android.material.appbar.MaterialToolbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.jaldezo.crossnet.R
import androidx.core.content.ContextCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import app.proxy.ProxyBroadcastReceiver
import app.wifi.relay.ProxyServer
import app.core.util.LocaleUtils
import app.core.util.SnackbarUtils

class ProxyActivity : BaseActivity() {

    /**
     * These views are lateinit and are assigned only in initViews, so reading one before that
     * throws UninitializedPropertyAccessException.
     */
    lateinit var lnTipsAds: LinearLayout
    lateinit var lnProxy: LinearLayout
    lateinit var wifiNameView: TextView
    lateinit var tvProxyAddress: TextView
    lateinit var tvProxyPort: TextView
    lateinit var wifiPassView: TextView
    lateinit var switchEnable: SwitchCompat
    lateinit var toolbar: MaterialToolbar
    
    /**
     * This main-thread scope uses a SupervisorJob, so one failing child does not cancel the
     * others, and onDestroy cancels it so that nothing launched here outlives the activity.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    var pendingStart = false

    val proxyReceiver = ProxyBroadcastReceiver(5, this)

    override fun setupSwitch() {
        switchEnable.isEnabled = true
        // The listener fires when the switch turns on and when it turns off. Only a checked switch
        // adds the Wi-Fi name, so an intent without EXTRA_WIFI_NAME is the off case. The name is
        // read from wifiNameView at the moment of the toggle, not stored.
        switchEnable.setOnCheckedChangeListener { _, isChecked ->
            val intent = Intent(ProxyConstants.ACTION_START_PROXY).apply {
                if (isChecked) {
                    putExtra(ProxyConstants.EXTRA_WIFI_NAME, wifiNameView.text.toString())
                }
            }
            sendBroadcast(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.proxy)

        LocaleUtils.applyLayoutDirection(this)
        val mainView = findViewById<View>(R.id.main)
        SnackbarUtils.requestInsets(mainView)
        // setupToolbar reads toolbar, which only initViews assigns, so initViews must have run
        // before this point or this line throws.
        setupToolbar(toolbar)
    }

    override fun onDestroy() {
        scope.cancel()
        unregisterReceiver(proxyReceiver)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Refresh all colors when returning to this activity
        if (::switchEnable.isInitialized) {
            // applyTheme tints switchEnable, which exists only after initViews, so the guard skips
            // a resume that happens before the views are bound.
            applyTheme()
        }
    }

    override fun registerReceivers() {
        val filter = IntentFilter().apply {
            addAction("com.jaldezo.crossnet.action.PROXY_SUCCESS")
            addAction("com.jaldezo.crossnet.action.STOP")
            addAction(ProxyConstants.ACTION_START_PROXY)
        }
        // The flagged registerReceiver overload is used from API 26 on. With
        // RECEIVER_NOT_EXPORTED, other apps' broadcasts do not reach proxyReceiver. Older versions
        // fall back to the overload without flags.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
            registerReceiver(proxyReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        else
            registerReceiver(proxyReceiver, filter)
    }

    override fun initViews() {
        // Log event for opening proxy feature
        FirebaseAnalytics.getInstance(applicationContext).logEvent("wifi_share_open", null)

        // Run now if ads are ready, otherwise queue it until consent is resolved
        val adsCallback = ScreenAdsTask(1, this)
        if (AdManager.sdkReady.get()) {
            adsCallback.setUpAds()
        } else {
            // The lock is on the list object itself, so any code that drains pendingTasks must
            // hold the same monitor to see this add.
            synchronized(AdManager.pendingTasks) {
                AdManager.pendingTasks.add(adsCallback)
            }
            AdManager.requestConsent(this)
        }

        // Initialize UI components
        lnTipsAds = findViewById(R.id.ln_tips_ads)
        lnProxy = findViewById(R.id.ln_proxy)

        wifiNameView = findViewById(R.id.tv_wifi_name)
        tvProxyAddress = findViewById(R.id.tv_proxy_address)

        // Probe the current network type; the result is not used
        val connectivityManager = c_2.application().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val ethernetState = connectivityManager?.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET)?.state
        if (ethernetState != NetworkInfo.State.CONNECTED && ethernetState != NetworkInfo.State.CONNECTING) {
            val activeManager = c_2.application().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            val info = activeManager?.activeNetworkInfo
            if (info != null && info.isAvailable && info.type != ConnectivityManager.TYPE_WIFI && info.type == ConnectivityManager.TYPE_MOBILE) {
                when (info.subtype) {
                    in 1..18, 20 -> Unit
                    else -> {
                        val subtypeName = info.subtypeName
                        if (!subtypeName.equals("TD-SCDMA", ignoreCase = true) &&
                            !subtypeName.equals("WCDMA", ignoreCase = true)
                        ) {
                            subtypeName.equals("CDMA2000", ignoreCase = true)
                        }
                    }
                }
            }
        }

        tvProxyAddress.text = "192.168.49.1"
        tvProxyPort = findViewById(R.id.tv_proxy_port)
        tvProxyPort.text = ProxyServer.PORT.toString()

        switchEnable = findViewById(R.id.switch_enable)

        wifiPassView = findViewById(R.id.tv_wifi_pass)

        lnTipsAds.visibility = View.VISIBLE
        lnProxy.visibility = View.VISIBLE

        toolbar = findViewById(R.id.toolbar)

        // Button click listeners
        findViewById<ImageView>(R.id.btn_proxy_back)?.setOnClickListener {
            finish()
        }
        findViewById<View>(R.id.btn_start_share)?.setOnClickListener {
            SnackbarUtils.showMessage(it, getString(R.string.ms_preparation))
        }

        // This call comes last, after switchEnable is assigned, because applyTheme tints the
        // switch and would otherwise hit an unassigned lateinit.
        applyTheme()
    }

    fun applyTheme() {
        // The accent is read once and passed down, so every view recoloured in this pass gets the
        // same value.
        val accent = c_2.accentColor(this)
        
        // 1. Back button
        findViewById<ImageView>(R.id.btn_proxy_back)?.setColorFilter(accent)
        
        // 2. Start share button background
        findViewById<View>(R.id.btn_start_share)?.background = c_2.accentPill(this)

        // 3. Tint Switch
        c_2.tintSwitch(switchEnable)

        // 4. Update primary text views by color matching (helper method)
        tintViews(findViewById(android.R.id.content), accent)
    }

    /**
     * Walks the tree depth-first. A TextView is recoloured only when its current text colour
     * exactly equals R.color.ms_primary; a ViewGroup recurses into each child; any other view is
     * left as is. For example, a label drawn in ms_primary turns to the accent, while a grey hint
     * stays grey. Button and SwitchCompat extend TextView, so they are matched by the same rule. A
     * null view returns at once, which covers a missing content view.
     */
    fun tintViews(view: View?, accent: Int) {
        if (view == null) return
        
        when (view) {
            is TextView -> {
                // Text in the primary color takes the accent color
                val currentColor = view.currentTextColor
                val primaryColor = ContextCompat.getColor(this, R.color.ms_primary)
                if (currentColor == primaryColor) {
                    view.setTextColor(accent)
                }
            }
            is ViewGroup -> {
                for (i in 0 until view.childCount) {
                    tintViews(view.getChildAt(i), accent)
                }
            }
        }
    }
}
