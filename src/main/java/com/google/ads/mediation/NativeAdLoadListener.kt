/*
 * Handles a failed native ad load. It clears the loading flags, logs the failure with its code and
 * attempt number, and schedules a retry through the main handler.
 */
package com.google.ads.mediation

import android.content.Context
import androidx.core.os.bundleOf
import app.ads.AdManager
import app.boot.StartupTask
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Listener of the native ad loader (kind 2, the only kind the app creates). A failed load is
 * logged and retried by StartupTask 2 at the same delays as the other formats, at most 4 times.
 */
class NativeAdLoadListener(val context: Context, val kind: Int, val adUnitId: String) : AdListener() {
    override fun onAdFailedToLoad(adError: LoadAdError) {
        // Cleared so preloadNativeAd may start the retry.
        AdManager.nativeRequested = false
        AdManager.nativeLoading = false
        val attempt = AdManager.nativeAttempt
        FirebaseAnalytics.getInstance(context.applicationContext).logEvent("ad_load_fail", bundleOf("format" to "native").apply {
            putLong("code", adError.code.toLong())
            putLong("attempt", attempt.toLong())
        })
        // nativeAttempt counts failures. The first failure uses delay index 0 and sets the count
        // to 1, the fourth uses index 3 and sets it to 4, and the fifth stops here.
        if (attempt >= 4) return
        AdManager.nativeAttempt = attempt + 1
        // Any queued task is removed first, so only one retry waits at a time.
        AdManager.cleanupTask?.let { AdManager.mainHandler.removeCallbacks(it) }
        AdManager.cleanupTask = StartupTask(context.applicationContext, 2).also {
            AdManager.mainHandler.postDelayed(it, AdManager.RETRY_DELAYS_MS[attempt])
        }
    }
}
