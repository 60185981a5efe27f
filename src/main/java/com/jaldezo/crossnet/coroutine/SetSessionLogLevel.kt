package com.jaldezo.crossnet.coroutine

import com.github.kr328.clash.service.remote.a_2
import logging.LogLevel
import slots.OverrideSlot

/**
 * Reads the Session override, changes only E, then writes it back.
 */
suspend fun a_2.setSessionLogLevel(level: LogLevel) {
    val current = n(OverrideSlot.Session)
    current.E = level
    f(OverrideSlot.Session, current)
}
