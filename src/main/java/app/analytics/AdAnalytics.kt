/*
 * Builds the Firebase Analytics events for ads from a context, a format, a placement and an ad
 * unit. The analytics instance always comes from the application context, so callers may pass any
 * context, an activity included.
 */
package app.analytics

import android.content.Context
import android.os.Bundle
import com.google.android.gms.ads.AdValue
import com.google.firebase.analytics.FirebaseAnalytics

/** The ads' analytics events, with the same parameter names for every format. */
object AdAnalytics {
    fun analytics(context: Context): FirebaseAnalytics = FirebaseAnalytics.getInstance(context.applicationContext)

    /** An ad was seen by the user. */
    fun logAdShown(context: Context, format: String, placement: String, adUnitId: String) {
        analytics(context).logEvent("ad_shown", Bundle().apply {
            putString("format", format); putString("placement", placement); putString("ad_unit", adUnitId)
        })
    }

    /** An ad earned money: the standard ad_impression event, value in the currency's units. */
    fun logAdValue(context: Context, value: AdValue, format: String, placement: String, adUnitId: String) {
        analytics(context).logEvent("ad_impression", Bundle().apply {
            putString("ad_platform", "admob"); putString("ad_format", format)
            putString("placement", placement); putString("ad_unit_name", adUnitId)
            // valueMicros is in millionths of a currency unit. Example: 1,500,000 micros becomes a
            // value of 1.5.
            putString("currency", value.currencyCode); putDouble("value", value.valueMicros / 1_000_000.0)
            // precisionType is passed on as the SDK's integer code, without mapping.
            putInt("precision", value.precisionType)
        })
    }
}
