package app.ads

import a5.a2_2
import a5.b2_2
import a5.c2_2
import a5.g0_2
import a5.j2_2
import a5.k2_2
import a5.k_2
import a5.p2_2
import a5.q2_2
import a5.q_2
import a5.r_2
import a5.s_2
import a5.t2_2
import a5.w1_2
import a5.x1_2

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.RemoteException
import android.os.SystemClock
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.privacysandbox.ads.adservices.java.internal.a_2

import app.boot.StartupTask
import app.callbacks.Callback
import app.consent.ConsentTimeoutTask
import app.handlers.BundleParams
import app.logging.Defaults
import app.proxy.DeferredTask
import app.revenue.InterstitialPaidListener
import app.wrapper.PaidEventListener

import com.google.android.gms.ads.internal.client.zzga
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.internal.ads.ag
import com.google.android.gms.internal.ads.am
import com.google.android.gms.internal.ads.bh
import com.google.android.gms.internal.ads.ij
import com.google.android.gms.internal.ads.kt
import com.google.android.gms.internal.ads.qk
import com.google.android.gms.internal.ads.x2_2
import com.google.android.gms.internal.ads.xn
import com.google.android.gms.internal.ads.zzbfl
import com.google.android.gms.internal.consent_sdk.b_2
import com.google.android.gms.internal.consent_sdk.h0_2
import com.google.android.gms.internal.consent_sdk.n0_2
import com.google.firebase.analytics.FirebaseAnalytics
import com.jaldezo.crossnet.R
import com.jaldezo.crossnet.ui.CacheLoadTask
import com.jaldezo.crossnet.ui.MainActivity
import com.jaldezo.crossnet.ui.MainActivityCallback

import app.bridge.a0_2
import app.bridge.s2_2
import app.bridge.y_2

import java.lang.ref.WeakReference
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

object AdManager {
    // Задержки между повторными загрузками interstitial, мс
    val RETRY_DELAYS_MS = longArrayOf(5_000L, 15_000L, 45_000L, 120_000L)
    /**
     * Timeouts and retries are posted here. removeCallbacks needs the same Runnable instance,
     * which is why each one is kept in a field.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    val sdkReady = AtomicBoolean(false)
    val initStarted = AtomicBoolean(false)
    val consentInProgress = AtomicBoolean(false)

    // Задачи, ожидающие инициализации SDK
    val pendingTasks = ArrayList<Runnable>()
    val interstitialLoading = AtomicBoolean(false)

    var mainActivity: MainActivityCallback? = null

    @Volatile var bannerLoaded: Boolean = false
    @Volatile var bannerPending: Boolean = false
    var collapsibleShown: Boolean = false
    var bannerAttempt: Int = 0
    var bannerViewRef: WeakReference<s4.g_2>? = null
    var activityCallback: androidx.activity.p_2? = null
    @Volatile var consentFlowPending: Boolean = false
    @Volatile var consentReshowRequested: Boolean = false
    var initTimeoutTask: DeferredTask? = null
    var consentTimeoutTask: ConsentTimeoutTask? = null
    var mainResumed: Boolean = false

    // Активити для показа диалогов
    var activityRef: WeakReference<Activity>? = null

    var appConfig: Callback? = null

    // Interstitial — прекэш, показ когда готов
    private const val AD_COOLDOWN_MS = 60_000L
    /**
     * 55 min = 3,300,000 ms, compared with elapsedRealtime, so changes to the wall clock do not
     * affect it.
     */
    private const val AD_CACHE_TTL_MS = 55L * 60 * 1000
    @Volatile var interstitialAd: qk? = null
    @Volatile var interstitialLoadTime: Long = 0L
    var interstitialRetryCount: Int = 0
    var interstitialRetryTask: StartupTask? = null
    var interstitialPlacement: String? = null
    var pendingShowActivityRef: WeakReference<Activity>? = null
    var pendingContext: Context? = null
    var pendingShowTimeoutTask: StartupTask? = null

    // Native ad — прекэш
    private const val NATIVE_CACHE_TTL_MS = 55L * 60 * 1000
    @Volatile var nativeAdCache: xn? = null
    var nativeAdLoadTime: Long = 0L

