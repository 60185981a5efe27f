/*
 * Calls updateProfile for the stored UUID and sends its result as a Java-serialized value after
 * the no-exception header.
 */
package com.github.kr328.clash.service.remote

import android.os.Parcel
import java.util.UUID

class GetProfileUuidTransaction(
    private val profileService: ProfileService,
    private val uuid: UUID
) {
    suspend operator fun invoke(reply: Parcel) {
        val result = profileService.updateProfile(uuid)

        reply.writeNoException()

        reply.writeSerializable(result)
    }
}
