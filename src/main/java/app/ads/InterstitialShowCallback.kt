/*
 * Full-screen callback for one shown interstitial, tied to its activity, placement and ad unit.
 * When the ad shows, it records the show time under last_ad_time in ad_prefs and logs the show.
 * Dismissal and show failure end the same way: the cached ad is cleared, a new load starts, and
 * the one-shot completion hook runs.
 */
package app.ads

import android.app.Activity
import android.content.Context
import androidx.core.os.bundleOf
import app.analytics.AdAnalytics
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.firebase.analytics.FirebaseAnalytics

class InterstitialShowCallback(
    val activity: Activity,
    val placement: String,
    val adUnit: String
) : FullScreenContentCallback() {
    override fun onAdShowedFullScreenContent() {
        // Stores wall-clock time in private prefs, so device clock changes shift this
        // timestamp.
        activity.getSharedPreferences("ad_prefs", Context.MODE_PRIVATE).edit().putLong(
            "last_ad_time",
            System.currentTimeMillis()
        ).apply()
        AdAnalytics.analytics(activity).logEvent("interstitial_show_ok",
            bundleOf("placement" to placement))
        AdAnalytics.logAdShown(activity, "interstitial", placement, adUnit)
    }

    override fun onAdDismissedFullScreenContent() {
        AdManager.interstitialAd = null
        AdManager.loadInterstitial(activity)
        // The hook is cleared before it is invoked, so it runs at most once. A new hook set during
        // invoke is kept.
        AdManager.interstitialDone?.also { AdManager.interstitialDone = null }?.invoke()
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        // last_ad_time is written only in onAdShowedFullScreenContent, so a failed show leaves the
        // stored time unchanged.
        val code = adError.code
        FirebaseAnalytics.getInstance(activity.applicationContext).logEvent(
            "interstitial_show_failed",
            bundleOf("placement" to placement).apply {
            putLong("code", code.toLong())
        }
        )
        AdManager.interstitialAd = null
        AdManager.loadInterstitial(activity)
        AdManager.interstitialDone?.also { AdManager.interstitialDone = null }?.invoke()
    }
}
