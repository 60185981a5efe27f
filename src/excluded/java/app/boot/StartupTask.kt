/*
 * Runs one startup job per instance, picked by taskId in run(). Job 0, on API 33 and later, fills
 * in the app locales from a default tag when none are stored. It then enables
 * AppLocalesMetadataHolderService and marks AppState ready. Job 1 calls AppState.initCore. Jobs 2
 * to 4 work through AdManager's shared fields for the ad retries and the interstitial wait
 * timeout. Job 5 hands job 6 to a one-thread executor, and job 6, like any id not listed, starts
 * AppGlobals.
 */
package app.boot

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import app.adapters.ProbeCallback
import app.compat2.LocaleSnapshot
import app.compat2.LocaleWrapper
import app.globals.AppGlobals
import app.locale.LocaleDefaults
import com.google.firebase.analytics.FirebaseAnalytics

/** Runs one of several startup jobs, chosen by [taskId]. */
class StartupTask(
      @JvmField val context: android.content.Context,
      @JvmField val taskId: Int
) : java.lang.Runnable {
      override fun run() {
            when (taskId) {
        0 -> {
            val sdk = Build.VERSION.SDK_INT
            if (sdk >= 33) {
                val service = ComponentName(context, "androidx.appcompat.app.AppLocalesMetadataHolderService")
                with(context.packageManager) {
                    // A component's enabled state persists across starts, so once it is set below,
                    // this early exit skips the locale work on later runs; AppState.ready is still
                    // set after the block.
                    if (getComponentEnabledSetting(service) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                        return@with
                    }
                    val current = if (sdk >= 33) {
                        val localeManager = AppState.localeManager()
                        if (localeManager != null) {
                            LocaleSnapshot(LocaleWrapper(LocaleApi.getLocales(localeManager)))
                        } else {
                            LocaleSnapshot.EMPTY
                        }
                    } else {
                        AppState.cachedLocales ?: LocaleSnapshot.EMPTY
                    }
                    // Only an empty locale list is filled in, so locales the app already has are
                    // kept.
                    val empty = current.items.isEmpty()
                    if (empty) {
                        val defaultTag = LocaleDefaults.defaultTag(context)
                        val manager = context.getSystemService(Context.LOCALE_SERVICE)
                        if (manager != null) {
                                  LocaleApi.setSystemLocales(manager, LocaleTags.parse(defaultTag))
                        }
                    }
                    // DONT_KILL_APP keeps the running process alive while the component state
                    // changes.
                    setComponentEnabledSetting(
                        service,
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.DONT_KILL_APP
                    )
                }
            }
            AppState.ready = true
                  }
        1 -> {
                  AppState.initCore(context)
        }
        2 -> {
            app.ads.AdManager.cleanupTask = null
            app.ads.AdManager.preloadNativeAd(context)
        }
        3 -> {
            app.ads.AdManager.interstitialRetryTask = null
            app.ads.AdManager.loadInterstitial(context)
        }
        4 -> {
            // The timeout event is logged only when a placement is set, and the pending show is
            // reset either way.
            app.ads.AdManager.interstitialPlacement?.let {
                FirebaseAnalytics.getInstance(context.applicationContext).logEvent(
                    "interstitial_wait_timeout",
                    androidx.privacysandbox.ads.adservices.java.internal.a_2.h("placement", it)
                )
            }
            app.ads.AdManager.resetPendingShow()
        }
        5 -> {
            // With a core size of 0 and a keep-alive of 0, the single worker thread ends once job
            // 6 finishes, and run() returns without waiting for it.
            java.util.concurrent.ThreadPoolExecutor(
                0,
                1,
                0,
                java.util.concurrent.TimeUnit.MILLISECONDS,
                java.util.concurrent.LinkedBlockingQueue()
            ).execute(StartupTask(context, 6))
        }
        else -> {
            AppGlobals.start(context, ProbeCallback(0), AppGlobals.defaultCallback, false)
        }
            }
      }
}