    var nativeLoading = false
    var nativeRequested = false
    var nativeAttempt: Int = 0

    /** Загружает native-объявление, если его ещё нет в кэше. */
    fun preloadNativeAd(context: Context) {
        // nativeRequested is set by loadNativeAd and nothing in this object clears it, so only one
        // load is ever started from here.
        if (!sdkReady.get() || !hasConsent(context)) return
        if (nativeRequested || getNativeAd() != null) return
        loadNativeAd(context)
    }

    /** Кэшированное native-объявление или null, если его нет или оно устарело. */
    fun getNativeAd(): NativeAd? {
        val cached = nativeAdCache ?: return null
        // Once the TTL has passed, the cache is dropped and i() is called on the stale object. The
        // caller gets null, as if nothing had been cached.
        if (SystemClock.elapsedRealtime() - nativeAdLoadTime >= NATIVE_CACHE_TTL_MS) {
            nativeAdCache = null
            cached.i()
            return null
        }
        return cached
    }

    /**
     * Returns true as soon as a() is true. Otherwise the stored "consent_status" is read only
     * after requestConsent has set d under lock c; before that the status counts as 0. Only status
     * 2 blocks requests, so any other or missing value allows them.
     */
    fun canRequestAds(consentInformation: n0_2): Boolean {
        if (consentInformation.a()) return true
        val infoUpdateRequested = synchronized(consentInformation.c) {
            consentInformation.d
        }
        val consentStatus = if (infoUpdateRequested) {
            consentInformation.a.b.getInt("consent_status", 0)
        } else {
            0
        }
        if (consentStatus == 2) return false

        return true
    }

    /** Requests consent flow. */
    fun requestConsent(activity: Activity) {
        activityRef = WeakReference(activity)
        // Повторный запрос во время активного flow выполняется после его завершения.
        if (!consentInProgress.compareAndSet(false, true)) {
            consentReshowRequested = true
            return
        }
        val consentInformation = (b_2.b(activity).B as h0_2)
            .a_4() as n0_2
        val requestParameters = y_2()
        // Если согласие уже позволяет запрашивать рекламу, SDK инициализируется до consent flow.
        if (canRequestAds(consentInformation)) {
            initMobileAds(activity.applicationContext)
        }
        // Only one 8 s consent timeout is pending at a time. finishConsentFlow removes it.
        consentTimeoutTask?.let { mainHandler.removeCallbacks(it) }
        consentTimeoutTask = ConsentTimeoutTask(activity, 1).also {
            mainHandler.postDelayed(it, 8_000L)
        }
        val onSuccess = ConsentCallback(activity)
        val onFailure = ConsentCallback(activity)
        // d is set under the same lock that canRequestAds reads it with. From now on canRequestAds
        // consults the stored consent_status.
        synchronized(consentInformation.c) {
            consentInformation.d = true
        }
        val consentClient = consentInformation.b
        (consentClient.x as Executor).execute(kt(consentClient, activity, requestParameters, onSuccess, onFailure))
    }

