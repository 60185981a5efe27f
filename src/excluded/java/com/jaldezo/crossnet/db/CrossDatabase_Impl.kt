/*
 * Room database implementation that observes only the "server" table, builds its SQLite helper
 * around SchemaOpenHelperDelegate, declares no converters or auto-migrations and hands out one
 * lazily built ServerDao.
 */
package com.jaldezo.crossnet.db

import android.content.Context

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.j_2

import com.jaldezo.crossnet.db.ServerDao

import app.db.schema.SchemaOpenHelperDelegate

import s1.b_2

class CrossDatabase_Impl : CrossDatabase() {
    /**
     * Volatile so a DAO assigned inside the lock is seen by threads taking the unlocked fast path
     * in serverDao().
     */
    @Volatile
    var serverDaoInstance: ServerDao? = null

    override fun createInvalidationTracker(): InvalidationTracker {
        val shadowTablesMap = HashMap<String, String>(0)
        val viewTables = HashMap<String, Set<String>>(0)
        // Empty shadow-table and view maps mean only writes to "server" notify observers.
        return InvalidationTracker(this, shadowTablesMap, viewTables, "server")
    }

    override fun createOpenHelper(config: DatabaseConfiguration): b_2 {
        // RoomOpenHelper compares the two hash strings with those stored in the database file when
        // it opens.
        val openHelper = RoomOpenHelper(
            config,
            SchemaOpenHelperDelegate(this, 2),
            "d3822a475bea7a898ae9b3edb317fff5",
            "0e62007fd88eaf5a1c3a6431e4b108c5",
        )
        val context: Context = config.context
        val name = config.name
        val configuration = j_2(context, name, openHelper, false)
        return config.sqliteOpenHelperFactory.d(configuration)
    }

    override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> = mapOf(ServerDao::class.java to listOf())
    override fun getAutoMigrations(spec: Map<Class<out p1.a_2>, p1.a_2>): List<p1.a_2> = listOf()
    override fun getRequiredAutoMigrationSpecs(): Set<Class<out p1.a_2>> = setOf()

    // Creates the DAO once, guarded by double-checked locking.
    override fun serverDao(): ServerDao {
        val existing = serverDaoInstance
        if (existing != null) {
            return existing
        }
        synchronized(this) {
            // Checked again under the lock because another thread may have assigned the DAO after
            // the unlocked read; skipping this could build two instances.
            if (serverDaoInstance == null) {
                serverDaoInstance = ServerDao_Impl(this)
            }
            return serverDaoInstance!!
        }
    }
}
