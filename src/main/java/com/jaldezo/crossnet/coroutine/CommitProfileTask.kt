package com.jaldezo.crossnet.coroutine

import com.github.kr328.clash.service.remote.n_2

suspend fun n_2.commitProfileTask(uuid: java.util.UUID) {
    e(uuid, null)
    // Throws if the profile is missing right after commit, rather than passing null to f.
    val profile = i(uuid) ?: throw IllegalStateException("profile missing after commit")
    f(profile)
}
