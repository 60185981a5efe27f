/*
 * Groups platform-dependent helpers behind static calls. Only the instant-app check keeps state:
 * an answer plus the application context it belongs to, both read and written under the object's
 * lock. The other helpers pick an API by SDK level and hold nothing between calls.
 */
package app.compat

import android.app.Notification
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Build
import channel.ChannelConfig
import com.bumptech.glide.c_2
import com.google.gson.internal.g_2
import notification.NotificationBuilder
import platform.SdkLevel

object CompatUtils {

    // Copies the bits of src1 under the masks 0x3 and 0xc into result where src0 and src1 differ.
    @JvmStatic
    fun mergeLayoutDirectionFlags(src0: Configuration, src1: Configuration, result: Configuration) {
        // result is only ever OR-ed, never cleared, so bits already set stay. If result holds 0x1
        // and r is 0x2, that group becomes 0x3. When src0 and src1 agree on a group, result is not
        // written for it.
        g_2.h(src0).run {
            (this and 3).let { l ->
                g_2.h(src1).run {
                    (this and 3).let { r ->
                        if (l != r)
                            g_2.f(result, g_2.h(result) or r)
                    }
                }
            }
            (this and 12).let { l ->
                g_2.h(src1).run {
                    (this and 12).let { r ->
                        if (l != r)
                            // The 0xc group is compared and merged on its own, independent of the
                            // result for the 0x3 group.
                            g_2.f(result, g_2.h(result) or r)
                    }
                }
            }
        }
    }

    @JvmStatic
    fun buildNotification(config: ChannelConfig): Notification = run {

        // Notification channels exist from API 26, so below that no channel is created and none is
        // assigned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (c_2.u().getSystemService("notification") as NotificationManager)
                .createNotificationChannel(config.channel)
        }

        // channelId is set before build() so the built notification carries the channel created
        // above.
        NotificationBuilder(c_2.u(), null).run {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                channelId = config.channel.id
            }

            build()
        }
    }

    /**
     * The application context the cached answer belongs to. It is written only after a lookup has
     * finished.
     */
    @JvmField
    var cachedAppContext: Context? = null

    /**
     * The cached answer. Null means nothing is cached, including after a lookup that threw.
     */
    @JvmField
    var cachedInstantApp: Boolean? = null

    @JvmStatic
    @Synchronized
    fun isInstantApp2(context: Context): Boolean {
        // The application context is used as the key, so calls from different activities of the
        // same app share one cached answer.
        val appContext = context.applicationContext
        // The cache is keyed on the identity of the application context. Any other application
        // context recomputes the value.
        if (cachedAppContext != null && cachedInstantApp != null && cachedAppContext === appContext) {
            return cachedInstantApp!!
        }

        // The value is nulled first, so if the lookup throws, the next call recomputes instead of
        // returning a stale value.
        cachedInstantApp = null
        cachedInstantApp = if (SdkLevel.isAtLeastO()) {
            appContext.packageManager.isInstantApp
        } else {
            // Below API 26, the presence of the instant-apps runtime class decides the result.
            try {
                context.classLoader
                    .loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime")
                true
            } catch (e: ClassNotFoundException) {
                false
            }
        }
        cachedAppContext = appContext
        return cachedInstantApp!!
    }

    /**
     * Returns what registerReceiver returns, such as a current sticky broadcast matching the
     * filter, or null.
     */
    @JvmStatic
    fun Context.registerReceiverCompat(receiver: BroadcastReceiver, filter: IntentFilter?, permission: String?): Intent? = run {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            // From API 33 the overload with an export flag is used. A receiver guarded by a
            // permission is exported, and an unguarded one is not.
            registerReceiver(receiver, filter, permission, null, if (permission != null) Context.RECEIVER_EXPORTED else Context.RECEIVER_NOT_EXPORTED)
        else registerReceiver(receiver, filter, permission, null)
    }

}
