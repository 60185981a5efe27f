package com.github.kr328.clash.service.remote

import com.github.kr328.clash.core.model.ConfigurationOverride
import slots.OverrideSlot

/** The proxy core manager (ClashService.java in another form), as its callers name it. */
interface a_2 {
    /** A copy of the override in [slot], to change and hand back through [f]. */
    suspend fun n(slot: OverrideSlot): ConfigurationOverride

    suspend fun f(slot: OverrideSlot, override: ConfigurationOverride)

    /** Selects proxy [name] in the select group [group]; true when the core took it. */
    suspend fun c(group: String, name: String): Boolean
}
