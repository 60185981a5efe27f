/*
 * Gives suspend callers the two managers as receivers. Each block runs on the IO dispatcher and
 * its result comes back to the caller, so withProfile { queryAll() } returns the profile list.
 * Both managers are singletons, so every call reaches the same state.
 */
package com.github.kr328.clash.util

import com.github.kr328.clash.service.ClashManager
import com.github.kr328.clash.service.ProfileManager
import com.github.kr328.clash.service.remote.IClashManager
import com.github.kr328.clash.service.remote.IProfileManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Runs a block on the profile manager or the core manager, both in this process, off the main thread. */
object Managers {
    suspend fun <T> withProfile(block: suspend IProfileManager.() -> T): T = withContext(Dispatchers.IO) { ProfileManager.block() }

    suspend fun <T> withClash(block: suspend IClashManager.() -> T): T = withContext(Dispatchers.IO) { ClashManager.block() }
}
