/*
 * Starts a service with a plain startService call, which on Android 8 and later throws
 * IllegalStateException while the app is in the background.
 */
package launcher

import android.content.Context
import android.content.Intent

object ServiceLauncher {
    /**
     * Starts the VPN service while the screen is in front. Once its tunnel is up the system keeps
     * it bound, so it needs no foreground notification.
     */
    @JvmStatic
    fun start(context: Context, intent: Intent) {
        context.startService(intent)
    }
}
