package com.jaldezo.crossnet.ui

import app.core.util.ServerSelector
import com.jaldezo.crossnet.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import model.Server
import java.util.concurrent.Executors

/** Optionally saves [source], rebuilds the grouped server list in the background,
 *  then refreshes the server picker and calls [onApplied]. */
suspend fun applyServerList(
    persist: Boolean,
    activity: MainActivity,
    onApplied: () -> Unit,
    source: List<Server>,
    useCn: Boolean,
    shuffleServers: Boolean,
) {
    if (persist)
        withContext(Dispatchers.IO) { activity.saveDedupedServers(source) }

    val plan = withContext(Dispatchers.Default) { activity.filterAndGroupServers(source, useCn, shuffleServers) }
    // A finishing activity returns here with its lists untouched, after any save above has already
    // run.
    if (activity.isFinishing) return

    activity.serverGroups.clear()
    activity.serverGroups.addAll(plan.groups)
    activity.servers.clear()
    activity.servers.addAll(plan.servers)

    // The server set changed: bump the generation, drop cached state and restart the worker pool.
    ServerSelector.generation.incrementAndGet()
    ServerSelector.results.clear()
    ServerSelector.pending.clear()
    ServerSelector.completed.clear()
    try {
        // Any exception from shutdownNow is ignored so a fresh pool of 4 threads is always
        // installed.
        ServerSelector.executor.shutdownNow()
    } catch (e: Exception) {
    }
    ServerSelector.executor = Executors.newFixedThreadPool(4)

    // A group whose server list is null shows as an empty group rather than being dropped.
    val items = activity.serverGroups.map { it.name to (it.servers.orEmpty()) }
    val adapter = activity.serverListAdapter
    adapter.items = items
    adapter.selectedId = activity.selectedServerId
    adapter.notifyDataSetChanged()
    activity.tvPopChooseServer.text =
        activity.getString(R.string.choose_server) +
            activity.getString(R.string.str_total_num, activity.servers.size)
    activity.onServerListApplied()
    onApplied()
}
