package com.jaldezo.crossnet.coroutine

import com.github.kr328.clash.service.remote.IProfileManager

suspend fun IProfileManager.commitProfileTask(uuid: java.util.UUID) {
    commit(uuid, null)
    // Throws if the profile is missing right after commit, rather than passing null to setActive.
    val profile = queryByUuid(uuid) ?: throw IllegalStateException("profile missing after commit")
    setActive(profile)
}
