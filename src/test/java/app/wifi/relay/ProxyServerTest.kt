/*
 * Runs the relay on its fixed port in front of a local JDK HTTP server that records each request's
 * path and header names and answers with the same 300,000 random bytes. Each test writes proxy
 * requests by hand over a raw socket: an absolute-form GET, a CONNECT tunnel, and a CONNECT to a
 * closed port. The relay's socket is closed after each test so the next one can bind the port
 * again.
 */
package app.wifi.relay

import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.Random

/** The relay on its port 8000 of this machine, in front of a local HTTP server. */
class ProxyServerTest {
    // java.util.Random: kotlin.random would load android.os.Build outside Robolectric.
    private val body = ByteArray(300_000).also { Random(7).nextBytes(it) }
    /**
     * Filled from the HTTP server's own thread and read by the test, hence the lock.
     */
    private val seen = ArrayList<String>()
    private val origin = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        // Records the request target first and then the header names joined by commas, so seen[0]
        // is the path and seen[1] the names.
        createContext("/") { exchange ->
            synchronized(seen) {
                seen.add(exchange.requestURI.toString())
                seen.add(exchange.requestHeaders.keys.joinToString())
            }
            // A fixed length lets the client receive exactly the body.
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }
    /**
     * Port 0 lets the system choose a free port, which is read back here.
     */
    private val port = origin.address.port
    private val relay = ProxyServer()

    @Before
    fun setUp() {
        relay.start()
        // The socket appears asynchronously, so this polls up to 100 times at 50 ms, about five
        // seconds.
        repeat(100) { if (relay.serverSocket == null) Thread.sleep(50) }
    }

    @After
    fun tearDown() {
        relay.serverSocket.close()
        origin.stop(0)
    }

    private fun head(input: InputStream): String {
        val out = StringBuilder()
        // Reads a byte at a time until the blank line that ends the headers, leaving the body in
        // the stream.
        while (!out.endsWith("\r\n\r\n")) out.append(input.read().toChar())
        return out.toString()
    }

    /**
     * Clients always reach the relay on its constant port, never the origin directly.
     */
    private fun client() = Socket("127.0.0.1", ProxyServer.PORT)

    @Test
    fun plainRequestGoesToItsHostInOriginForm() {
        val before = System.currentTimeMillis()
        client().use { socket ->
            socket.getOutputStream().write(
                "GET http://127.0.0.1:$port/files/a.bin?x=1 HTTP/1.1\r\nHost: 127.0.0.1:$port\r\nProxy-Connection: keep-alive\r\n\r\n".toByteArray()
            )
            val input = socket.getInputStream()
            assertTrue(head(input).startsWith("HTTP/1.1 200"))
            // readBytes waits for the end of the stream, so this passes only if the relay closes
            // the connection after the body.
            assertArrayEquals(body, input.readBytes())
        }
        // The relay rewrote the absolute URL to its path and query and dropped the proxy header.
        // The JDK server changes the case of header names, hence ignoreCase.
        assertEquals("/files/a.bin?x=1", seen[0])
        assertFalse(seen[1].contains("Proxy-connection", ignoreCase = true))
        // Gives the relay time to drop the finished connection from its shared set.
        Thread.sleep(100)
        assertTrue(ProxyServer.connections.isEmpty())
        assertTrue(ProxyServer.lastActivity >= before)
    }

    @Test
    fun connectTunnelsBothWays() {
        client().use { socket ->
            val out = socket.getOutputStream()
            out.write("CONNECT 127.0.0.1:$port HTTP/1.1\r\nHost: 127.0.0.1:$port\r\n\r\n".toByteArray())
            val input = socket.getInputStream()
            // This 200 is the relay's tunnel reply; the next one, after the GET goes through the
            // tunnel, comes from the origin.
            assertTrue(head(input).startsWith("HTTP/1.1 200"))
            out.write("GET /t HTTP/1.1\r\nHost: 127.0.0.1:$port\r\nConnection: close\r\n\r\n".toByteArray())
            assertTrue(head(input).startsWith("HTTP/1.1 200"))
            val got = ByteArrayOutputStream()
            // Connection: close makes the origin end the stream, so copyTo returns.
            input.copyTo(got)
            assertArrayEquals(body, got.toByteArray())
        }
        assertEquals("/t", seen[0])
    }

    @Test
    fun unreachableHostIsABadGateway() {
        // The port is freed at once, so the relay's connect is refused and it answers 502.
        val closedPort = ServerSocket(0).use { it.localPort }
        client().use { socket ->
            socket.getOutputStream().write("CONNECT 127.0.0.1:$closedPort HTTP/1.1\r\n\r\n".toByteArray())
            assertTrue(head(socket.getInputStream()).startsWith("HTTP/1.1 502"))
        }
    }
}
