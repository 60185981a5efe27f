/*
 * Handles the app's ads: consent through the User Messaging Platform, a single Mobile Ads SDK
 * start, an adaptive collapsible banner, and cached native and interstitial ads, all kept as
 * shared state on one singleton. requestConsent starts a consent info update, and
 * finishConsentFlow ends it by logging the result and calling initMobileAds when ads may be
 * requested. Work queued in pendingTasks before the SDK is ready runs on the main thread once
 * markSdkReady fires, or on a later initMobileAds call. Interstitials are loaded into a cache with
 * a TTL and retried on a backoff schedule. showInterstitial either presents a fresh cached ad or
 * records a pending show with a timeout and starts a load. Delayed work goes through mainHandler,
 * and each scheduled task is removed before its field is replaced.
 */
package app.ads

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.os.bundleOf

import app.boot.StartupTask
import app.consent.ConsentTimeoutTask
import app.proxy.DeferredTask
import app.revenue.InterstitialPaidListener
import app.wrapper.PaidEventListener

import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.google.firebase.analytics.FirebaseAnalytics
import com.jaldezo.crossnet.R
import com.jaldezo.crossnet.ui.MainActivity

import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

object AdManager {
    // Задержки между повторными загрузками interstitial, мс
    val RETRY_DELAYS_MS = longArrayOf(5_000L, 15_000L, 45_000L, 120_000L)
    /**
     * Every delayed task here is posted to this handler, so it runs on the main thread and can be
     * cancelled with removeCallbacks using the stored reference.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Flipped to true once, by markSdkReady through compareAndSet. preloadNativeAd and
     * loadInterstitial return early until it is set.
     */
    val sdkReady = AtomicBoolean(false)
    /**
     * The first initMobileAds call claims this, so MobileAds.initialize runs at most once. The
     * shown code never resets it.
     */
    val initStarted = AtomicBoolean(false)
    /**
     * True from requestConsent until finishConsentFlow. There, getAndSet(false) turns any further
     * finish call into a no-op until a new flow starts.
     */
    val consentInProgress = AtomicBoolean(false)

    // Задачи, ожидающие инициализации SDK
    val pendingTasks = ArrayList<Runnable>()
    /**
     * loadInterstitial sets this through compareAndSet, so concurrent callers start only one load.
     * It is cleared there only when the load call throws.
     */
    val interstitialLoading = AtomicBoolean(false)

    /**
     * Set by onServersTabShown and cleared by release.
     */
    var mainActivity: MainActivity? = null

    /**
     * Set when showBanner has added an AdView to a container, whether or not an ad has arrived. It
     * makes the next showBanner scan the container for that view.
     */
    @Volatile var bannerLoaded: Boolean = false
    @Volatile var bannerPending: Boolean = false
    /**
     * Set by the first requestBanner that passes the consent check. After that, requestBanner
     * returns at once, and the shown code never clears it.
     */
    var collapsibleShown: Boolean = false
    /**
     * showBanner resets this to 0, and requestBanner reports it as the attempt when consent is
     * missing.
     */
    var bannerAttempt: Int = 0
    /**
     * Held weakly so this object does not keep the banner view alive; release drops the reference.
     */
    var bannerViewRef: WeakReference<AdView>? = null
    /**
     * The latest BannerAdListener built by showBanner, held strongly.
     */
    var bannerListener: BannerAdListener? = null
    var activityCallback: androidx.activity.p_2? = null
    /**
     * finishConsentFlow reads and clears this. If it was true and ads are allowed, a
     * DeferredAdTask is queued to run after SDK start. It is set again whenever a reshow is
     * started.
     */
    @Volatile var consentFlowPending: Boolean = false
    /**
     * Set when requestConsent arrives during an active flow. finishConsentFlow then clears it and
     * starts a new flow.
     */
    @Volatile var consentReshowRequested: Boolean = false
    /**
     * The task posted 1.5 s out by onMainActivityStart. It is removed before replacement and in
     * release.
     */
    var initTimeoutTask: DeferredTask? = null
    /**
     * Posted 8 s out by requestConsent and removed in finishConsentFlow.
     */
    var consentTimeoutTask: ConsentTimeoutTask? = null
    /**
     * True between onMainActivityStart and release.
     */
    var mainResumed: Boolean = false

    // Активити для показа диалогов
    var activityRef: WeakReference<Activity>? = null

