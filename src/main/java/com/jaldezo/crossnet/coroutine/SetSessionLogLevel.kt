package com.jaldezo.crossnet.coroutine

import com.github.kr328.clash.service.remote.IClashManager
import logging.LogLevel
import slots.OverrideSlot

/**
 * Reads the Session override, changes only logLevel, then writes it back.
 */
suspend fun IClashManager.setSessionLogLevel(level: LogLevel) {
    val current = queryOverride(OverrideSlot.Session)
    current.logLevel = level
    patchOverride(OverrideSlot.Session, current)
}
