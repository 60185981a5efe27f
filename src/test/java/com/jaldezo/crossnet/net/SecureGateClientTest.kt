/*
 * Runs SecureGateClient and ServerSelector against in-process GateServer instances. The tests
 * cover the node list, leasing, lease validity, session renewal, refusals, key pinning and latency
 * probing. gateway() starts a server on a free port and points the client at it through a system
 * property, and tearDown stops every server and clears the property. setUp drops the client's
 * session and both ServerSelector caches, since they are process-wide and would carry one test's
 * leases or latencies into the next.
 */
package com.jaldezo.crossnet.net

import android.os.Looper
import app.core.util.ServerSelector
import com.wl.security.NativeCoreUtil
import gate.GateServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The gateway's rules as SecureGateClient follows them, against the local gateway. */
@RunWith(RobolectricTestRunner::class)
class SecureGateClientTest {
    private val ctx get() = RuntimeEnvironment.getApplication()
    private val servers = ArrayList<GateServer>()

    /**
     * A key pair given here replaces the gateway's own key.
     */
    private fun gateway(keyPair: String? = null): GateServer = GateServer(keyPair).also {
        servers.add(it)
        System.setProperty("crossnet.gate.url", it.start(0))
    }

    /**
     * Returns the message of the exception the block throws; a block that returns normally fails
     * the test, and the return after fail() is never reached.
     */
    private fun failure(block: () -> Unit): String? {
        try {
            block()
        } catch (e: Exception) {
            return e.message
        }
        fail("no failure")
        return null
    }

    @Before
    fun setUp() {
        SecureGateClient.invalidate()
        ServerSelector.resolvedCache.clear()
        ServerSelector.latencyCache.clear()
    }

    @After
    fun tearDown() {
        servers.forEach { it.stop() }
        System.clearProperty("crossnet.gate.url")
    }

    @Test
    fun nodeListComesWholeAndALeaseGivesAUsableEndpoint() {
        gateway()
        val nodes = SecureGateClient.fetchNodeList(ctx)
        // All six nodes, in the gateway's order.
        assertEquals(listOf(101L, 102L, 201L, 301L, 302L, 401L), nodes.map { it.id })
        val tokyo = nodes[0]
        assertEquals(listOf("日本 Japan", "Tokyo", "东京", 2, 2), listOf(tokyo.country, tokyo.cityen, tokyo.citycn, tokyo.type, tokyo.status))
        assertTrue(tokyo.flag.endsWith("/flags/jp.png"))
        assertEquals(listOf(1, 1), listOf(nodes[1].type, nodes[4].status))
        // A listed node has no address and no config until it is leased.
        assertEquals("", tokyo.ip)
        assertNull(tokyo.config)
        // Without a lease, the resolved cache has nothing for the node.
        assertNull(ServerSelector.resolveAddress(tokyo))

        // Leasing fills the resolved cache for node 101, so resolveAddress now finds the same node
        // object's endpoint.
        val lease = SecureGateClient.lease(ctx, 101)
        assertTrue(SecureGateClient.leaseValid(lease))
        assertTrue(lease.support!!.startsWith("trojan://"))
        val endpoint = ServerSelector.resolveAddress(tokyo)!!
        assertEquals("127.0.0.1", endpoint.first)
        // lease.ip is host:port, and resolveAddress splits it into the pair.
        assertEquals(lease.ip, "127.0.0.1:${endpoint.second}")

        val now = System.currentTimeMillis() / 1000
        // An expiry one second ago is invalid, and so is one only 5 s ahead: validity needs more
        // than 5 s left before leaseExp.
        assertFalse(SecureGateClient.leaseValid(lease.copy(leaseExp = now - 1)))
        assertFalse(SecureGateClient.leaseValid(lease.copy(leaseExp = now + 5)))
        // A blank support string is invalid too.
        assertFalse(SecureGateClient.leaseValid(lease.copy(support = " ")))
    }

    @Test
    fun aSessionTheGatewayDoesNotKnowIsRenewedOnce() {
        val first = gateway()
        SecureGateClient.fetchNodeList(ctx)
        // Kept to compare its sid after the renewal.
        val old = SecureGateClient.ensureSession(ctx)
        // A new gateway knows none of the old sessions: the request is refused, a new
        // handshake follows and the request is made again.
        first.stop()
        gateway()
        // All six nodes come back, so the retry after a new handshake succeeded without the test
        // asking for it.
        assertEquals(6, SecureGateClient.fetchNodeList(ctx).size)
        assertTrue(SecureGateClient.ensureSession(ctx).sid != old.sid)
    }

    @Test
    fun refusalsFailWithTheGatewaysMessage() {
        gateway()
        SecureGateClient.fetchNodeList(ctx)
        // The exception's message is the gateway's own refusal text.
        assertEquals("node unavailable", failure { SecureGateClient.lease(ctx, 302) })
    }

    @Test
    fun aServerKeyOtherThanThePinnedOneIsRefused() {
        // A freshly generated key pair gives the gateway a key other than the pinned one, so the
        // handshake fails before any list is read.
        gateway(NativeCoreUtil().sgGenerateKeypair())
        assertEquals("spk pin mismatch", failure { SecureGateClient.fetchNodeList(ctx) })
    }

    @Test
    fun leasedEndpointsAreProbedAndTheFastestIsChosen() {
        gateway()
        val nodes = SecureGateClient.fetchNodeList(ctx)
        // Type 2 nodes only; the unusable one is refused a lease.
        assertEquals(4, SecureGateClient.prepareProbeEndpoints(ctx, nodes, 401, 20, 3))
        // The four leased nodes: 102 is type 1, and 302 was refused.
        assertEquals(setOf(101L, 201L, 301L, 401L), ServerSelector.resolvedCache.keys)
        // 102 was never leased, so it has no support string, while 201's lease gives it one.
        assertNull(nodes[1].support)
        assertTrue(nodes[2].support!!.startsWith("ss://"))

        var done = false
        // The loop idles the main looper so posted callbacks run, until the done callback fires or
        // 10 s pass.
        ServerSelector.probeAll(nodes, 401, true, { _, _ -> }, { done = true })
        val deadline = System.currentTimeMillis() + 10_000
        while (!done && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // 301 leases to a closed port, 102 has no endpoint yet.
        assertEquals(listOf(true, false, true, false, false, true), nodes.map { (ServerSelector.latencyOf(it.id) ?: -1) > 0 })
        // Any reachable leased node may be the fastest, since real latencies vary; 301 and 102
        // can't be.
        assertTrue(ServerSelector.firstReachable(nodes.map { it.id })!!.first in setOf(101L, 201L, 401L))
    }
}
