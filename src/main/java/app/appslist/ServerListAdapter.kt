/*
 * Shows servers in a RecyclerView as group headers, each followed by its server rows. The owner
 * fills items and calls notifyDataSetChanged. The observer registered in init then calls resort,
 * which groups the servers by country into groups, and rebuild, which filters them by query,
 * optionally flattens and sorts them by latency, and diffs the old rows against the new ones.
 * Selection, latency and accent changes go out as partial payloads, so a bound holder refreshes
 * only the affected views. Positions in rows include headers, so they differ from positions in
 * items.
 */
package app.appslist

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.core.util.ServerSelector
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.jaldezo.crossnet.R
import com.jaldezo.crossnet.bean.ServerBean as Server

class ServerListAdapter(
    private val showRemark: Boolean,
    private val listener: (Server) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** The servers shown, flat; the rows below group them. */
    val items = ArrayList<Server>()
    /**
     * These are the rows that RecyclerView positions index: a HeaderItem before each group's
     * ServerItems.
     */
    private val rows = ArrayList<ListItem>()
    /**
     * Starts at -1. It changes only through setSelectedId, which also refreshes the affected rows.
     */
    var selectedId = -1L
        private set
    var query = ""
    
    // If true, all servers are shown in one list sorted by latency
    var sortByLatency = false

    // kept for rebuild
    var groups: List<Pair<String, List<Server>>> = emptyList()

    init {
        // The owner fills items and calls notifyDataSetChanged; the rows follow.
        registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = resort()

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
                // The owner counts servers, the rows count headers too: the accent reaches the rest.
                val end = positionStart + itemCount
                // For example, if the owner sends accent for range 0..5 while rows holds 8
                // entries, end is 5 and rows 5 to 7 are refreshed too. If end reaches rows.size,
                // nothing more is sent.
                if (payload == PAYLOAD_ACCENT && positionStart == 0 && end in 1 until rows.size) {
                    notifyItemRangeChanged(end, rows.size - end, payload)
                }
            }
        })
    }

    /** Groups items by country and rebuilds the rows. */
    fun resort() {
        // groupBy keeps countries in order of first appearance and keeps servers in their original
        // order. A null country falls into the "" group.
        groups = items.groupBy { it.country().orEmpty() }.toList()
        rebuild()
    }

    fun rebuild() {
        val built = ArrayList<ListItem>()
        val lowerQuery = query.lowercase()

        if (sortByLatency) {
            // Flat latency-sorted list under a single header
            val allServers = ArrayList<Server>()
            for ((group, servers) in groups) {
                for (server in servers) {
                    // When the query is empty, every server is kept without calling matchesQuery.
                    if (lowerQuery.isEmpty() || matchesQuery(lowerQuery, group, server)) {
                        allServers.add(server)
                    }
                }
            }
            // Servers without a measurement sort after measured ones, failed ones last
            val latencies = HashMap<Long, Int>(allServers.size)
            for (server in allServers) {
                val latency = ServerSelector.latencyOf(server.id())
                latencies[server.id()] = when {
                    // For example, latencies of 120, null and -1 sort as the measured server, then
                    // the unmeasured one, then the failed one.
                    latency == null -> Int.MAX_VALUE - 1
                    latency != -1 && latency >= 0 -> latency
                    else -> Int.MAX_VALUE
                }
            }
            // sortWith is stable, so servers with equal latency keep their country-group order.
            allServers.sortWith(compareBy { server -> latencies[server.id()] })

            if (allServers.isNotEmpty()) {
                // A single header carries the total count and the marker "__latency__" as its
                // group text. No header is added when nothing matches.
                built.add(HeaderItem(allServers.size, "__latency__"))
                for (server in allServers) {
                    built.add(ServerItem(server))
                }
            }
        } else {
            for ((group, servers) in groups) {
                var visibleServers: List<Server> = servers
                if (lowerQuery.isNotEmpty()) {
                    val filtered = ArrayList<Server>()
                    for (server in servers) {
                        if (matchesQuery(lowerQuery, group, server)) {
                            filtered.add(server)
                        }
                    }
                    visibleServers = filtered
                }

                // A group with no matching server gets no header at all.
                if (visibleServers.isEmpty()) {
                    continue
                }

                built.add(HeaderItem(visibleServers.size, group))
                for (server in visibleServers) {
                    built.add(ServerItem(server))
                }
            }
        }

        // The diff is computed against the old contents before they are replaced. The updates are
        // dispatched only after rows holds the new list, so positions match the new contents.
        val diff = DiffUtil.calculateDiff(ServerDiffCallback(rows, built))
        rows.clear()
        rows.addAll(built)
        diff.dispatchUpdatesTo(this)
    }

    fun setSelectedId(id: Long) {
        val old = this.selectedId
        // Setting the same id again sends no notifications.
        if (old == id) {
            return
        }
        this.selectedId = id
        for (i in 0 until rows.size) {
            val item = rows[i]
            if (item is ServerItem) {
                val serverId = item.server.id()
                // Only the rows of the previous and the new selection are refreshed. If several
                // rows share an id, each of them is notified.
                if (serverId == old || serverId == id) {
                    notifyItemRangeChanged(i, 1, PAYLOAD_SELECTION)
                }
            }
        }
    }

    fun updateLatency(id: Long) {
        // In latency mode the new value can move the row, so the whole list is rebuilt and diffed.
        if (sortByLatency) {
            // Re-sort by latency
            rebuild()
        } else {
            for (i in 0 until rows.size) {
                val item = rows[i]
                // Only the first row with this id is refreshed.
                if (item is ServerItem && item.server.id() == id) {
                    notifyItemRangeChanged(i, 1, "latency")
                    return
                }
            }
        }
    }

    override fun getItemCount(): Int = rows.size

    override fun getItemViewType(position: Int): Int {
        val item = rows[position]
        if (item is HeaderItem) return VIEW_TYPE_HEADER
        if (item is ServerItem) return VIEW_TYPE_SERVER
        // rows only ever holds HeaderItem and ServerItem, so any other type means the list is
        // inconsistent.
        throw IllegalStateException()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        if (viewType == VIEW_TYPE_HEADER) {
            val view = inflater.inflate(R.layout.item_server_header, parent, false)
            return HeaderViewHolder(view)
        }
        val view = inflater.inflate(R.layout.item_server_node, parent, false)
        return ServerViewHolder(this, view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = rows[position]
        when (item) {
            is HeaderItem -> (holder as HeaderViewHolder).bind(item)
            is ServerItem -> run {
                val serverHolder = holder as ServerViewHolder
                val server = item.server

                val flag = serverHolder.flagImage
                val ctx = serverHolder.itemView.context
                // With showRemark set, the order is the name, then the remark, then the default
                // string. Without it, the order is the remark, then the default string.
                val name: String? = if (showRemark) {
                    val sv = server.name()
                    if (sv != null && sv.isNotEmpty()) {
                        server.name()
                    } else {
                        var rv = server.remark()
                        if (rv != null && rv.isNotEmpty()) {
                            server.remark()
                        } else {
                            ctx.getString(R.string.str_node)
                        }
                    }
                } else {
                    server.remark()?.takeIf { it.isNotEmpty() } ?: ctx.getString(R.string.str_node)
                }
                serverHolder.nameText.text = name
                serverHolder.bindMeta(server)
                serverHolder.bindLatency(server)
                serverHolder.bindSelection(server)

                // Load the flag icon with Glide; fall back to the default icon on failure
                try {
                    val iconSource = server.iconUrl()
                    // A value starting with "http" is used as it is. Any other value is appended
                    // to a fixed base path.
                    val iconUrl = if (iconSource != null && iconSource.startsWith("http")) {
                        server.iconUrl()!!
                    } else {
                        "https://bitbucket.org/example-owner/pub/raw/master/img/${server.iconUrl()}"
                    }

                    Glide.with(ctx)
                        .load(iconUrl)
                        .placeholder(R.drawable.ic_country)
                        .error(R.drawable.ic_country)
                        .transform(CircleCrop())
                        .into(flag)
                } catch (e: Exception) {
                    flag.setImageResource(R.drawable.ic_country)
                }

                // The selection is updated before the listener runs, so the listener already sees
                // the new selectedId.
                holder.itemView.setOnClickListener { v ->
                    setSelectedId(server.id())
                    listener(server)
                }
            }
            else -> throw IllegalStateException()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // Empty payloads mean a full rebind was requested.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
            return
        }
        val item = rows[position]
        when {
            holder is ServerViewHolder && item is ServerItem -> {
                val server = item.server
                if (payloads.contains("latency")) {
                    holder.bindLatency(server)
                }
                // Accent refreshes the selection state and the metadata. The latency and selection
                // payloads each touch only their own views. Payloads merged into one list are all
                // applied.
                if (payloads.contains(PAYLOAD_SELECTION) || payloads.contains(PAYLOAD_ACCENT)) {
                    holder.bindSelection(server)
                    if (payloads.contains(PAYLOAD_ACCENT)) {
                        holder.bindMeta(server)
                    }
                }
            }
            holder is HeaderViewHolder && item is HeaderItem -> holder.bind(item)
            else -> onBindViewHolder(holder, position)
        }
    }

    companion object {
        const val VIEW_TYPE_HEADER = 0
        const val VIEW_TYPE_SERVER = 1
        const val PAYLOAD_ACCENT = "accent"
        const val PAYLOAD_SELECTION = "selection"

        /**
         * The query must already be lowercase; rebuild passes lowerQuery. A match is a substring
         * of the group, remark, name or address, and a null field counts as empty. An empty query
         * matches every server.
         */
        fun matchesQuery(query: String, group: String, server: Server): Boolean {
            val remark = (server.remark() ?: "").lowercase()
            val name = (server.name() ?: "").lowercase()
            val address = (server.address() ?: "").lowercase()

            return group.lowercase().contains(query, false) ||
                    remark.contains(query, false) ||
                    name.contains(query, false) ||
                    address.contains(query, false)
        }
    }
}
