/*
 * Calls fetchProfile for the stored UUID with the stored listener, then writes the no-exception
 * header as the whole reply.
 */
package com.github.kr328.clash.service.remote

import android.os.Parcel
import java.util.UUID

class SubscribeProfileTransaction(
    private val profileService: ProfileService,
    private val uuid: UUID,
    private val callback: FetchStatusListener,
) {
    suspend operator fun invoke(reply: Parcel) {
        profileService.fetchProfile(uuid,callback)

        reply.writeNoException()
    }
}
