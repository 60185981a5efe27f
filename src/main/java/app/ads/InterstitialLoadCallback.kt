/*
 * Handles the result of an interstitial load. A success caches the ad and its load time in
 * AdManager and clears the loading flag and retry count. If a show was requested while the ad was
 * loading, it then settles that request. The pending activity and context are read and the pending
 * request is reset before any check. The ad is shown only if the activity is alive, at least
 * RESUMED, and past its cooldown; otherwise the drop reason is logged. A failure clears the cached
 * ad and hands the retry to AdManager.scheduleInterstitialRetry.
 */
package app.ads

import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.firebase.analytics.FirebaseAnalytics
import android.app.Activity

class InterstitialLoadCallback(
    val context: Context
) : InterstitialAdLoadCallback() {
    override fun onAdLoaded(ad: InterstitialAd) {
        AdManager.interstitialLoading.set(false)
        AdManager.interstitialAd = ad
        AdManager.interstitialLoadTime = SystemClock.elapsedRealtime()
        AdManager.interstitialRetryCount = 0
        FirebaseAnalytics.getInstance(context.applicationContext).logEvent("ad_load_ok", bundleOf("format" to "interstitial"))
        // With no pending placement, the call ends here and the ad stays cached for a later show.
        val plc = AdManager.interstitialPlacement ?: return
        val activity: Activity? = AdManager.pendingShowActivityRef?.get()
        val ctx = AdManager.pendingContext
        // The pending values are copied to locals first, and the request is consumed once whether
        // it ends up shown or dropped.
        AdManager.resetPendingShow()
        if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
            // Lifecycle states are ordered, so for example STARTED compared with RESUMED is
            // negative and the show is dropped as not_resumed.
            val chState = (activity as? LifecycleOwner)?.lifecycle?.currentState
            // A state of at least RESUMED is required. An activity that is not a LifecycleOwner
            // yields null and is treated as not resumed.
            if (chState == null || !chState.compareTo(Lifecycle.State.RESUMED)
                    .let { it >= 0 }) {
                FirebaseAnalytics.getInstance(activity.applicationContext).logEvent("interstitial_wait_dropped",
                    Bundle().apply {
                    putString("placement", plc); putString("reason", "not_resumed")
                }
                )
                return
            }
            // A drop for cooldown leaves the loaded ad in AdManager.interstitialAd.
            if (!AdManager.isCooldownElapsed(activity)) {
                FirebaseAnalytics.getInstance(activity.applicationContext).logEvent("interstitial_wait_dropped",
                    Bundle().apply {
                    putString("placement", plc); putString("reason", "cooldown")
                }
                )
                return
            }
            FirebaseAnalytics.getInstance(activity.applicationContext).logEvent(
                "interstitial_wait_shown",
                Bundle().apply { putString("placement", plc) })
            AdManager.presentInterstitial(activity, plc)
        } else if (ctx != null) {
            FirebaseAnalytics.getInstance(ctx.applicationContext).logEvent("interstitial_wait_dropped",
                Bundle().apply {
                putString("placement", plc); putString("reason", "activity_gone")
            }
            )
        }
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        AdManager.interstitialLoading.set(false)
        AdManager.interstitialAd = null
        val code = adError.code
        // Read before scheduleInterstitialRetry, so the event carries the count of the attempt
        // that failed.
        val attempt = AdManager.interstitialRetryCount
        FirebaseAnalytics.getInstance(context.applicationContext).logEvent("ad_load_fail", bundleOf("format" to "interstitial").apply {
            putLong("code", code.toLong())
            putLong("attempt", attempt.toLong())
        }
        )
        AdManager.scheduleInterstitialRetry(context)
    }
}