    /**
     * Only a non-null argument to onMainActivityStart overwrites this, so passing null later keeps
     * the earlier Runnable until release.
     */
    var appConfig: Runnable? = null

    // Interstitial — прекэш, показ когда готов
    private const val AD_COOLDOWN_MS = 60_000L
    /**
     * 55 × 60 × 1000 = 3,300,000 ms. A cached interstitial older than this is dropped instead of
     * shown.
     */
    private const val AD_CACHE_TTL_MS = 55L * 60 * 1000
    @Volatile var interstitialAd: InterstitialAd? = null
    /**
     * Compared with SystemClock.elapsedRealtime(), so it must come from that same clock and not
     * wall time.
     */
    @Volatile var interstitialLoadTime: Long = 0L
    /**
     * Counts scheduled retries. It stops at MAX_INTERSTITIAL_RETRIES and is not reset in this
     * file.
     */
    var interstitialRetryCount: Int = 0
    var interstitialRetryTask: StartupTask? = null
    var interstitialPlacement: String? = null
    /**
     * Together with interstitialPlacement, pendingContext and pendingShowTimeoutTask, this
     * describes one show waiting for a load. resetPendingShow clears all four together.
     */
    var pendingShowActivityRef: WeakReference<Activity>? = null
    var pendingContext: Context? = null
    /**
     * Posted 6 s out by showInterstitial when no fresh ad is cached.
     */
    var pendingShowTimeoutTask: StartupTask? = null

    // Native ad — прекэш
    private const val NATIVE_CACHE_TTL_MS = 55L * 60 * 1000
    /**
     * getNativeAd destroys and clears this once it is older than NATIVE_CACHE_TTL_MS.
     */
    @Volatile var nativeAdCache: NativeAd? = null
    /**
     * Measured on the elapsedRealtime clock, like interstitialLoadTime.
     */
    var nativeAdLoadTime: Long = 0L

    /**
     * loadNativeAd sets nativeLoading and nativeRequested before it starts a load.
     */
    var nativeLoading = false
    var nativeLoaded = false
    var nativeRequested = false
    var nativeAttempt: Int = 0
    /**
     * The latest NativeAdLoadCallback, held strongly by this object.
     */
    var nativeLoadCallback: NativeAdLoadCallback? = null

    /** Загружает native-объявление, если его ещё нет в кэше. */
    fun preloadNativeAd(context: Context) {
        // nativeRequested is set by loadNativeAd and cleared by its load callbacks, so one load at a
        // time is started from here.
        if (!sdkReady.get() || !hasConsent(context)) return
        // Calling getNativeAd here can destroy a stale cached ad, which then lets a fresh load
        // start.
        if (nativeRequested || getNativeAd() != null) return
        loadNativeAd(context)
    }

    /** Кэшированное native-объявление или null, если его нет или оно устарело. */
    fun getNativeAd(): NativeAd? {
        val cached = nativeAdCache ?: return null
        // Once the TTL has passed, the cache is dropped and the stale ad destroyed. The caller gets
        // null, as if nothing had been cached.
        if (SystemClock.elapsedRealtime() - nativeAdLoadTime >= NATIVE_CACHE_TTL_MS) {
            nativeAdCache = null
            cached.destroy()
            return null
        }
        return cached
    }

    /**
     * hasConsent and the consent flow both go through this one yes/no check.
     */
    fun canRequestAds(consentInformation: ConsentInformation): Boolean {
        return consentInformation.canRequestAds()
    }

    /** Requests consent flow. */
    fun requestConsent(activity: Activity) {
        // Stored before the in-progress check, so a deferred reshow still targets the newest
        // activity.
        activityRef = WeakReference(activity)
        // Повторный запрос во время активного flow выполняется после его завершения.
        if (!consentInProgress.compareAndSet(false, true)) {
            consentReshowRequested = true
            return
        }
        val consentInformation = UserMessagingPlatform.getConsentInformation(activity)
        val requestParameters = ConsentRequestParameters.Builder().build()
        // Если согласие уже позволяет запрашивать рекламу, SDK инициализируется до consent flow.
        if (canRequestAds(consentInformation)) {
            initMobileAds(activity.applicationContext)
        }
        // An earlier timeout is cancelled before a new one is posted, so only the latest request
        // has a pending 8 s timeout.
        consentTimeoutTask?.let { mainHandler.removeCallbacks(it) }
        consentTimeoutTask = ConsentTimeoutTask(activity, 1).also {
            mainHandler.postDelayed(it, 8_000L)
        }
        val onSuccess = ConsentCallback(activity)
        val onFailure = ConsentCallback(activity)
        consentInformation.requestConsentInfoUpdate(activity, requestParameters, onSuccess, onFailure)
    }

