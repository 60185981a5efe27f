/*
 * Calls commitChanges for the stored UUID and writes the nullable result with the same
 * presence-flag layout.
 */
package com.github.kr328.clash.service.remote

import android.os.Parcel
import java.util.UUID

class GetProfileByUuidTransaction(
    private val profileService: ProfileService,
    private val uuid: UUID
) {
    suspend operator fun invoke(reply: Parcel) {
        val result = profileService.commitChanges(uuid)

        reply.writeNoException()

        // Writing 1 and then the parcelable, or only 0 for null, tells the reader whether a
        // profile follows.
        if (result != null) {
            reply.writeInt(1)
            result.writeToParcel(reply, 0)
        } else {
            reply.writeInt(0)
        }
    }
}
