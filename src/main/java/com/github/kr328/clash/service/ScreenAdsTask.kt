/*
 * Runs one screen's ad setup as a Runnable, so it can wait in a queue until the ads SDK is ready.
 * Only kind 1 does anything; any other kind does nothing.
 */
package com.github.kr328.clash.service

import android.app.Activity
import android.view.ViewGroup
import app.ads.AdManager
import com.jaldezo.crossnet.R

/**
 * A screen's ads setup, run once the ads SDK is ready (queued in AdManager.pendingTasks until
 * then); chosen by kind. Kind 1 = the Wi-Fi share screen: the banner in its tips/ads bar, and an
 * interstitial loaded for the share placement.
 */
class ScreenAdsTask(@JvmField val kind: Int, @JvmField val target: Any?) : Runnable {
    fun setUpAds() {
        when (kind) {
            1 -> {
                val activity = target as Activity
                // A screen that closed while the task waited gets no ads.
                if (activity.isFinishing) return
                // Looked up here: the screen may run this before it has bound its own fields.
                val container = activity.findViewById<ViewGroup>(R.id.ln_tips_ads) ?: return
                AdManager.showBanner(activity, container, null, null)
                AdManager.loadInterstitial(activity)
            }
        }
    }

    override fun run() = setUpAds()
}
