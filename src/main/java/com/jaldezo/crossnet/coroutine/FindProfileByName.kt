/*
 * Scans every profile from queryAll and returns the first whose w equals name, else null.
 */
package com.jaldezo.crossnet.coroutine

import com.github.kr328.clash.service.model.Profile
import com.github.kr328.clash.service.remote.IProfileManager

suspend fun IProfileManager.findProfileByName(name: String): Profile? {
    return queryAll().firstOrNull { it.w == name }
}
