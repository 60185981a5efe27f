package app.ads

import android.app.Activity
import app.analytics.SchemaValidator
import c5.h_2
import com.google.firebase.analytics.FirebaseAnalytics

class InterstitialShowCallback(
    val activity: Activity,
    val placement: String,
    val adUnit: String
) : s4.u_2() {
    override fun e() {
        val ctx = activity;
        val plc = placement;
        val au = adUnit
        // Stores wall-clock time in private prefs (mode 0), so device clock changes shift this
        // timestamp.
        ctx.getSharedPreferences("ad_prefs", 0).edit().putLong(
            "last_ad_time",
            System.currentTimeMillis()
        ).apply()
        SchemaValidator.analytics(ctx).a("interstitial_show_ok",
            androidx.privacysandbox.ads.adservices.java.internal.a_2.h("placement", plc))
        SchemaValidator.logAdShown(ctx, "interstitial", plc, au)
    }

    /**
     * Once dismissed, the used ad is discarded and a replacement requested.
     */
    override fun a() {
        AdManager.interstitialAd = null
        AdManager.loadInterstitial(activity)
    }

    override fun c(adError: h_2) {
        val gate = adError
        val code = gate.b
        FirebaseAnalytics.getInstance(activity.applicationContext).a(
            "interstitial_show_failed",
            androidx.privacysandbox.ads.adservices.java.internal.a_2.h("placement", placement).apply {
            putLong("code", code.toLong())
        }
        )
        // A show failure also discards the ad and requests a new one, so a failed ad is never
        // shown again.
        AdManager.interstitialAd = null
        AdManager.loadInterstitial(activity)
    }
}
