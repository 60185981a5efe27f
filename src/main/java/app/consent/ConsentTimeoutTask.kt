/*
 * Ends the consent flow from a posted timeout. kind is stored, but run() never reads it.
 */
package app.consent

import android.app.Activity
import app.ads.AdManager

/**
 * Posted 8 s after a consent request (kind 1, the only kind the app posts): a consent flow that
 * has not answered by then is ended, and the ads start if the consent held so far allows them.
 */
class ConsentTimeoutTask(val activity: Activity, val kind: Int) : Runnable {
    override fun run() {
        AdManager.finishConsentFlow(activity)
    }
}
