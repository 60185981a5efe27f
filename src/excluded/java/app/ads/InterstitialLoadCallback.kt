package app.ads

import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import androidx.lifecycle.m_2
import androidx.lifecycle.s_2
import com.google.android.gms.internal.ads.qk
import com.google.firebase.analytics.FirebaseAnalytics
import s4.j_2
import android.app.Activity

class InterstitialLoadCallback(
    val context: Context
) : f5.b_2() {
    override fun d(ad: f5.a_2) {
        AdManager.interstitialLoading.set(false)
        AdManager.interstitialAd = ad as qk
        AdManager.interstitialLoadTime = SystemClock.elapsedRealtime()
        AdManager.interstitialRetryCount = 0
        FirebaseAnalytics.getInstance(context.applicationContext).a("ad_load_ok", androidx.privacysandbox.ads.adservices.java.internal.a_2.h("format","interstitial"))
        // The ad is only cached unless a show was waiting for it.
        val plc = AdManager.interstitialPlacement ?: return
        val activity: Activity? = AdManager.pendingShowActivityRef?.get()
        val ctx = AdManager.pendingContext
        // Pending state is cleared before the checks, so a dropped show is not retried on the next
        // load.
        AdManager.resetPendingShow()
        if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
            val chState = (activity as? s_2)?.e()?.d
            // A state of at least RESUMED is required. An activity that is not an s_2 yields null
            // and is treated as not resumed.
            if (chState == null || !chState.compareTo(m_2.RESUMED)
                    .let { it >= 0 }) {
                FirebaseAnalytics.getInstance(activity.applicationContext).a("interstitial_wait_dropped",
                    Bundle().apply {
                    putString("placement", plc); putString("reason", "not_resumed")
                }
                )
                return
            }
            if (!AdManager.isCooldownElapsed(activity)) {
                FirebaseAnalytics.getInstance(activity.applicationContext).a("interstitial_wait_dropped",
                    Bundle().apply {
                    putString("placement", plc); putString("reason", "cooldown")
                }
                )
                return
            }
            FirebaseAnalytics.getInstance(activity.applicationContext).a(
                "interstitial_wait_shown",
                Bundle().apply { putString("placement", plc) })
            AdManager.presentInterstitial(activity, plc)
        } else if (ctx != null) {
            FirebaseAnalytics.getInstance(ctx.applicationContext).a("interstitial_wait_dropped",
                Bundle().apply {
                putString("placement", plc); putString("reason", "activity_gone")
            }
            )
        }
    }

    override fun b(adError: j_2) {
        AdManager.interstitialLoading.set(false)
        // The cached ad is cleared and the attempt logged before the retry is scheduled.
        AdManager.interstitialAd = null
        val code = adError.b
        val attempt = AdManager.interstitialRetryCount
        FirebaseAnalytics.getInstance(context.applicationContext).a("ad_load_fail", androidx.privacysandbox.ads.adservices.java.internal.a_2.h("format", "interstitial").apply {
            putLong("code", code.toLong())
            putLong("attempt", attempt.toLong())
        }
        )
        AdManager.scheduleInterstitialRetry(context)
    }
}
