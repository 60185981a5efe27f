package com.github.kr328.clash.core.bridge

import android.os.ParcelFileDescriptor
import android.util.Log

/**
 * Stand-in for the proxy core's native bridge (a native engine that can't be had here). It accepts
 * what the VPN service and the app hand it and keeps the loaded config, but moves no traffic: the
 * tunnel it is given is left unread.
 */
object Bridge {
    private const val TAG = "ClashCore"

    /** The loaded config, null while stopped. */
    @Volatile
    var config: String? = null
        private set

    @JvmStatic
    fun nativeSetAndroidLogEnabled(enabled: Boolean) {
        Log.i(TAG, "android log enabled: $enabled")
    }

    /** Loads the profile's config.yaml. */
    @JvmStatic
    fun nativeLoad(path: String) {
        config = java.io.File(path).readText()
    }

    /** Takes the tunnel; a native core reads and writes its packets. */
    @JvmStatic
    fun nativeStartTun(tun: ParcelFileDescriptor) {
        Log.i(TAG, "tun $tun")
    }

    @JvmStatic
    fun nativeStopTun() {
        config = null
    }

    /** Takes the override of a slot as the config keys it changes (JSON). */
    @JvmStatic
    fun nativeWriteOverride(slot: Int, content: String) {
        Log.i(TAG, "override $slot: $content")
    }

    /** A selection needs a loaded config. */
    @JvmStatic
    fun nativePatchSelector(group: String, name: String): Boolean = config != null
}
