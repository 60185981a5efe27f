/*
 * Calls deleteProfile for the stored UUID and, once it returns, writes a reply holding only the
 * no-exception header.
 */
package com.github.kr328.clash.service.remote

import android.os.Parcel
import java.util.UUID

class FetchProfileTransaction(
    private val profileService: ProfileService,
    private val uuid: UUID
) {
    suspend operator fun invoke(reply: Parcel) {
        profileService.deleteProfile(uuid)

        reply.writeNoException()
    }
}
