/*
 * Runs one delayed ad job chosen by taskId, and any other id does nothing. The retry jobs clear
 * AdManager's stored task field before reloading. The timeout job logs the waiting placement, when
 * one is set, and then resets the pending show.
 */
package app.boot

import android.content.Context
import androidx.core.os.bundleOf
import app.ads.AdManager
import com.google.firebase.analytics.FirebaseAnalytics

/** The ads' delayed jobs, chosen by [taskId]: 2 native retry, 3 interstitial retry, 4 show timeout. */
class StartupTask(
    @JvmField val context: Context,
    @JvmField val taskId: Int
) : Runnable {
    override fun run() {
        when (taskId) {
            2 -> {
                AdManager.cleanupTask = null
                AdManager.preloadNativeAd(context)
            }
            3 -> {
                AdManager.interstitialRetryTask = null
                AdManager.loadInterstitial(context)
            }
            4 -> {
                AdManager.interstitialPlacement?.let {
                    FirebaseAnalytics.getInstance(context.applicationContext).logEvent(
                        "interstitial_wait_timeout",
                        bundleOf("placement" to it)
                    )
                }
                AdManager.resetPendingShow()
            }
        }
    }
}