    /** Создаёт адаптивный баннер в контейнере или возвращает уже добавленный. */
    fun showBanner(activity: Activity, container: ViewGroup, primaryView: View?, secondaryView: View?): s4.g_2 {
        // Reuses the first s4.g_2 child. If none is found, a new view is built even though
        // bannerLoaded is true.
        if (bannerLoaded) {
            for (index in 0 until container.childCount) {
                val child = container.getChildAt(index)
                if (child is s4.g_2) {
                    return child
                }
            }
        }
        val adUnitId = activity.getString(R.string.ad_banner)
        val adView = s4.g_2(activity)
        val density = activity.resources.displayMetrics.density
        var containerWidth = container.width.toFloat()
        // A container that has not been laid out yet has width 0, so the window width is used
        // instead.
        if (containerWidth <= 0.0f) {
            val screenWidth = if (Build.VERSION.SDK_INT >= 30) {
                activity.windowManager.currentWindowMetrics.bounds.width()
            } else {
                val metrics = DisplayMetrics()
                activity.windowManager.defaultDisplay.getMetrics(metrics)
                metrics.widthPixels
            }
            containerWidth = screenWidth.toFloat()
        }
        // Example: 1080 px at density 2.75 gives 392 dp. Widths below 320 dp are raised to 320.
        var widthDp = (containerWidth / density).toInt()
        if (widthDp < 320) {
            widthDp = 320
        }
        s4.f.i
        e5.d_2.b
        val resources = (if (activity.applicationContext != null) activity.applicationContext else activity)
            .resources
        val displayMetrics = resources?.displayMetrics
        // -1 means the resources or configuration were unavailable, which selects the fixed size
        // s4.f.k.
        val screenHeightDp = if (resources != null && displayMetrics != null && resources.configuration != null) {
            Math.round(displayMetrics.heightPixels / displayMetrics.density)
        } else {
            -1
        }
        val adSize = if (screenHeightDp == -1) {
            s4.f.k
        } else {
            // Высота баннера ограничена 15% высоты экрана, но не меньше 50dp
            val maxHeight = Math.min(90, Math.round(screenHeightDp * 0.15f))
            val height = Math.max(
                Math.min(
                    if (widthDp > 655) Math.round(widthDp / 728.0f * 90.0f)
                    else if (widthDp > 632) 81
                    else if (widthDp > 526) Math.round(widthDp / 468.0f * 60.0f)
                    else if (widthDp > 432) 68
                    else Math.round(widthDp / 320.0f * 50.0f),
                    maxHeight
                ),
                50
            )
            s4.f(widthDp, height)
        }
        adSize.d = true
        adView.setAdSize(adSize)
        adView.setAdUnitId(adUnitId)
        adView.setLayoutParams(FrameLayout.LayoutParams(-1, -2))
        val appContext = activity.applicationContext
        adView.setAdListener(BannerAdListener(appContext, container, adView, primaryView, secondaryView, activity, adUnitId))
        adView.setOnPaidEventListener(PaidEventListener(activity, adUnitId))
        // The container ends up holding only the new view.
        container.removeAllViews()
        container.addView(adView)
        bannerLoaded = true
        bannerPending = false
        bannerAttempt = 0
        bannerViewRef = WeakReference(adView)
        requestBanner(adView, appContext)
        return adView
    }

    /** Запрашивает collapsible-баннер; без согласия пишет ошибку загрузки в аналитику. */
    fun requestBanner(adView: s4.g_2, context: Context) {
        // The collapsible request is sent at most once. Nothing in this object resets
        // collapsibleShown.
        if (collapsibleShown) return
        // Without consent this only logs "ad_load_fail" with code -10. collapsibleShown stays
        // false, so a later call can still send the request.
        if (!hasConsent(context)) {
            Defaults.level
            val attempt = bannerAttempt
            val analytics = FirebaseAnalytics.getInstance(context.applicationContext)
            val params = a_2.h("format", "banner")
            params.putLong("code", -10)
            params.putLong("attempt", attempt.toLong())
            analytics.logEvent("ad_load_fail", params)
            return
        }
        collapsibleShown = true
        val extras = a_2.h("collapsible", "bottom")
        val requestBuilder = BundleParams(13)
        requestBuilder.putExtras(extras)
        adView.b(s4.e_2(requestBuilder))
        context.packageName
        Defaults.level
    }

    /** Выполняет на главном потоке задачи, накопленные до инициализации SDK. */
    fun runPendingTasks() {
        val tasks: List<Runnable>
        // Snapshot and clear under the lock, so tasks added while these run wait for the next
        // drain. They run on the main thread, outside the lock.
        synchronized(pendingTasks) {
            tasks = ArrayList(pendingTasks)
            pendingTasks.clear()
        }
        if (tasks.isEmpty()) return
        mainHandler.post { for (task in tasks) task.run() }
    }

