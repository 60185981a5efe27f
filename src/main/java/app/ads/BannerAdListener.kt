/*
 * Listens to one banner AdView. It logs impressions, load failures and successes, and drives
 * visibility and retries through AdManager's shared state. A success sets bannerPending, resets
 * the attempt counter, hides the two placeholder views and shows the container. A failure while no
 * banner is pending hides the container and queues a delayed retry. It replaces any earlier queued
 * retry, so only one is waiting at a time.
 */
package app.ads

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.p_2
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import app.analytics.AdAnalytics
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.firebase.analytics.FirebaseAnalytics

class BannerAdListener(
    val context: Context,
    val container: ViewGroup,
    val adView: AdView,
    val primaryView: View?,
    val secondaryView: View?,
    val activity: Activity,
    val placement: String
) : AdListener() {
    override fun onAdImpression() {
        AdAnalytics.logAdShown(activity, "banner", "banner_home", placement)
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        AdManager.collapsibleShown = false
        val code = adError.code
        // Read before the increment below, so the event reports the number of the attempt that
        // just failed.
        val attempt = AdManager.bannerAttempt
        FirebaseAnalytics.getInstance(context.applicationContext).logEvent("ad_load_fail", bundleOf(
            "format" to
            "banner"
        ).apply {
            putLong("code", code.toLong())
            putLong("attempt", attempt.toLong())
        })
        // When bannerPending is true, an earlier load already made the container visible, so it
        // stays shown and no retry is queued.
        if (!AdManager.bannerPending) {
            container.visibility = View.GONE
        }
        if (AdManager.bannerPending) return
        val attempt0 = AdManager.bannerAttempt
        // At most 4 retries. Delays come from RETRY_DELAYS_MS[0..3], so that array needs at least 4
        // entries; for example, the third failure waits RETRY_DELAYS_MS[2].
        if (attempt0 >= 4) return
        // Worked example: with attempt0 at 0, the wait is RETRY_DELAYS_MS[0] and the counter
        // becomes 1. After the fourth failure the counter is 4, so a fifth failure returns above
        // without queueing.
        val delay = AdManager.RETRY_DELAYS_MS[attempt0]
        AdManager.bannerAttempt = attempt0 + 1
        // The old callback is cancelled before the new one is posted, so at most one delayed retry
        // is queued.
        val prev = AdManager.activityCallback
        if (prev != null) AdManager.mainHandler.removeCallbacks(prev)
        AdManager.activityCallback = null
        val newRunnable = p_2(adView, 9, context)
        AdManager.activityCallback = newRunnable
        AdManager.mainHandler.postDelayed(newRunnable, delay)
    }

    override fun onAdLoaded() {
        AdManager.collapsibleShown = false
        // Setting bannerPending stops later failures from hiding the container or retrying. The
        // zeroed counter gives the next failure sequence all four delays again.
        AdManager.bannerPending = true
        AdManager.bannerAttempt = 0
        FirebaseAnalytics.getInstance(context.applicationContext).logEvent(
            "ad_load_ok",
            Bundle().apply { putString("format", "banner") })
        primaryView?.visibility = View.GONE
        secondaryView?.visibility = View.GONE
        container.visibility = View.VISIBLE
        adView.setVisibility(View.VISIBLE)
        // Insets are requested again after the container becomes visible, so it receives them now
        // that it is shown.
        ViewCompat.requestApplyInsets(container)
    }
}
