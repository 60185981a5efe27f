/*
 * Creates a File-type profile called name and returns the UUID from create.
 */
package com.jaldezo.crossnet.coroutine

import com.github.kr328.clash.service.remote.IProfileManager
import types.ProfileType

suspend fun IProfileManager.readProfileFile(name: String): java.util.UUID {
    return create(ProfileType.File, name, "", null)
}
