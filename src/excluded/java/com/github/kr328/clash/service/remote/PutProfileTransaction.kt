/*
 * Stores the given profile through putProfile and, once the call returns, replies with only the
 * no-exception header.
 */
package com.github.kr328.clash.service.remote

import android.os.Parcel
import com.github.kr328.clash.service.model.Profile

class PutProfileTransaction(
    private val profileService: ProfileService,
    private val profile: Profile
) {
    suspend operator fun invoke(reply: Parcel) {
        profileService.putProfile(profile)

        reply.writeNoException()
    }
}
