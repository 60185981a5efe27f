package androidx.activity

import android.content.Context
import app.ads.AdManager
import com.google.android.gms.ads.AdView

/** Runnable whose work is chosen by v; w and x are cast to the types of the case given. */
class p_2(
    @JvmField val w: Any?,
    @JvmField val v: Int,
    @JvmField val x: Any?
) : Runnable {
    override fun run() {
        when (v) {
            9 -> {
                val w = this.w as AdView
                val x = this.x as Context
                AdManager.activityCallback = null
                // Reload only when a banner is loaded, none is pending, and the stored banner is
                // this same view.
                if (AdManager.bannerLoaded && !AdManager.bannerPending) {
                    val ref = AdManager.bannerViewRef?.get()
                    if (ref === w) {
                        AdManager.requestBanner(w, x)
                    }
                }
            }
        }
    }
}
