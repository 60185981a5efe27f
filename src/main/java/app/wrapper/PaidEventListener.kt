/*
 * Forwards each paid event of the bottom banner to AdAnalytics with format banner, the fixed
 * placement banner_home, and the ad unit given at construction.
 */
package app.wrapper

import android.app.Activity
import app.analytics.AdAnalytics
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener

/** Revenue of the bottom banner, sent to analytics. */
class PaidEventListener(val activity: Activity, val adUnitId: String) : OnPaidEventListener {
    override fun onPaidEvent(value: AdValue) {
        AdAnalytics.logAdValue(activity, value, "banner", "banner_home", adUnitId)
    }
}
