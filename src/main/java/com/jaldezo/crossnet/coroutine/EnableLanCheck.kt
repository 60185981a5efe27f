/*
 * Turns on allow-lan in the session override, with mixed port 7890 and bind address "*", and
 * returns whether that succeeded.
 */
package com.jaldezo.crossnet.coroutine

import runtime.AppGlobals

suspend fun enableLanCheck(): Boolean {
    // Returns false without trying when clash is not running.
    if (!AppGlobals.getInstance().clashRunning) return false

    return runCatching {
        com.github.kr328.clash.util.Managers.withClash {
            val session = slots.OverrideSlot.Session
            val override = queryOverride(session)
            override.allowLan = true
            override.mixedPort = 7890
            override.bindAddress = "*"
            patchOverride(session, override)
        }
    }.isSuccess
}
