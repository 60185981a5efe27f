/*
 * Reads every row of the server table on the IO dispatcher and maps each cursor row to a Server,
 * keeping NULL text columns as null. When the result is non-empty, it replaces
 * activity.cachedServers. If any row has an ip, config or support value starting with "v1:", the
 * whole table is deleted and an empty list comes back instead. An empty result, whether from that
 * wipe or from an empty table, leaves the previous cache untouched.
 */
package com.jaldezo.crossnet.ui

import androidx.room.p_2
import androidx.room.t_2
import cursors.CursorColumns
import database.QueryRunner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import model.Server

/** Reload the server list from the local DB and repopulate [MainActivity.cachedServers]
 *  if it returned any records. */
suspend fun refreshServerList(activity: MainActivity) {
    // Only the query and mapping run on IO; the cachedServers update below runs after withContext
    // returns, on the caller's dispatcher.
    val fresh = withContext(Dispatchers.IO) {
        val dao = activity.mServerDao
        val query = t_2.u(0, "SELECT * FROM server WHERE 1 = 1")
        val db = dao.db as p_2
        db.b()
        val cursor = QueryRunner.query(db, query)
        val servers: ArrayList<Server>
        try {
            // Column positions are looked up by name once, before the loop, so each row is read by
            // index; the finally block closes the cursor even if a lookup or a read fails.
            val idIndex = CursorColumns.indexOrThrow(cursor, "id")
            val ipIndex = CursorColumns.indexOrThrow(cursor, "ip")
            val supportIndex = CursorColumns.indexOrThrow(cursor, "support")
            val flagIndex = CursorColumns.indexOrThrow(cursor, "flag")
            val countryIndex = CursorColumns.indexOrThrow(cursor, "country")
            val configIndex = CursorColumns.indexOrThrow(cursor, "config")
            val statusIndex = CursorColumns.indexOrThrow(cursor, "status")
            val cityEnIndex = CursorColumns.indexOrThrow(cursor, "cityen")
            val cityCnIndex = CursorColumns.indexOrThrow(cursor, "citycn")
            val typeIndex = CursorColumns.indexOrThrow(cursor, "type")
            // The list is presized to the cursor's row count, so adding every row needs no
            // regrowth.
            servers = ArrayList(cursor.count)
            while (cursor.moveToNext()) {
                // Arguments follow the Server constructor's positional order; the text columns are
                // null-checked, while status and type are read with getInt directly.
                servers.add(
                    Server(
                        cursor.getLong(idIndex),
                        if (cursor.isNull(ipIndex)) null else cursor.getString(ipIndex),
                        if (cursor.isNull(supportIndex)) null else cursor.getString(supportIndex),
                        if (cursor.isNull(flagIndex)) null else cursor.getString(flagIndex),
                        if (cursor.isNull(countryIndex)) null else cursor.getString(countryIndex),
                        if (cursor.isNull(configIndex)) null else cursor.getString(configIndex),
                        cursor.getInt(statusIndex),
                        if (cursor.isNull(cityEnIndex)) null else cursor.getString(cityEnIndex),
                        if (cursor.isNull(cityCnIndex)) null else cursor.getString(cityCnIndex),
                        cursor.getInt(typeIndex),
                    )
                )
            }
        } finally {
            cursor.close()
            query.v()
        }
        // Rows in the old "v1:" format wipe the table instead of being returned.
        if (servers.any { server ->
                server.ip?.startsWith("v1:") == true ||
                    server.config?.startsWith("v1:") == true ||
                    server.support?.startsWith("v1:") == true
            }
        ) {
            // A single matching row is enough to delete every row, including rows without the
            // prefix, before anything is returned.
            dao.deleteAll()
            return@withContext emptyList<Server>()
        }
        ArrayList(servers)
    }
    // For example, a wiped table returns an empty list here, so the servers cached from an earlier
    // load stay in place.
    if (fresh.isNotEmpty()) {
        activity.cachedServers.clear()
        activity.cachedServers.addAll(fresh)
    }
}
