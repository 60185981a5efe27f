/*
 * Reloads each ad format after consent, resetting that format's attempt counter first so the load
 * starts from its first try. All the state it reads and changes is AdManager's shared fields.
 */
package app.ads

import android.content.Context

/**
 * Ad reload queued by finishConsentFlow when the main screen started the consent flow (kind 0,
 * the only kind the app queues): interstitial and native ad are loaded again, and a banner that
 * had loaded before is requested again.
 */
class DeferredAdTask(val context: Context, val kind: Int) : Runnable {
    override fun run() {
        // Does nothing until the SDK is ready and consent is held.
        if (!AdManager.sdkReady.get() || !AdManager.hasConsent(context)) return
        // Counters are reset before each load so earlier failed attempts do not count against
        // these loads.
        AdManager.interstitialRetryCount = 0
        AdManager.loadInterstitial(context)
        AdManager.nativeAttempt = 0
        AdManager.preloadNativeAd(context)
        val cont = AdManager.bannerViewRef?.get()
        // Reloads the banner only if one loaded before, none is pending, and the weakly held
        // banner view still exists.
        if (!AdManager.bannerLoaded || AdManager.bannerPending || cont == null) return
        AdManager.bannerAttempt = 0
        val prev = AdManager.activityCallback
        // Cancels a queued banner retry so it cannot fire alongside this immediate load.
        if (prev != null) AdManager.mainHandler.removeCallbacks(prev)
        AdManager.activityCallback = null
        // The banner request uses the view still held by bannerViewRef, together with this task's
        // context.
        AdManager.requestBanner(cont, context)
    }
}
