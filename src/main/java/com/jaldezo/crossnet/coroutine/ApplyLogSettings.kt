/*
 * Reads the stored verbose-log flag, copies it to d_2.verboseLogging and the native bridge, and
 * then sets the Clash session log level to Info or Silent. runCatching swallows failures of the
 * bridge call and of the Clash call.
 */
package com.jaldezo.crossnet.coroutine

import android.content.Context
import com.bumptech.glide.d_2
import com.github.kr328.clash.core.bridge.Bridge
import com.github.kr328.clash.util.Managers
import kotlinx.coroutines.CoroutineScope
import logging.LogLevel
import runtime.AppGlobals

suspend fun CoroutineScope.applyLogSettings(context: Context) {
    val prefs = context.applicationContext
        ?.getSharedPreferences("cx_log_prefs", Context.MODE_PRIVATE)
        ?: context.getSharedPreferences("cx_log_prefs", Context.MODE_PRIVATE)
    val enabled = prefs.getBoolean("verbose_enabled", false)
    d_2.verboseLogging = enabled
    runCatching { Bridge.nativeSetAndroidLogEnabled(enabled) }
    // When AppGlobals is not active, only the local and native flags change.
    if (!AppGlobals.getInstance().active) return

    runCatching {
        Managers.withClash {
            setSessionLogLevel(
                if (enabled) {
                    LogLevel.Info
                } else {
                    LogLevel.Silent
                }
            )
        }
    }
}
