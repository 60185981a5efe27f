/*
 * Switches allow-lan off in the session override by reading it, changing it and writing it back,
 * but only while clash is running.
 */
package com.jaldezo.crossnet.coroutine

import android.util.Log
import runtime.AppGlobals

internal suspend fun disableLanAction() {
    if (!AppGlobals.getInstance().clashRunning) return

    // Failures are swallowed, and the log line is written only when the patch succeeds.
    runCatching {
        com.github.kr328.clash.util.Managers.withClash {
            val session = slots.OverrideSlot.Session
            val override = queryOverride(session)
            override.allowLan = false
            patchOverride(session, override)
        }
        Log.i("WifiShareCx", "allow-lan disabled")
    }
}
