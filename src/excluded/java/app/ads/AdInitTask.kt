/*
 * Runs one of two jobs, chosen by kind, through a(), which always returns Unit. Kind 0 reloads ads
 * through AdManager's shared state, but only when the SDK is ready and consent is given. It resets
 * each counter just before the load call that goes with it, and it reloads the collapsible banner
 * only when a banner is in a state to refresh. Any other kind runs BootstrapFetcher.fetch on the
 * calling thread and posts the outcome to the main handler.
 */
package app.ads

import android.content.Context
import androidx.activity.d_2
import androidx.activity.p_2
import app.core.util.BootstrapFetcher
import app.proxy.DeferredTask
import com.jaldezo.crossnet.bean.BootstrapData

class AdInitTask(
    val context: Context,
    val kind: Int
) : ia.a_2 {
    override fun a(): Any {
        when (kind) {
            0 -> {
                val ctx = context;
                // Returns before touching any counter, so a denied or early call leaves all
                // AdManager state as it was.
                if (!AdManager.sdkReady.get() || !AdManager.hasConsent(ctx)) {
                    return Unit
                }
                AdManager.interstitialRetryCount = 0
                AdManager.loadInterstitial(ctx)
                AdManager.adRequestCount = 0
                AdManager.preloadNativeAd(ctx)
                val cont = AdManager.bannerRef?.get()
                // A banner refresh needs bannerLoaded true, bannerPending false, and a container
                // still returned by bannerRef.
                if (!AdManager.bannerLoaded || AdManager.bannerPending || cont == null) return Unit
                AdManager.bannerAttempt = 0
                // Any previously posted activityHolder runnable is removed before the new banner
                // load, so an older queued run does not fire alongside it.
                val prev: p_2? = AdManager.activityHolder
                if (prev != null) AdManager.mainHandler.removeCallbacks(prev)
                AdManager.activityHolder = null
                AdManager.loadCollapsibleBanner(cont, ctx)
            }

            else -> {
                val ctx = context;
                val gate = BootstrapFetcher.started
                val main = BootstrapFetcher.mainHandler
                // The finally block clears the started flag whether fetch returns or throws.
                try {
                    val result: BootstrapData? = BootstrapFetcher.fetch(ctx)
                    if (result != null) {
                        // Both a result and a null outcome are handed to the main handler; only
                        // the fetch itself runs on this thread.
                        main.post(d_2(16, result))
                    } else {
                        main.post(DeferredTask(5))
                    }
                } finally {
                    gate.set(false)
                }
            }
        }
        return Unit
    }
}
