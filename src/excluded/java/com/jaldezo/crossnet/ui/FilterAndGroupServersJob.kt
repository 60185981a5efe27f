/*
 * Keeps servers whose status is 1 or 2, sorts them with Server.comparator, then groups them by one
 * word of the country label into ServerGroups in first-seen order. Each group takes its name from
 * that word and its flag from its first server. Both the groups and the flat list are returned in
 * a ServerListModel.
 */
package com.jaldezo.crossnet.ui

import m9.Server
import m9.ServerGroup
import java.util.Collections

fun filterAndGroupServers(activity: MainActivity, rawServers: List<Server>, useChineseGrouping: Boolean, shuffleRandom: Boolean): ServerListModel {
    val selectableServers = ArrayList<Server>()
    for (server in rawServers) {
        if (server.status != 1 && server.status != 2) continue
        selectableServers.add(server)
    }
    val served = ArrayList<Server>(selectableServers)
    if (!served.isEmpty()) {
        Collections.sort(served, Server.comparator)
    }
    val serverList = ArrayList<ServerGroup>()
    val groupMap = LinkedHashMap<String, ServerGroup>()
    for (server in served) {
        val str = server.country ?: continue
        // A label with a trailing space, such as "Japan ", splits to ["Japan", ""], so the
        // non-Chinese key is empty and that server joins no group.
        val partsArr = str.split(' ')
        if (partsArr.isEmpty()) continue
        // Group by the first word of the country label for Chinese, by the last word otherwise
        val key = if (useChineseGrouping) partsArr[0].trim() else partsArr[partsArr.size - 1].trim()
        if (key.length == 0) continue
        val existing = groupMap.get(key)
        if (existing != null) {
            existing.servers.add(server)
            continue
        }
        val grp = ServerGroup()
        grp.name = key
        grp.flag = server.flag
        grp.servers = arrayListOf(server)
        groupMap.put(key, grp)
        serverList.add(grp)
    }
    // The shuffle runs after grouping, so the groups keep sorted order while the flat list does
    // not.
    if (shuffleRandom) {
        Collections.shuffle(served)
    }
    return ServerListModel(serverList, served)
}
