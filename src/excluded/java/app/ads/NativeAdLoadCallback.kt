package app.ads

import a5.p2_2
import android.content.Context
import android.os.RemoteException
import android.os.SystemClock
import app.analytics.SchemaValidator
import com.google.android.gms.internal.ads.e4_2
import com.google.android.gms.internal.ads.xn
import com.google.firebase.analytics.FirebaseAnalytics
import s4.l_2

class NativeAdLoadCallback(
    val context: Context,
    val placement: String
) : j5.b_2, l_2 {
    override fun a(adValue: e4_2) {
        SchemaValidator.logAdValue(context, adValue, "native", "server_list_native", placement)
    }

    override fun d(nativeAd: xn) {
        val ctx = context;
        val placement = this.placement
        // Clears the request flags and counter before swapping the cache, so a new preload can
        // start.
        AdManager.nativeRequested = false
        AdManager.adRequestCount = 0
        val old = AdManager.nativeAdCache
        AdManager.nativeAdCache = nativeAd
        AdManager.nativeAdLoadTime = SystemClock.elapsedRealtime()
        AdManager.nativeLoading = false
        try {
            // A RemoteException while attaching the paid-event callback is ignored, and the load
            // still counts as successful.
            nativeAd.a.J0(p2_2(NativeAdLoadCallback(ctx, placement)))
        } catch (e: RemoteException) {
        }
        FirebaseAnalytics.getInstance(ctx.applicationContext).a(
            "ad_load_ok",
            androidx.privacysandbox.ads.adservices.java.internal.a_2.h(
                "format",
                "native"
            )
        )
        AdManager.mainActivity?.onNativeAdLoaded(nativeAd)
        // The replaced ad gets i() only after the new one is handed to the activity, and not when
        // the same instance arrives again.
        if (old != null && old !== nativeAd) {
            old.i()
        }
    }
}