    /** Создаёт адаптивный баннер в контейнере или возвращает уже добавленный. */
    fun showBanner(activity: Activity, container: ViewGroup, primaryView: View?, secondaryView: View?): AdView {
        // Reuses the first AdView child. If none is found, a new view is built even though
        // bannerLoaded is true.
        if (bannerLoaded) {
            for (index in 0 until container.childCount) {
                val child = container.getChildAt(index)
                if (child is AdView) {
                    return child
                }
            }
        }
        val adUnitId = activity.getString(R.string.ad_banner)
        val adView = AdView(activity)
        // A container that has not been laid out yet has width 0, so the window width in pixels is
        // used instead.
        val density = activity.resources.displayMetrics.density
        var containerWidth = container.width.toFloat()
        if (containerWidth <= 0.0f) {
            val screenWidth = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                activity.windowManager.currentWindowMetrics.bounds.width()
            } else {
                val metrics = DisplayMetrics()
                activity.windowManager.defaultDisplay.getMetrics(metrics)
                metrics.widthPixels
            }
            containerWidth = screenWidth.toFloat()
        }
        // For example, 1080 px at density 2.75 gives 392 dp. Any width under 320 dp is raised to
        // 320.
        var widthDp = (containerWidth / density).toInt()
        if (widthDp < 320) {
            widthDp = 320
        }
        // Screen height comes from application resources when available, otherwise from the
        // activity.
        val resources = (if (activity.applicationContext != null) activity.applicationContext else activity)
            .resources
        val displayMetrics = resources?.displayMetrics
        // -1 means the resources or configuration were unavailable, which selects AdSize.INVALID.
        val screenHeightDp = if (resources != null && displayMetrics != null && resources.configuration != null) {
            Math.round(displayMetrics.heightPixels / displayMetrics.density)
        } else {
            -1
        }
        val adSize = if (screenHeightDp == -1) {
            AdSize.INVALID
        } else {
            // Высота баннера ограничена 15% высоты экрана, но не меньше 50dp
            val maxHeight = Math.min(90, Math.round(screenHeightDp * 0.15f))
            // The width tiers track the standard banner ratios. For 392 dp wide,
            // round(392/320×50)=61. On a screen 780 dp tall, maxHeight is min(90, round(117))=90,
            // so the height is max(min(61, 90), 50)=61.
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
            AdSize(widthDp, height)
        }
        adView.setAdSize(adSize)
        adView.setAdUnitId(adUnitId)
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        adView.setLayoutParams(FrameLayout.LayoutParams(-1, -2))
        val appContext = activity.applicationContext
        adView.setAdListener(BannerAdListener(appContext, container, adView, primaryView, secondaryView, activity, adUnitId).also { bannerListener = it })
        adView.setOnPaidEventListener(PaidEventListener(activity, adUnitId))
        // The container is emptied first, so the new AdView is its only child and the reuse scan
        // finds it next time.
        container.removeAllViews()
        container.addView(adView)
        // State is reset before the request, so requestBanner sees bannerAttempt as 0.
        bannerLoaded = true
        bannerPending = false
        bannerAttempt = 0
        bannerViewRef = WeakReference(adView)
        requestBanner(adView, appContext)
        return adView
    }

    /** Запрашивает collapsible-баннер; без согласия пишет ошибку загрузки в аналитику. */
    fun requestBanner(adView: AdView, context: Context) {
        // After one collapsible request has gone out, further calls end here without loading.
        if (collapsibleShown) return
        // Without consent no request is made. The failure is logged with code -10 and the current
        // bannerAttempt instead.
        if (!hasConsent(context)) {
            val attempt = bannerAttempt
            val analytics = FirebaseAnalytics.getInstance(context.applicationContext)
            val params = bundleOf("format" to "banner")
            params.putLong("code", -10)
            params.putLong("attempt", attempt.toLong())
            analytics.logEvent("ad_load_fail", params)
            return
        }
        collapsibleShown = true
        // The collapsible extra is sent to AdMobAdapter as a network extras bundle, asking for a
        // banner anchored at the bottom.
        val extras = bundleOf("collapsible" to "bottom")
        val requestBuilder = AdRequest.Builder()
        requestBuilder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
        adView.loadAd(requestBuilder.build())
    }

    /** Выполняет на главном потоке задачи, накопленные до инициализации SDK. */
    fun runPendingTasks() {
        val tasks: List<Runnable>
        // The list is copied and cleared under its own lock, so tasks added at the same time wait
        // for the next drain and no task runs twice.
        synchronized(pendingTasks) {
            tasks = ArrayList(pendingTasks)
            pendingTasks.clear()
        }
        if (tasks.isEmpty()) return
        // All drained tasks run in one main-thread message, in the order they were added; an empty
        // list posts nothing.
        mainHandler.post { for (task in tasks) task.run() }
    }

    /** Инициализирует Mobile Ads SDK один раз; таймаут 5с. */
    fun initMobileAds(context: Context) {
        // Once the SDK is ready, a repeat call just drains any tasks queued since.
        if (sdkReady.get()) {
            runPendingTasks()
            return
        }
        // Later callers return here before the SDK is ready; their queued tasks wait for
        // markSdkReady.
        if (!initStarted.compareAndSet(false, true)) return
        // DeferredTask(2) is both posted 5 s out and handed to SdkInitListener.
        val initTimeout = DeferredTask(2)
        mainHandler.postDelayed(initTimeout, 5_000L)
        val initListener = SdkInitListener(initTimeout)
        MobileAds.initialize(context, initListener)
        // Posted whether or not the listener has been called yet.
        mainHandler.post(DeferredTask(3))
    }

    /** Загружает native-объявление. */
    fun loadNativeAd(context: Context) {
        // Unlike preloadNativeAd, this does not wait for sdkReady; only consent is checked.
        if (!hasConsent(context)) {
            return
        }
        // Both flags are set before loading, so preloadNativeAd will not start a second load
        // meanwhile.
        nativeRequested = true
        nativeLoading = true
        // The loader and its callbacks get the application context, so they do not hold the passed
        // activity.
        val appContext = context.applicationContext
        val adUnitId = appContext.getString(R.string.ad_native)
        // Native video starts muted, with no custom controls or click-to-expand.
        val videoOptions = VideoOptions.Builder()
        videoOptions.setStartMuted(true)
        videoOptions.setCustomControlsRequested(false)
        videoOptions.setClickToExpandRequested(false)
        val nativeListener = NativeAdLoadCallback(appContext, adUnitId).also { nativeLoadCallback = it }
        val adListener = com.google.ads.mediation.NativeAdLoadListener(appContext, 2, adUnitId)
        val adLoader = AdLoader.Builder(appContext, adUnitId)
            .forNativeAd(nativeListener)
            .withAdListener(adListener)
            .withNativeAdOptions(NativeAdOptions.Builder().setVideoOptions(videoOptions.build())
                .setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE).build())
            .build()
        // setRequestConfiguration is global on MobileAds, so this configuration also applies to
        // every later request.
        MobileAds.setRequestConfiguration(RequestConfiguration.Builder()
            .setTestDeviceIds(listOf("B3EEABB8EE11C2BE770B684D95219ECB")).build())
        adLoader.loadAd(AdRequest.Builder().build())
    }

    fun markSdkReady() {
        // compareAndSet lets only the first call drain pendingTasks.
        if (!sdkReady.compareAndSet(false, true)) return
        runPendingTasks()
    }

    /** Завершает consent flow: пишет результат в аналитику и запускает SDK, если можно. */
    fun finishConsentFlow(activity: Activity) {
        // When no flow is in progress, a call returns here without logging or starting anything.
        if (!consentInProgress.getAndSet(false)) return
        consentTimeoutTask?.let { mainHandler.removeCallbacks(it) }
        consentTimeoutTask = null
        val consentInformation = UserMessagingPlatform.getConsentInformation(activity)
        // The flag is read and cleared in one step, so a replayed flow below can set it again
        // cleanly.
        val flowWasPending = consentFlowPending
        consentFlowPending = false
        val canRequest = canRequestAds(consentInformation)
        val analytics = FirebaseAnalytics.getInstance(activity.applicationContext)
        val params = Bundle()
        params.putLong("can_request", if (canRequest) 1L else 0L)
        analytics.logEvent("ads_consent_result", params)
        if (canRequest) {
            // The queued task runs when initMobileAds below finds the SDK ready, or later through
            // markSdkReady.
            if (flowWasPending) {
                val task = DeferredAdTask(activity.applicationContext, 0)
                synchronized(pendingTasks) {
                    pendingTasks.add(task)
                }
            }
            initMobileAds(activity.applicationContext)
        }
        // consentInProgress is already false at this point, so the replayed requestConsent passes
        // its check. Setting consentFlowPending makes its finish queue a DeferredAdTask if ads are
        // allowed.
        if (consentReshowRequested) {
            consentReshowRequested = false
            consentFlowPending = true
            // The newest stored activity is preferred, and a finishing one is skipped.
            val target = activityRef?.get() ?: activity
            if (!target.isFinishing) {
                requestConsent(target)
            }
        }
    }

    /** Загружает interstitial в кэш. */
    fun loadInterstitial(context: Context) {
        if (!sdkReady.get() || !hasConsent(context)) return
        if (interstitialAd != null) {
            // TTL: рефрешим если кэш старше AD_CACHE_TTL_MS
            if (interstitialAd == null || SystemClock.elapsedRealtime() - interstitialLoadTime >= AD_CACHE_TTL_MS) {
                interstitialAd = null
            }
        }
        // A fresh cached ad or a load already running ends the call.
        if (interstitialAd != null) return
        if (interstitialLoading.get()) return
        if (!interstitialLoading.compareAndSet(false, true)) return
        val appContext = context.applicationContext
        val adUnitId = appContext.getString(R.string.ad_interstit)
        // Only an exception thrown synchronously by InterstitialAd.load reaches onFailure. It
        // clears the loading flag, logs code -1 with the retry count, and schedules a backoff
        // retry.
        runCatching {
            val requestBuilder = AdRequest.Builder()
            InterstitialAd.load(appContext, adUnitId, requestBuilder.build(), InterstitialLoadCallback(appContext))
        }.onFailure { e ->
            interstitialLoading.set(false)
            interstitialAd = null
            val attempt = interstitialRetryCount
            FirebaseAnalytics.getInstance(appContext.applicationContext)
                .logEvent("ad_load_fail", bundleOf("format" to "interstitial").apply {
                    putLong("code", -1); putLong("attempt", attempt.toLong())
                })
            scheduleInterstitialRetry(appContext)
        }
    }

    /** Показывает interstitial из кэша. Если не готов — запускает загрузку и ждёт показа. */
    fun showInterstitial(activity: Activity, placementId: String) {
        // The cooldown is 60 s since last_ad_time in ad_prefs; this file only reads that value.
        if (!isCooldownElapsed(activity)) {
            FirebaseAnalytics.getInstance(activity.getApplicationContext()).logEvent(
                "interstitial_cooldown_skip",
                bundleOf("placement" to placementId)
            )
            return
        }
        FirebaseAnalytics.getInstance(activity.getApplicationContext()).logEvent(
            "interstitial_show_attempt",
            bundleOf("placement" to placementId)
        )
        // Показываем только реально загруженный interstitial.
        if (interstitialAd != null && (SystemClock.elapsedRealtime() - interstitialLoadTime) < AD_CACHE_TTL_MS) {
            presentInterstitial(activity, placementId)
            return
        }
        interstitialAd = null // сбрасываем устаревший
        // Logged so the analytics show whether a load was already running when the show was
        // missed.
        val loading = interstitialLoading.get()
        FirebaseAnalytics.getInstance(activity.getApplicationContext()).logEvent(
            "interstitial_not_ready",
            bundleOf("placement" to placementId).apply {
                putString("loading", loading.toString())
            }
        )
        // An earlier pending show is cancelled first, so only the latest placement and activity
        // wait, with one 6 s StartupTask.
        resetPendingShow()
        interstitialPlacement = placementId
        pendingShowActivityRef = WeakReference(activity)
        val appContext = activity.applicationContext
        pendingContext = appContext
        pendingShowTimeoutTask = StartupTask(appContext, 4).also {
            mainHandler.postDelayed(it, 6_000L)
        }
        // This does nothing if a load is already running or the SDK is not ready; the pending show
        // then depends on that load or on the timeout.
        loadInterstitial(activity)
    }

    fun presentInterstitial(activity: Activity, placementId: String) {
        // The ad is read into a local and interstitialAd is cleared before show(activity). Each
        // cached ad is presented at most once.
        val ad = interstitialAd
        if (ad == null) return
        val adUnitId = activity.getString(R.string.ad_interstit)
        val showCallback = InterstitialShowCallback(activity, placementId, adUnitId)
        // Both callbacks are attached before show, so the show's events reach them.
        ad.fullScreenContentCallback = showCallback
        val paidListener = InterstitialPaidListener(activity, placementId, adUnitId, 1)
        ad.onPaidEventListener = paidListener
        interstitialAd = null // одноразовый

        ad.show(activity)
    }

    /**
     * Consent is read fresh from UMP on each call, with no caching here.
     */
    fun hasConsent(context: Context): Boolean {
        return canRequestAds(UserMessagingPlatform.getConsentInformation(context))
    }

    fun onMainActivityStart(activity: MainActivity, result: Runnable?) {
        mainResumed = true
        if (result != null) {
            appConfig = result
        }
        activityRef = WeakReference(activity)
        // Отложенный запуск через 1.5с; предыдущий отменяется.
        initTimeoutTask?.let { mainHandler.removeCallbacks(it) }
        // Each start replaces the previous pending DeferredTask(1), so rapid restarts leave only
        // one scheduled run.
        mainHandler.postDelayed(DeferredTask(1).also { initTimeoutTask = it }, 1_500L)
    }

    var cleanupTask: StartupTask? = null

    fun resetPendingShow() {
        // The timeout is cancelled before the references are cleared, so it cannot fire for a show
        // that was reset.
        pendingShowTimeoutTask?.let { mainHandler.removeCallbacks(it) }
        pendingShowTimeoutTask = null
        interstitialPlacement = null
        pendingShowActivityRef = null
        pendingContext = null
    }

    private const val MAX_INTERSTITIAL_RETRIES = 4

    fun scheduleInterstitialRetry(context: Context) {
        // After four scheduled retries no more are posted.
        if (interstitialRetryCount >= MAX_INTERSTITIAL_RETRIES) return
        val delayMs = RETRY_DELAYS_MS[interstitialRetryCount]
        interstitialRetryCount++
        interstitialRetryTask?.let { mainHandler.removeCallbacks(it) }
        // Any earlier retry was removed above, so only one retry task is ever pending.
        interstitialRetryTask = StartupTask(context, 3)
        mainHandler.postDelayed(interstitialRetryTask!!, delayMs)
    }

    fun isCooldownElapsed(activity: Activity): Boolean {
        val prefs = activity.getSharedPreferences("ad_prefs", android.content.Context.MODE_PRIVATE)
        val lastAd = prefs.getLong("last_ad_time", 0L)
        // This uses wall-clock time. With no stored time, lastAd is 0 and the cooldown counts as
        // elapsed.
        return System.currentTimeMillis() - lastAd > AD_COOLDOWN_MS
    }

    /** The main screen's servers tab is shown: the cached native ad now, a loaded one later. */
    fun onServersTabShown(activity: MainActivity) {
        // Kept until release clears it.
        mainActivity = activity
        val cached = getNativeAd()
        if (cached != null) activity.showNativeAd(cached) else preloadNativeAd(activity)
    }

    /** Run once the interstitial presented on connect is dismissed or fails to show. */
    var interstitialDone: (() -> Unit)? = null

    /** The main screen's interstitials: on connect (with a follow-up to run) and on disconnect. */
    fun showInterstitial(activity: Activity, onDone: (() -> Unit)?) {
        // The ad is captured first because presenting it clears interstitialAd. Its
        // fullScreenContentCallback is non-null only if presentInterstitial attached one.
        val ready = interstitialAd
        // The placement depends only on whether a follow-up was given.
        showInterstitial(activity, if (onDone != null) "vpn_connected" else "vpn_disconnected")
        // A presented ad has its show callback, which runs onDone; with none presented it runs now.
        if (ready?.fullScreenContentCallback != null) interstitialDone = onDone else onDone?.invoke()
    }

    /** The main screen is gone for good: its pending start and references are dropped. */
    fun release() {
        // Pending work is cancelled before references are dropped, so nothing scheduled runs
        // against the released screen.
        initTimeoutTask?.let { mainHandler.removeCallbacks(it) }
        initTimeoutTask = null
        mainResumed = false
        appConfig = null
        resetPendingShow()
        interstitialDone = null
        mainActivity = null
        bannerViewRef = null
    }
}
