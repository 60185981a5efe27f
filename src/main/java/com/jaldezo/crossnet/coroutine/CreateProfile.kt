package com.jaldezo.crossnet.coroutine

import com.github.kr328.clash.service.remote.n_2

suspend fun n_2.createProfile(uuid: java.util.UUID, name: String) {
    // Only uuid and name vary; the other arguments are always "", 0L and null.
    h(uuid, name, "", 0L, null)
}
