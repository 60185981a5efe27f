package com.github.kr328.clash.service.remote

import com.github.kr328.clash.service.model.Profile
import types.ProfileType
import java.util.UUID

/** The profile manager (ProfileService.java in another form), as its callers name it. */
interface IProfileManager {
    /** Creates a pending profile and returns its uuid. */
    suspend fun create(type: ProfileType, name: String, source: String, ageSecretKey: String?): UUID

    /** Patches the metadata of a profile; an imported one gets a pending copy. */
    suspend fun patch(uuid: UUID, name: String, source: String, interval: Long, ageSecretKey: String?)

    /** Commits the pending profile: its files and record become the imported ones. */
    suspend fun commit(uuid: UUID, listener: FetchStatusListener?)

    /** The profile with this uuid, imported or pending. */
    suspend fun queryByUuid(uuid: UUID): Profile?

    /** Makes the profile the active one, the one the VPN service loads. */
    suspend fun setActive(profile: Profile)

    /** Every profile. */
    suspend fun queryAll(): List<Profile>
}
