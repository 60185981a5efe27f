package com.jaldezo.crossnet.ui

import com.jaldezo.crossnet.bean.ServerBean as Server
import com.jaldezo.crossnet.db.CrossDatabase

/**
 * The stored copies keep only id, flag, country, status, names and type; the remaining fields
 * are empty or null.
 */
fun MainActivity.saveDedupedServers(servers: List<Server>) {
    val dao = serverDao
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
                sourceServer.cityen, sourceServer.citycn,
                sourceServer.type
            )
        )
    }
    // Inside one transaction, so if a write throws, endTransaction rolls back and nothing is
    // saved.
    synchronized(CrossDatabase::class.java) {
        val db = CrossDatabase.INSTANCE
        db.beginTransaction()
        try {
            dao.deleteAll()
            dao.insertAll(result)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }
}
