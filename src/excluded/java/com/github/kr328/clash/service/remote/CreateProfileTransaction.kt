/*
 * Creates a profile through the service from the stored type, name, source and key, then writes
 * the returned value into the reply parcel.
 */
package com.github.kr328.clash.service.remote

import android.os.Parcel
import model.ProfileType

class CreateProfileTransaction(
    private val profileService: ProfileService,
    private val type: ProfileType,
    private val name: String,
    private val source: String,
    private val ageSecretKey: String,
) {
    suspend operator fun invoke(reply: Parcel) {
        val result = profileService.createProfile(type,name,source,ageSecretKey)

        // The no-exception header goes before the payload, as Android replies expect, so the
        // reader can check for an error first.
        reply.writeNoException()

        reply.writeSerializable(result)
    }
}
