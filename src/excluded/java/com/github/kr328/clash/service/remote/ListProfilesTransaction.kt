/*
 * Writes every profile from queryAllProfiles into the reply as a count followed by each entry in
 * list order.
 */
package com.github.kr328.clash.service.remote

import android.os.Parcel

class ListProfilesTransaction(private val profileService: ProfileService) {
    suspend operator fun invoke(reply: Parcel) {
        val result = profileService.queryAllProfiles()

        reply.writeNoException()
        // The count tells the reader how many entries follow, so an empty list is written as just
        // 0.
        reply.writeInt(result.size)

        result.forEach { item ->
            item.writeToParcel(reply, 0)
        }
    }
}
