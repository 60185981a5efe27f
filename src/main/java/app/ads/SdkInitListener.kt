/*
 * Runs once the ads SDK reports it has started. The status it receives is not inspected.
 */
package app.ads

import app.proxy.DeferredTask
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

/** The SDK has started: its 5 s timeout is no longer needed and the queued ad work may run. */
class SdkInitListener(val timeoutTask: DeferredTask) : OnInitializationCompleteListener {
    override fun onInitializationComplete(status: InitializationStatus) {
        // Removing the timeout keeps it from firing after the SDK is already marked ready.
        AdManager.mainHandler.removeCallbacks(timeoutTask)
        AdManager.markSdkReady()
    }
}
