/*
 * Keeps one configuration override per slot in memory and pushes each patched override to the
 * native core as JSON. queryOverride and patchOverride share the overrides map under its lock,
 * while the native calls run outside that lock.
 */
package com.github.kr328.clash.service

import com.github.kr328.clash.core.bridge.Bridge
import com.github.kr328.clash.core.model.ConfigurationOverride
import com.github.kr328.clash.service.remote.IClashManager
import com.google.gson.Gson
import slots.OverrideSlot

/** The proxy core manager behind IClashManager: keeps the override of each slot and hands it to the core. */
object ClashManager : IClashManager {
    private val overrides = HashMap<OverrideSlot, ConfigurationOverride>()

    /**
     * Returns a copy, empty when the slot was never patched, so the caller's edits reach nothing
     * until they are handed to patchOverride.
     */
    override suspend fun queryOverride(slot: OverrideSlot): ConfigurationOverride = synchronized(overrides) {
        (overrides[slot] ?: ConfigurationOverride()).copy()
    }

    override suspend fun patchOverride(slot: OverrideSlot, override: ConfigurationOverride) {
        synchronized(overrides) { overrides[slot] = override.copy() }
        // The core reads its config keys; unset fields keep the profile's values.
        val keys = mapOf("allow-lan" to override.allowLan, "mixed-port" to override.mixedPort, "bind-address" to override.bindAddress,
            "log-level" to override.logLevel?.name?.lowercase())
        // Null fields are dropped first: with only allowLan = true and logLevel = Info set, the
        // JSON is {"allow-lan":true,"log-level":"info"}. The slot is passed as its ordinal, 0 for
        // Session.
        Bridge.nativeWriteOverride(slot.ordinal, Gson().toJson(keys.filterValues { it != null }))
    }

    override suspend fun patchSelector(group: String, name: String): Boolean = Bridge.nativePatchSelector(group, name)
}
