package com.jaldezo.crossnet.coroutine

import com.github.kr328.clash.service.remote.n_2
import types.ProfileType

suspend fun n_2.readProfileFile(name: String): java.util.UUID {
    // Always queries ProfileType.File, with an empty third argument.
    return c(ProfileType.File, name, "", null)
}
