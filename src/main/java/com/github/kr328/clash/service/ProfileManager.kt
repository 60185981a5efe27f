/*
 * Stores proxy profile records and their files, and moves a profile from pending to imported on
 * commit. Every method reads a whole list from preferences, changes it and writes it back, so
 * these steps hold the object's lock to keep two calls from losing each other's change. create and
 * patch touch only the pending list; commit is the one step that moves both files and records to
 * imported.
 */
package com.github.kr328.clash.service

import android.content.Context
import com.github.kr328.clash.service.model.Profile
import com.github.kr328.clash.service.remote.FetchStatusListener
import com.github.kr328.clash.service.remote.IProfileManager
import com.google.gson.Gson
import core.AppContext
import types.ProfileType
import java.io.File
import java.util.UUID

/**
 * The profile manager behind IProfileManager. Records are kept as JSON lists in the preferences "profiles"
 * (keys pending and imported) with the active uuid under active_profile; each profile's files are
 * under files/pending/<uuid>/ until committed, then under files/imported/<uuid>/.
 */
object ProfileManager : IProfileManager {
    private const val PENDING = "pending"
    private const val IMPORTED = "imported"
    private val gson = Gson()

    private fun prefs() = AppContext.get().getSharedPreferences("profiles", Context.MODE_PRIVATE)

    /**
     * An absent key gives an empty list.
     */
    private fun read(key: String): List<Profile> =
        prefs().getString(key, null)?.let { gson.fromJson(it, Array<Profile>::class.java).toList() } ?: emptyList()

    private fun write(key: String, list: List<Profile>) {
        // commit returns once the list is on disk, before the caller's lock is released.
        prefs().edit().putString(key, gson.toJson(list)).commit()
    }

    private fun dir(state: String, uuid: UUID) = File(AppContext.get().filesDir, "$state/$uuid")

    override suspend fun create(type: ProfileType, name: String, source: String, ageSecretKey: String?): UUID = synchronized(this) {
        val uuid = UUID.randomUUID()
        dir(PENDING, uuid).mkdirs()
        // A new record starts with interval 0 and goes to the end of the pending list.
        write(PENDING, read(PENDING) + Profile(uuid, name, type, source, 0L))
        uuid
    }

    override suspend fun patch(uuid: UUID, name: String, source: String, interval: Long, ageSecretKey: String?) {
        synchronized(this) {
            val pending = read(PENDING)
            val profile = pending.find { it.v == uuid } ?: read(IMPORTED).find { it.v == uuid }
                ?: throw IllegalArgumentException("no profile $uuid")
            // Any old pending entry is removed and the patched one appended, so a patched profile
            // moves to the end of the pending list. An imported profile keeps its imported record
            // until it is committed.
            write(PENDING, pending.filter { it.v != uuid } + profile.copy(w = name, source = source, interval = interval))
        }
    }

    override suspend fun commit(uuid: UUID, listener: FetchStatusListener?) {
        synchronized(this) {
            val pending = read(PENDING)
            val profile = pending.find { it.v == uuid } ?: throw IllegalArgumentException("no pending profile $uuid")
            // Throws when the pending files are missing, so no profile is imported without its config.
            dir(PENDING, uuid).copyRecursively(dir(IMPORTED, uuid), overwrite = true)
            // The pending folder is deleted only after the copy succeeds. The imported record then
            // replaces any record with the same uuid, and only after that is the pending record
            // dropped.
            dir(PENDING, uuid).deleteRecursively()
            write(IMPORTED, read(IMPORTED).filter { it.v != uuid } + profile)
            write(PENDING, pending.filter { it.v != uuid })
        }
    }

    override suspend fun queryByUuid(uuid: UUID): Profile? = synchronized(this) {
        // When a uuid is both imported and pending, the imported record wins.
        read(IMPORTED).find { it.v == uuid } ?: read(PENDING).find { it.v == uuid }
    }

    override suspend fun setActive(profile: Profile) {
        // Only the uuid is stored, and the VPN service reads it back through active().
        prefs().edit().putString("active_profile", profile.v.toString()).commit()
    }

    override suspend fun queryAll(): List<Profile> = synchronized(this) {
        val imported = read(IMPORTED)
        // Imported records come first. A pending record whose uuid is already imported is left
        // out, so each uuid appears once.
        imported + read(PENDING).filter { p -> imported.none { it.v == p.v } }
    }

    /** The uuid of the active profile, or null when none was set. */
    fun active(): UUID? = prefs().getString("active_profile", null)?.takeIf { it.isNotBlank() }?.let(UUID::fromString)
}
