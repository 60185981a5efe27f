/*
 * Carries out the ad manager's deferred start jobs against shared AdManager state; a kind other
 * than 1, 2 or 3 does nothing.
 */
package app.proxy

import app.ads.AdManager

/** The ads' start jobs, chosen by [kind]: 1 the main screen's delayed consent request, 2 and 3 SDK ready. */
class DeferredTask(@JvmField val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            1 -> {
                AdManager.initTimeoutTask = null
                val activity = AdManager.activityRef?.get()
                // With no live, unfinished activity the job drops the stored config and the
                // resumed flag, then stops.
                if (activity == null || activity.isFinishing) {
                    AdManager.mainResumed = false
                    AdManager.appConfig = null
                    return
                }
                if (AdManager.mainResumed) {
                    AdManager.mainResumed = false
                    AdManager.consentFlowPending = true
                }
                val config = AdManager.appConfig
                // appConfig is cleared before queueing, so one config is queued at most once; the
                // queue is locked while adding.
                AdManager.appConfig = null
                if (config != null) {
                    val queue = AdManager.pendingTasks
                    synchronized(queue) {
                        queue.add(config)
                    }
                }
                AdManager.requestConsent(activity)
            }
            2 -> AdManager.markSdkReady()
            3 -> AdManager.markSdkReady()
        }
    }
}
