package app.ads

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.p_2
import app.analytics.SchemaValidator
import com.google.firebase.analytics.FirebaseAnalytics
import p0.c0_2
import s4.g_2
import s4.j_2

class BannerAdListener(
    val context: Context,
    val container: ViewGroup,
    val adCallback: g_2,
    val primaryView: View?,
    val secondaryView: View?,
    val activity: Activity,
    val placement: String
) : s4.b_2() {
    override fun d() {
        SchemaValidator.logAdShown(activity, "banner", "banner_home", placement)
    }

    override fun c(adError: j_2) {
        val ctx = context;
        val cont = container;
        val cb = adCallback;
        AdManager.collapsibleShown = false
        val code = adError.b
        val p = AdManager.retryDelaysMs
        // Read before the increment below, so the logged attempt is the number of retries already
        // made.
        val attempt = AdManager.bannerAttempt
        FirebaseAnalytics.getInstance(ctx.applicationContext).a("ad_load_fail", androidx.privacysandbox.ads.adservices.java.internal.a_2.h(
            "format",
            "banner"
        ).apply {
            putLong("code", code.toLong())
            putLong("attempt", attempt.toLong())
        })
        // A banner already showing stays visible and stops any retry.
        if (!AdManager.bannerPending) {
            cont.visibility = View.GONE
        }
        if (AdManager.bannerPending) return
        val attempt0 = AdManager.bannerAttempt
        // At most 4 retries. Delays come from retryDelaysMs[0..3], so that array needs at least 4
        // entries; for example, the third failure waits retryDelaysMs[2].
        if (attempt0 >= 4) return
        val delay = p[attempt0]
        AdManager.bannerAttempt = attempt0 + 1
        // Only one retry runnable is ever queued; the previous one is removed first.
        val prev = AdManager.activityHolder
        if (prev != null) AdManager.mainHandler.removeCallbacks(prev)
        AdManager.activityHolder = null
        val newRunnable = p_2(cb, 9, ctx)
        AdManager.activityHolder = newRunnable
        AdManager.mainHandler.postDelayed(newRunnable, delay)
    }

    override fun h() {
        AdManager.collapsibleShown = false
        // Marks the banner as shown, so later failures neither hide it nor retry, and the next
        // failure sequence starts again at delay index 0.
        AdManager.bannerPending = true
        AdManager.bannerAttempt = 0
        FirebaseAnalytics.getInstance(context.applicationContext).a(
            "ad_load_ok",
            Bundle().apply { putString("format", "banner") })
        primaryView?.visibility = View.GONE
        secondaryView?.visibility = View.GONE
        container.visibility = View.VISIBLE
        adCallback.setVisibility(View.VISIBLE)
        c0_2.c(container)
    }
}