    /** Инициализирует Mobile Ads SDK один раз; таймаут 5с. */
    fun initMobileAds(context: Context) {
        if (sdkReady.get()) {
            runPendingTasks()
            return
        }
        // Only the first caller continues. Nothing in this object resets initStarted, so a later
        // call never starts a second initialization.
        if (!initStarted.compareAndSet(false, true)) return
        val initTimeout = DeferredTask(2)
        mainHandler.postDelayed(initTimeout, 5_000L)
        val initListener = SdkInitListener(initTimeout)
        val initializer = c2_2.e()
        run initialize@{
            // Under the initializer lock: if another start is in flight, only the listener is
            // added. If initialization already finished, the SDK is marked ready now and the 5 s
            // timeout is cancelled. Otherwise this call claims the start.
            synchronized(initializer.a) {
                if (initializer.c) {
                    initializer.b.add(initListener)
                    return@initialize
                }
                if (initializer.d) {
                    initializer.d()
                    mainHandler.removeCallbacks(initTimeout)
                    markSdkReady()
                    return@initialize
                }
                initializer.c = true
                initializer.b.add(initListener)
            }
            synchronized(initializer.e) {
                try {
                    initializer.c(context)
                    initializer.f.w1(b2_2(0, initializer))
                    initializer.f.u0(am())
                } catch (e: RemoteException) {
                }
                ag.a(context)
                if ((bh.a.s() as Boolean) && (r_2.d.c.a(ag.Ka) as Boolean)) {
                    e5.j_2.d("Initializing on bg thread")
                    e5.b_2.a.execute(a2_2(initializer, context, 0))
                } else if ((bh.b.s() as Boolean) && (r_2.d.c.a(ag.Ka) as Boolean)) {
                    e5.b_2.b.execute(a2_2(initializer, context, 1))
                } else {
                    e5.j_2.d("Initializing on calling thread")
                    initializer.b(context)
                }
            }
        }
        // Posted on every path that gets this far, including the early return from the initializer
        // lock.
        mainHandler.post(DeferredTask(3))
    }

    /** Загружает native-объявление. */
    fun loadNativeAd(context: Context) {
        // Without consent nativeRequested stays false, so a later preload can try again.
        if (!hasConsent(context)) {
            Defaults.level
            return
        }
        nativeRequested = true
        val appContext = context.applicationContext
        val adUnitId = appContext.getString(R.string.ad_native)
        a0_2(7)
        val videoOptions = x2_2()
        videoOptions.a = true
        videoOptions.b = false
        videoOptions.c = false
        val clientFactory = q_2.f.b
        val adapterCreator = am()
        val adLoaderStub = k_2(clientFactory, appContext, adUnitId, adapterCreator).d(appContext, false) as g0_2
        val nativeListener = NativeAdLoadedListener(appContext, adUnitId)
        // Each remote setup call fails on its own. A RemoteException skips only that step, and
        // loading continues.
        try {
            adLoaderStub.E3(ij(1, nativeListener))
        } catch (e: RemoteException) {
        }
        val adListener = com.google.ads.mediation.e_2(appContext, 2, adUnitId)
        try {
            adLoaderStub.D2(q2_2(adListener))
        } catch (e: RemoteException) {
        }
        try {
            adLoaderStub.a3(zzbfl(4, false, -1, false, 1, zzga(videoOptions), false, 2, 0, false, 1 - 1))
        } catch (e: RemoteException) {
        }
        // If c() throws, a fallback loader built from j2_2 is used so the request can still be
        // sent.
        val adLoader = try {
            s4.d_2(appContext, adLoaderStub.c())
        } catch (e: RemoteException) {
            s4.d_2(appContext, j2_2(k2_2()))
        }
        val requestBuilder = w1_2()
        requestBuilder.d.add("B3EEABB8EE11C2BE770B684D95219ECB")
        val request = x1_2(requestBuilder)
        val loaderContext = adLoader.a
        ag.a(loaderContext)
        // When both flags are on, the load runs on the background executor and this method
        // returns. Otherwise it is sent directly.
        if (bh.c.s() as Boolean) {
            if (r_2.d.c.a(ag.La) as Boolean) {
                e5.b_2.b.execute(s2_2(adLoader, request, 17, false))
                return
            }
        }
        try {
            adLoader.b.E0(t2_2.a(loaderContext, request))
        } catch (e: RemoteException) {
        }
    }

    fun markSdkReady() {
        if (!sdkReady.compareAndSet(false, true)) return
        Defaults.level
        runPendingTasks()
    }

