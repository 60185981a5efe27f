/*
 * Forwards each paid event of an interstitial to AdAnalytics as format interstitial, with the
 * placement and ad unit fixed at construction. kind is not read.
 */
package app.revenue

import android.app.Activity
import app.analytics.AdAnalytics
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener

/** Revenue of an interstitial at its placement (kind 1, the only kind the app creates). */
class InterstitialPaidListener(
    val activity: Activity,
    val placement: String,
    val adUnitId: String,
    val kind: Int
) : OnPaidEventListener {
    override fun onPaidEvent(value: AdValue) {
        AdAnalytics.logAdValue(activity, value, "interstitial", placement, adUnitId)
    }
}
