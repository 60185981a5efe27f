package androidx.activity

import android.content.Context
import app.ads.AdManager
import com.google.android.gms.ads.AdView

/** Runnable whose work is chosen by kind; first and second are cast to the types of the case given. */
class p_2(
    @JvmField val first: Any?,
    @JvmField val kind: Int,
    @JvmField val second: Any?
) : Runnable {
    override fun run() {
        when (kind) {
            9 -> {
                val adView = first as AdView
                val context = second as Context
                AdManager.activityCallback = null
                // Reload only when a banner is loaded, none is pending, and the stored banner is
                // this same view.
                if (AdManager.bannerLoaded && !AdManager.bannerPending) {
                    val ref = AdManager.bannerViewRef?.get()
                    if (ref === adView) {
                        AdManager.requestBanner(adView, context)
                    }
                }
            }
        }
    }
}