    /** Завершает consent flow: пишет результат в аналитику и запускает SDK, если можно. */
    fun finishConsentFlow(activity: Activity) {
        // getAndSet(false) lets only one call finish a flow. A call made when no flow is in
        // progress returns at once, without logging and without cancelling anything.
        if (!consentInProgress.getAndSet(false)) return
        consentTimeoutTask?.let { mainHandler.removeCallbacks(it) }
        consentTimeoutTask = null
        val consentInformation = (b_2.b(activity).B as h0_2)
            .a_4() as n0_2
        val flowWasPending = consentFlowPending
        consentFlowPending = false
        val canRequest = canRequestAds(consentInformation)
        val analytics = FirebaseAnalytics.getInstance(activity.applicationContext)
        val params = Bundle()
        params.putLong("can_request", if (canRequest) 1L else 0L)
        analytics.logEvent("ads_consent_result", params)
        if (canRequest) {
            // The task is queued before initMobileAds runs. initMobileAds drains the queue right
            // away when the SDK is already ready, and otherwise markSdkReady drains it later.
            if (flowWasPending) {
                val task = DeferredAdTask(activity.applicationContext, 0)
                synchronized(pendingTasks) {
                    pendingTasks.add(task)
                }
            }
            initMobileAds(activity.applicationContext)
        } else {
            Defaults.level
        }
        // This replays a request that came in during the flow. consentFlowPending is set again so
        // the next finish queues a DeferredAdTask. The newest activityRef is used, and nothing is
        // requested if that activity is finishing.
        if (consentReshowRequested) {
            consentReshowRequested = false
            consentFlowPending = true
            val target = activityRef?.get() ?: activity
            if (!target.isFinishing) {
                requestConsent(target)
            }
        }
    }

    /** Загружает interstitial в кэш. */
    fun loadInterstitial(context: Context) {
        // Without a ready SDK or consent nothing is loaded, and no retry is scheduled.
        if (!sdkReady.get() || !hasConsent(context)) return
        if (interstitialAd != null) {
            // TTL: рефрешим если кэш старше AD_CACHE_TTL_MS
            if (interstitialAd == null || SystemClock.elapsedRealtime() - interstitialLoadTime >= AD_CACHE_TTL_MS) {
                Defaults.level
                interstitialAd = null
            }
        }
        if (interstitialAd != null) return
        // get() is a cheap early exit. compareAndSet makes sure only one caller starts a load.
        if (interstitialLoading.get()) return
        if (!interstitialLoading.compareAndSet(false, true)) return
        val appContext = context.applicationContext
        val adUnitId = appContext.getString(R.string.ad_interstit)
        // Only a synchronous throw lands here. It clears the loading flag, logs code -1 with the
        // current retry count, and schedules a retry.
        runCatching {
            val requestBuilder = BundleParams(13)
            f5.a_2.a(appContext, adUnitId, s4.e_2(requestBuilder), InterstitialLoadCallback(appContext))
        }.onFailure { e ->
            interstitialLoading.set(false)
            interstitialAd = null
            e.message
            Defaults.level
            val attempt = interstitialRetryCount
            FirebaseAnalytics.getInstance(appContext.applicationContext)
                .logEvent("ad_load_fail", a_2.h("format", "interstitial").apply {
                    putLong("code", -1); putLong("attempt", attempt.toLong())
                })
            scheduleInterstitialRetry(appContext)
        }
    }

    /** Показывает interstitial из кэша. Если не готов — запускает загрузку и ждёт показа. */
    fun showInterstitial(activity: Activity, placementId: String) {
        if (!isCooldownElapsed(activity)) {
            FirebaseAnalytics.getInstance(activity.getApplicationContext()).logEvent(
                "interstitial_cooldown_skip",
                a_2.h("placement", placementId)
            )
            Defaults.level
            return
        }
        FirebaseAnalytics.getInstance(activity.getApplicationContext()).logEvent(
            "interstitial_show_attempt",
            a_2.h("placement", placementId)
        )
        // Показываем только реально загруженный interstitial.
        if (interstitialAd != null && (SystemClock.elapsedRealtime() - interstitialLoadTime) < AD_CACHE_TTL_MS) {
            presentInterstitial(activity, placementId)
            return
        }
        interstitialAd = null // сбрасываем устаревший
        Defaults.level
        val loading = interstitialLoading.get()
        FirebaseAnalytics.getInstance(activity.getApplicationContext()).logEvent(
            "interstitial_not_ready",
            a_2.h("placement", placementId).apply {
                putString("loading", loading.toString())
            }
        )
        // A new not-ready show replaces any earlier pending one and cancels its 6 s timeout.
        resetPendingShow()
        interstitialPlacement = placementId
        pendingShowActivityRef = WeakReference(activity)
        val appContext = activity.applicationContext
        pendingContext = appContext
        pendingShowTimeoutTask = StartupTask(appContext, 4).also {
            mainHandler.postDelayed(it, 6_000L)
        }
        // If a load is already running, this returns early and the pending show waits for that
        // load.
        loadInterstitial(activity)
    }

