/*
 * Calls updateMetadata with the stored UUID, name, source, interval and key, then writes a reply
 * holding only the no-exception header.
 */
package com.github.kr328.clash.service.remote

import android.os.Parcel
import java.util.UUID

class ScheduleProfileUpdateTransaction(
    private val profileService: ProfileService,
    private val uuid: UUID,
    private val name: String,
    private val source: String,
    private val interval: Long,
    private val ageSecretKey: String,
) {
    suspend operator fun invoke(reply: Parcel) {
        profileService.updateMetadata(uuid,name,source,interval,ageSecretKey)

        reply.writeNoException()
    }
}
