/*
 * Looks up the active profile and writes it into the reply after a presence flag.
 */
package com.github.kr328.clash.service.remote

import android.os.Parcel

class GetActiveProfileTransaction(private val profileService: ProfileService) {
    suspend operator fun invoke(reply: Parcel) {
        val result = profileService.queryActiveProfile()

        reply.writeNoException()

        // A leading 1 or 0 tells the reader whether a profile follows, so null is sent with no
        // payload.
        if (result != null) {
            reply.writeInt(1)
            result.writeToParcel(reply, 0)
        } else {
            reply.writeInt(0)
        }
    }
}
