/*
 * Patches profile uuid with name, an empty string, 0L and null.
 */
package com.jaldezo.crossnet.coroutine

import com.github.kr328.clash.service.remote.IProfileManager

suspend fun IProfileManager.createProfile(uuid: java.util.UUID, name: String) {
    patch(uuid, name, "", 0L, null)
}
