/*
 * Builds every row by creating and binding a holder per position, then reads the header or the
 * server text into strings so whole lists can be compared. The latency sort reads the shared
 * latency cache, so the test writes results there before resorting. The click check binds a single
 * row and performs a click on it.
 */
package app.appslist

import android.os.SystemClock
import android.widget.FrameLayout
import android.widget.TextView
import app.core.util.PingResult
import app.core.util.ServerSelector
import com.jaldezo.crossnet.R
import com.jaldezo.crossnet.bean.ServerBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The servers tab's rows: grouped by country, or one list sorted by latency. */
@RunWith(RobolectricTestRunner::class)
class ServerListAdapterTest {
    /**
     * Only the id, the country and the city vary between nodes.
     */
    private fun node(id: Long, country: String, city: String) =
        ServerBean(id, "", null, "http://127.0.0.1:1/flag.png", country, null, 2, city, city, 2)

    /**
     * A fresh parent and a new holder for every position, so no recycled state carries over
     * between rows.
     */
    private fun rows(adapter: ServerListAdapter): List<String> {
        val parent = FrameLayout(RuntimeEnvironment.getApplication())
        return (0 until adapter.itemCount).map { i ->
            val holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(i))
            adapter.onBindViewHolder(holder, i)
            when (holder) {
                is HeaderViewHolder -> "${holder.headerText.text} / ${holder.countText.text}"
                else -> (holder as ServerViewHolder).run { "${nameText.text} ${latencyText.text}" }
            }
        }
    }

    @Test
    fun rowsGroupByCountryOrSortByLatency() {
        val clicked = ArrayList<Long>()
        // The click callback records the id of each clicked server.
        val adapter = ServerListAdapter(false) { clicked.add(it.id) }
        adapter.items.addAll(listOf(node(1, "日本 Japan", "Tokyo"), node(2, "美国 USA", "New York"), node(3, "日本 Japan", "Osaka")))
        adapter.notifyDataSetChanged()
        // Servers stay in insertion order within their country group, Tokyo before Osaka. With
        // nothing cached, each row reads Measuring….
        assertEquals(listOf("日本 Japan / Servers: 2", "Tokyo Measuring…", "Osaka Measuring…",
            "美国 USA / Servers: 1", "New York Measuring…"), rows(adapter))

        val now = SystemClock.elapsedRealtime()
        // -1 records a failed probe, shown as Timeout. Id 3 has no entry and stays Measuring….
        ServerSelector.latencyCache[1L] = PingResult(-1, now)
        ServerSelector.latencyCache[2L] = PingResult(50, now)
        ServerSelector.latencyCache.remove(3L)
        adapter.sortByLatency = true
        adapter.resort()
        // Measured first, then unmeasured, failed last, under one header.
        assertEquals(listOf("Sorted by latency / Servers: 3", "New York 50 ms", "Osaka Measuring…", "Tokyo Timeout"), rows(adapter))

        // Position 1 is the first server under the single header, New York after the sort.
        val holder = adapter.onCreateViewHolder(FrameLayout(RuntimeEnvironment.getApplication()), adapter.getItemViewType(1))
        adapter.onBindViewHolder(holder, 1)
        holder.itemView.performClick()
        assertEquals(listOf(2L), clicked)
        // A click also moves the adapter's selection to that server.
        assertEquals(2L, adapter.selectedId)
    }
}
