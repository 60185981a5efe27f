package com.jaldezo.crossnet.coroutine

import com.github.kr328.clash.service.model.Profile
import com.github.kr328.clash.service.remote.n_2

suspend fun n_2.findProfileByName(name: String): Profile? {
    // Returns the first match on w, or null; with duplicate names the earliest listed wins.
    return l().firstOrNull { it.w == name }
}
