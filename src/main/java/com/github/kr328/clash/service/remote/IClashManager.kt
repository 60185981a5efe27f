/*
 * Declares the calls the app makes on the proxy core manager; ClashManager implements them in this
 * process.
 */
package com.github.kr328.clash.service.remote

import com.github.kr328.clash.core.model.ConfigurationOverride
import slots.OverrideSlot

/** The proxy core manager (ClashService.java in another form), as its callers name it. */
interface IClashManager {
    /** A copy of the override in [slot], to change and hand back through [patchOverride]. */
    suspend fun queryOverride(slot: OverrideSlot): ConfigurationOverride

    /**
     * ClashManager stores a copy and sends the core only the fields that are set, so later edits
     * to the passed object reach neither the store nor the core.
     */
    suspend fun patchOverride(slot: OverrideSlot, override: ConfigurationOverride)

    /** Selects proxy [name] in the select group [group]; true when the core took it. */
    suspend fun patchSelector(group: String, name: String): Boolean
}
