/*
 * Measures and caches server latency and reports results through callbacks. probeAll puts the
 * protected server first, reports fresh cached latencies right away, waits on probes already in
 * flight, and starts new ping tasks on a four-thread pool. A shared counter tracks outstanding
 * work, and onProbeDone posts the completion action when it reaches zero. latencyOf and
 * firstReachable read the latency cache, whose entries expire after five minutes, and
 * resolveAddress turns a server into a host and port cached by id.
 */
package app.core.util

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.jaldezo.crossnet.bean.ServerBean as Server
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

object ServerSelector {
    /**
     * 5 × 60 × 1000 = 300000 ms.
     */
    private const val CACHE_TTL_MS = 5 * 60 * 1000L
    private const val DEFAULT_PORT = 443
    /**
     * Latest latency per server id, stamped with the elapsedRealtime clock.
     */
    @JvmField val latencyCache = ConcurrentHashMap<Long, PingResult>()
    /**
     * Resolved host and port per server id; nothing in this object removes entries.
     */
    val resolvedCache = ConcurrentHashMap<Long, Pair<String, Int>>()
    /**
     * Ids whose probe has started and not been cleared, so a second probeAll waits instead of
     * pinging again.
     */
    @JvmField val inFlight = ConcurrentHashMap.newKeySet<Long>()
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    @JvmField val activeCount = AtomicInteger(0)
    @Volatile
    var executor: ExecutorService = Executors.newFixedThreadPool(4)

    @JvmStatic
    fun firstReachable(servers: List<Long>): Pair<Long, Int>? {
        // Only non-negative ids can be chosen, because -1 marks that nothing was found.
        var bestId = -1L
        var bestLatency = Int.MAX_VALUE
        for (id in servers) {
            val latency = latencyOf(id)
            // Zero or negative latencies are ignored, and strict < keeps the earliest on ties:
            // A=120, B=80, C=80 gives (B, 80).
            if (latency != null && latency > 0 && latency < bestLatency) {
                bestLatency = latency
                bestId = id
            }
        }
        return if (bestId >= 0L) Pair(bestId, bestLatency) else null
    }

    @JvmStatic
    fun latencyOf(serverId: Long): Int? {
        val cached = latencyCache[serverId] ?: return null
        // elapsedRealtime is monotonic, so wall-clock changes do not affect expiry.
        if (SystemClock.elapsedRealtime() - cached.timestamp > CACHE_TTL_MS) {
            // The two-argument remove deletes only this same entry, so a newer result stored
            // concurrently survives.
            latencyCache.remove(serverId, cached)
            return null
        }
        return cached.latencyMs
    }

    @JvmStatic
    fun probeAll(servers: List<Server>, protectedServerId: Long, forceRefresh: Boolean, updateListener: (Long, Int) -> Unit, completeAction: (() -> Unit)?) {
        if (servers.isEmpty()) {
            // An empty list still posts the completion step.
            mainHandler.post(ActionRunnable(completeAction, 0))
            return
        }
        val generation = activeCount.get()
        // Ensure executor is usable; if previously shutdown, recreate it.
        if (executor.isShutdown || executor.isTerminated) {
            try {
                executor.shutdownNow()
            } catch (_: Exception) {}
            executor = Executors.newFixedThreadPool(4)
        }

        // The protected server is placed first so its result is posted or dispatched before the
        // others.
        val sortedServers = ArrayList<Server>(servers.size)
        val current = servers.firstOrNull { it.id() == protectedServerId }
        if (current != null) {
            sortedServers.add(current)
        }
        for (server in servers) {
            if (server.id() == protectedServerId) {
                continue
            }
            sortedServers.add(server)
        }

        // Incremented once for each posted callback or dispatched task.
        var holder = AtomicInteger(0)
        val remaining = ArrayList<Server>()
        for (server in sortedServers) {
            val serverId = server.id()
            // A forced refresh drops the cached latency and the in-flight mark.
            if (!forceRefresh) {
                val cachedLatency = latencyOf(serverId)
                if (cachedLatency != null) {
                    holder.incrementAndGet()
                    mainHandler.post(CallbackRunnable(updateListener, server, cachedLatency, holder, completeAction))
                    continue
                }
            } else {
                latencyCache.remove(serverId)
                inFlight.remove(serverId)
            }
            // A probe for this id is already running, so a waiting task is queued instead of a new
            // ping.
            if (inFlight.contains(serverId)) {
                holder.incrementAndGet()
                executor.execute(PendingWaitRunnable(serverId, generation, updateListener, holder, completeAction))
                continue
            }
            remaining.add(server)
        }

        for (server in remaining) {
            val serverId = server.id()
            // add returns false when the id is already claimed, for example when it appears twice
            // in the list, so each id gets at most one ping here.
            if (inFlight.add(serverId)) {
                holder.incrementAndGet()
                val target = resolveAddress(server)
                executor.execute(PingRunnable(generation, target, serverId, holder, completeAction, updateListener))
            }
        }
        // If nothing was posted or dispatched, completion is posted directly.
        if (holder.get() == 0) {
            mainHandler.post(ActionRunnable(completeAction, 1))
        }
    }

    @JvmStatic
    fun onProbeDone(pending: AtomicInteger, completeAction: (() -> Unit)?) {
        // Completion runs only when the counter reaches exactly zero and an action was supplied.
        if (pending.decrementAndGet() == 0 && completeAction != null) {
            mainHandler.post(ActionRunnable(completeAction, 2))
        }
    }

    @JvmStatic
    fun resolveAddress(server: Server): Pair<String, Int>? {
        val serverId = server.id()
        val cached = resolvedCache[serverId]
        if (cached != null) {
            return cached
        }

        // A parsed share-link config takes priority over the plain address field.
        val config = server.config()?.trim() ?: ""
        if (config.isNotEmpty()) {
            try {
                val node = com.bumptech.glide.d_2.parseShareLink(config, "probe")
                if (node != null) {
                    val host = node["server"] as? String
                    val port = when (val rawPort = node["port"]) {
                        is Int -> rawPort
                        is Number -> rawPort.toInt()
                        else -> null
                    }
                    if (!host.isNullOrBlank() && port != null && port in 1..65535) {
                        return Pair(host, port).also {
                            resolvedCache[server.id()] = it
                        }
                    }
                }
            } catch (_: Exception) {
                // Fallback to server.address if parsing fails
            }
        }

        val rawAddress = server.address()?.trim() ?: ""
        if (rawAddress.isEmpty()) {
            return null
        }

        // Exactly one colon and no bracket: "host:8080" gives ("host", 8080). Strings with several
        // colons, bracketed strings and out-of-range ports such as "host:99999" fall through to
        // the whole string with port 443.
        if (rawAddress.contains(':') && !rawAddress.startsWith("[")) {
            val colonCount = rawAddress.count { it == ':' }
            if (colonCount == 1) {
                val host = rawAddress.substringBefore(':').trim()
                val port = rawAddress.substringAfter(':').toIntOrNull()
                if (host.isNotEmpty() && port != null && port in 1..65535) {
                    return Pair(host, port).also {
                        resolvedCache[server.id()] = it
                    }
                }
            }
        }

        return Pair(rawAddress, DEFAULT_PORT).also {
            resolvedCache[server.id()] = it
        }
    }
}
