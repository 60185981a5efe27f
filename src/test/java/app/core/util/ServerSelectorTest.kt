/*
 * Tests the latency manager's process-wide caches: how a server's probe host and port are chosen,
 * which cached result counts as fastest, and a real TCP probe against local sockets. The resolved,
 * latency and in-flight caches live for the whole process, so each test clears all three first.
 */
package app.core.util

import android.os.Looper
import android.os.SystemClock
import com.jaldezo.crossnet.bean.ServerBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.net.ServerSocket

/** The latency manager: probe endpoints, the fastest server, and TCP probes. */
@RunWith(RobolectricTestRunner::class)
class ServerSelectorTest {
    /**
     * The country and city are fixed; only the id, the address text and the optional share link
     * vary.
     */
    private fun node(id: Long, ip: String?, config: String? = null) =
        ServerBean(id, ip, null, null, "日本 Japan", config, 2, "Tokyo", "东京", 2)

    @Before
    fun setUp() {
        ServerSelector.resolvedCache.clear()
        ServerSelector.latencyCache.clear()
        ServerSelector.inFlight.clear()
    }

    @Test
    fun probeEndpointFromTheShareLinkElseTheAddress() {
        // A parsable share link wins over the address field, so the trojan link's host and port
        // are used instead of h.example:1.
        assertEquals("10.1.2.3" to 8443, ServerSelector.resolveAddress(node(1, "h.example:1", "trojan://pw@10.1.2.3:8443#x")))
        assertEquals("h.example" to 8443, ServerSelector.resolveAddress(node(2, "h.example:8443")))
        // The address is trimmed, the link that will not parse is ignored, and with no port the
        // default 443 is used.
        assertEquals("h.example" to 443, ServerSelector.resolveAddress(node(3, " h.example ", "not a link")))
        // A bad port, an IPv6 text or more colons keep the whole address with the default port.
        assertEquals("h.example:0" to 443, ServerSelector.resolveAddress(node(4, "h.example:0")))
        assertEquals("[::1]:80" to 443, ServerSelector.resolveAddress(node(5, "[::1]:80")))
        assertEquals("fe80::1" to 443, ServerSelector.resolveAddress(node(6, "fe80::1")))
        // An empty address gives no endpoint at all.
        assertNull(ServerSelector.resolveAddress(node(7, "")))
        // Once resolved, an id keeps its endpoint.
        assertEquals("h.example" to 8443, ServerSelector.resolveAddress(node(2, "other:1")))
    }

    @Test
    fun fastestReachableServerWinsAndTheFirstOnATie() {
        val now = SystemClock.elapsedRealtime()
        // Fresh results for four ids: id 2 failed with -1, and id 5 has no entry.
        mapOf(1L to 120, 2L to -1, 3L to 80, 4L to 80).forEach { (id, ms) -> ServerSelector.latencyCache[id] = PingResult(ms, now) }
        // The lowest reachable latency wins. Ids 3 and 4 tie at 80 ms, and whichever comes first
        // in the list is returned, as the reversed list on the next line shows.
        assertEquals(3L to 80, ServerSelector.firstReachable(listOf(1L, 2L, 3L, 4L, 5L)))
        assertEquals(4L to 80, ServerSelector.firstReachable(listOf(4L, 3L)))
        // Only failed or unmeasured ids give null.
        assertNull(ServerSelector.firstReachable(listOf(2L, 5L)))
    }

    @Test
    fun probeOfAListeningAndOfAClosedEndpoint() {
        val local = InetAddress.getByName("127.0.0.1")
        val open = ServerSocket(0, 50, local)
        // This port is closed again at once, so a connection to it is refused.
        val closedPort = ServerSocket(0, 50, local).use { it.localPort }
        val results = HashMap<Long, Int>()
        var done = false
        try {
            val nodes = listOf(node(1, "127.0.0.1:${open.localPort}"), node(2, "127.0.0.1:$closedPort"), node(3, null))
            // Probing runs off the test thread, and its callbacks come through the main looper, so
            // the loop idles the looper and sleeps until completion or ten seconds.
            ServerSelector.probeAll(nodes, 2, true, { id, ms -> results[id] = ms }, { done = true })
            val deadline = System.currentTimeMillis() + 10_000
            while (!done && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
        } finally {
            open.close()
        }
        assertTrue(done)
        // A connected probe reports at least 1 ms, while refused and address-less servers report
        // -1; latencyOf reads the same values back from the cache.
        assertTrue(results[1]!! >= 1)
        assertEquals(-1, results[2])
        assertEquals(-1, results[3])
        assertEquals(results[1], ServerSelector.latencyOf(1))
        assertEquals(-1, ServerSelector.latencyOf(2))
    }
}
