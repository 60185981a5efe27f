package com.jaldezo.crossnet.ui

import androidx.room.RoomDatabase
import f0.ServerStore
import m9.Server
import task.holder.DbLock

/**
 * The stored copies keep only id, flag, country, status, names and sortOrder; the remaining fields
 * are empty or null.
 */
fun MainActivity.saveDedupedServers(servers: List<Server>) {
    val dao = mServerDao
    val arrayList = ArrayList(servers)
    // Keep the last server seen for each id, in first-seen order
    val dedupedById = LinkedHashMap<Long, Server>(arrayList.size)
    for (next in arrayList) {
        dedupedById.put(next.id, next)
    }
    val result = ArrayList<Server>(dedupedById.size)
    for (sourceServer in dedupedById.values) {
        result.add(
            Server(
                sourceServer.id, "", null,
                sourceServer.flag, sourceServer.country,
                null, sourceServer.status,
                sourceServer.name, sourceServer.nameCn,
                sourceServer.sortOrder
            )
        )
    }
    // Inside one transaction, so if saveAll throws, endTransaction rolls back and nothing is
    // saved.
    synchronized(DbLock) {
        val db = dao.database as RoomDatabase
        db.beginTransaction()
        try {
            ServerStore.saveAll(dao, result)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }
}
