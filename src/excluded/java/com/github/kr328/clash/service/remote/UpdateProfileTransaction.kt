/*
 * Calls queryProfile for the stored UUID, ignores any result and replies with only the
 * no-exception header.
 */
package com.github.kr328.clash.service.remote

import android.os.Parcel
import java.util.UUID

class UpdateProfileTransaction(
    private val profileService: ProfileService,
    private val uuid: UUID
) {
    suspend operator fun invoke(reply: Parcel) {
        profileService.queryProfile(uuid)

        reply.writeNoException()
    }
}
