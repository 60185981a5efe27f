/*
 * Calls commitProfile for the stored UUID and, once it returns, writes a reply with no payload.
 */
package com.github.kr328.clash.service.remote

import android.os.Parcel
import java.util.UUID

class DeleteProfileTransaction(
    private val profileService: ProfileService,
    private val uuid: UUID
) {
    suspend operator fun invoke(reply: Parcel) {
        profileService.commitProfile(uuid)

        reply.writeNoException()
    }
}