    fun presentInterstitial(activity: Activity, placementId: String) {
        // The ad is read into a local and interstitialAd is cleared before b(activity). Each
        // cached ad is presented at most once.
        val ad = interstitialAd
        if (ad == null) return
        val adUnitId = activity.getString(R.string.ad_interstit)
        val showCallback = InterstitialShowCallback(activity, placementId, adUnitId)
        try {
            // Callbacks are attached only when c is non-null. A RemoteException is logged, and the
            // ad is still presented.
            ad.c?.d1(s_2(showCallback))
        } catch (e: RemoteException) {
            e5.j_2.h("#007 Could not call remote method.", e)
        }
        val paidListener = InterstitialPaidListener(activity, placementId, adUnitId, 1)
        try {
            ad.c?.s1(p2_2(paidListener))
        } catch (e: RemoteException) {
            e5.j_2.h("#007 Could not call remote method.", e)
        }
        interstitialAd = null // одноразовый

        ad.b(activity)
    }

    fun hasConsent(context: Context): Boolean {
        return canRequestAds((b_2.b(context)
            .B as h0_2).a_4() as n0_2)
    }

    fun onMainActivityStart(activity: MainActivity, result: CacheLoadTask?) {
        mainResumed = true
        if (result != null) {
            // A null result keeps the previous appConfig.
            appConfig = result
        }
        activityRef = WeakReference(activity)
        // Отложенный запуск через 1.5с; предыдущий отменяется.
        initTimeoutTask?.let { mainHandler.removeCallbacks(it) }
        // Each start cancels the previous delayed task, so only the last start within 1.5 s fires.
        mainHandler.postDelayed(DeferredTask(1).also { initTimeoutTask = it }, 1_500L)
    }

    var cleanupTask: StartupTask? = null

    fun resetPendingShow() {
        pendingShowTimeoutTask?.let { mainHandler.removeCallbacks(it) }
        pendingShowTimeoutTask = null
        interstitialPlacement = null
        pendingShowActivityRef = null
        pendingContext = null
    }

    private const val MAX_INTERSTITIAL_RETRIES = 4

    fun scheduleInterstitialRetry(context: Context) {
        // At most 4 retries, with delays of 5 s, 15 s, 45 s and 120 s. The index is the count
        // before the increment, so RETRY_DELAYS_MS must have at least MAX_INTERSTITIAL_RETRIES
        // entries. The count is not reset here.
        if (interstitialRetryCount >= MAX_INTERSTITIAL_RETRIES) return
        val delayMs = RETRY_DELAYS_MS[interstitialRetryCount]
        interstitialRetryCount++
        interstitialRetryTask?.let { mainHandler.removeCallbacks(it) }
        interstitialRetryTask = StartupTask(context, 3)
        mainHandler.postDelayed(interstitialRetryTask!!, delayMs)
    }

    fun isCooldownElapsed(activity: Activity): Boolean {
        val prefs = activity.getSharedPreferences("ad_prefs", android.content.Context.MODE_PRIVATE)
        val lastAd = prefs.getLong("last_ad_time", 0L)
        // The comparison is strict, so exactly 60 s is not yet elapsed. A missing key (0) counts
        // as elapsed. If the wall clock moves backwards, the difference is negative and stays "not
        // elapsed" until the clock catches up.
        return System.currentTimeMillis() - lastAd > AD_COOLDOWN_MS
    }
}
