/*
 * Bundles deferred jobs into one Runnable chosen by kind: binding the remote service, the ad
 * manager's delayed consent request, marking the ad SDK ready and telling bootstrap failure
 * listeners. The consent job reads and clears shared AdManager fields, so what it does depends on
 * what the main screen left there.
 */
package app.proxy

import android.app.Activity
import app.ads.AdManager
import app.core.util.BootstrapFetcher
import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver
import settings.Defaults

class DeferredTask(@JvmField val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                try {
                    val remote = AppGlobals.clashServiceBinder()
                    remote.bindRemoteService()
                } catch (e: Throwable) {
                    // A bind failure goes to w9.a_2.b instead of escaping the runnable.
                    w9.a_2.b(e)
                }
            }
            1 -> {
                AdManager.initTimeoutTask = null
                val activity = AdManager.activityRef?.get() as Activity?
                if (activity == null || activity.isFinishing) {
                    AdManager.mainResumed = false
                    AdManager.appConfig = null
                    return
                }
                if (AdManager.mainResumed) {
                    AdManager.mainResumed = false
                    // A resumed main screen is turned into a pending consent flow.
                    AdManager.consentFlowPending = true
                }
                val config = AdManager.appConfig
                // appConfig is cleared before queueing, so one config is queued at most once; the
                // queue is locked while adding.
                AdManager.appConfig = null
                if (config != null) {
                    val queue = AdManager.pendingCallbacks
                    synchronized(queue) {
                        queue.add(config)
                    }
                }
                AdManager.requestConsent(activity)
            }
            2 -> AdManager.onSdkReady()
            3 -> AdManager.onSdkReady()
            4 -> {
                AlarmManagerSchedulerBroadcastReceiver.a
            }
            else -> {
                val failureListeners = BootstrapFetcher.failureListeners.iterator()
                while (failureListeners.hasNext()) {
                    val listener = failureListeners.next() as ia.a_2
                    // Each listener runs in turn, and one that throws does not stop the rest.
                    try {
                        listener.a()
                    } catch (e: Exception) {
                        e.message
                        Defaults.level
                    }
                }
            }
        }
    }
}
