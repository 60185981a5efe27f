/*
 * Acts both as the native ad loaded listener and as that ad's paid-event listener. On load it
 * updates AdManager's native cache, flags, counter and load time. It then attaches a new instance
 * of itself, with the same context and placement, to report revenue. Finally it passes the ad to
 * the main activity if one is set, and destroys the ad it replaced.
 */
package app.ads

import android.content.Context
import android.os.SystemClock
import androidx.core.os.bundleOf
import app.analytics.AdAnalytics
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.nativead.NativeAd
import com.google.firebase.analytics.FirebaseAnalytics

class NativeAdLoadCallback(
    val context: Context,
    val placement: String
) : NativeAd.OnNativeAdLoadedListener, OnPaidEventListener {
    /**
     * Revenue is logged under the placement fixed when this instance was built.
     */
    override fun onPaidEvent(adValue: AdValue) {
        AdAnalytics.logAdValue(context, adValue, "native", "server_list_native", placement)
    }

    override fun onNativeAdLoaded(nativeAd: NativeAd) {
        AdManager.nativeRequested = false
        AdManager.nativeAttempt = 0
        // The previous ad is kept here, so it can be destroyed after the new one is cached and
        // displayed.
        val old = AdManager.nativeAdCache
        AdManager.nativeAdCache = nativeAd
        AdManager.nativeLoaded = true
        AdManager.nativeAdLoadTime = SystemClock.elapsedRealtime()
        AdManager.nativeLoading = false
        nativeAd.setOnPaidEventListener(NativeAdLoadCallback(context, placement))
        FirebaseAnalytics.getInstance(context.applicationContext).logEvent(
            "ad_load_ok",
            bundleOf(
                "format" to
                "native"
            )
        )
        // If mainActivity is null, the ad is only cached.
        AdManager.mainActivity?.showNativeAd(nativeAd)
        // The replaced ad gets destroy() only after the new one is handed to the activity, and not when
        // the same instance arrives again.
        if (old != null && old !== nativeAd) {
            old.destroy()
        }
    }
}
