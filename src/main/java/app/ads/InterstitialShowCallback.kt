package app.ads

import android.app.Activity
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
        val ctx = activity;
        val plc = placement;
        val au = adUnit
        // Stores wall-clock time in private prefs (mode 0), so device clock changes shift this
        // timestamp.
        ctx.getSharedPreferences("ad_prefs", 0).edit().putLong(
            "last_ad_time",
            System.currentTimeMillis()
        ).apply()
        AdAnalytics.analytics(ctx).logEvent("interstitial_show_ok",
            bundleOf("placement" to plc))
        AdAnalytics.logAdShown(ctx, "interstitial", plc, au)
    }

    /**
     * Once dismissed, the used ad is discarded and a replacement requested.
     */
    override fun onAdDismissedFullScreenContent() {
        AdManager.interstitialAd = null
        AdManager.loadInterstitial(activity)
        AdManager.interstitialDone?.also { AdManager.interstitialDone = null }?.invoke()
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        val gate = adError
        val code = gate.code
        FirebaseAnalytics.getInstance(activity.applicationContext).logEvent(
            "interstitial_show_failed",
            bundleOf("placement" to placement).apply {
            putLong("code", code.toLong())
        }
        )
        // A show failure also discards the ad and requests a new one, so a failed ad is never
        // shown again.
        AdManager.interstitialAd = null
        AdManager.loadInterstitial(activity)
        AdManager.interstitialDone?.also { AdManager.interstitialDone = null }?.invoke()
    }
}
