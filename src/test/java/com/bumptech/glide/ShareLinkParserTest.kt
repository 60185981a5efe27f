/*
 * Feeds share links of each supported scheme to d_2.parseShareLink together with a fallback name,
 * and compares the resulting maps. b64 uses standard Base64 with padding for the encoded parts of
 * the links. A refused link gives null rather than a partial map.
 */
package com.bumptech.glide

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.util.Base64

/** d_2.parseShareLink: share links into the proxy core's proxy map. */
class ShareLinkParserTest {
    private fun b64(text: String) = Base64.getEncoder().encodeToString(text.toByteArray())

    @Test
    fun shadowsocksInBothForms() {
        // SIP002 form: only the method and password are encoded. The password keeps its colon
        // because only the first colon splits, the fragment is URL-decoded into the name, and udp
        // is set to true.
        val sip002 = d_2.parseShareLink("ss://${b64("aes-256-gcm:pa:ss")}@127.0.0.1:8388#Tokyo%201", "x")!!
        assertEquals(mapOf("name" to "Tokyo 1", "type" to "ss", "server" to "127.0.0.1", "port" to 8388,
            "cipher" to "aes-256-gcm", "password" to "pa:ss", "udp" to true), sip002)
        // The legacy form encodes the whole method:password@host:port. With no fragment the
        // fallback name is used, and the IPv6 brackets are stripped.
        val legacy = d_2.parseShareLink("ss://${b64("chacha20-ietf-poly1305:pw@[::1]:443")}", "Fallback")!!
        assertEquals("Fallback", legacy["name"])
        assertEquals("::1", legacy["server"])
        assertEquals(443, legacy["port"])
    }

    @Test
    fun vmessFromItsJson() {
        // The port arrives as a string and comes out as an int. The tls value becomes true, and
        // host fills both servername and the ws Host header.
        val json = """{"v":"2","ps":"SG","add":"sg.example","port":"443","id":"u-1","aid":"0","net":"ws","host":"cdn.example","path":"/ray","tls":"tls"}"""
        val map = d_2.parseShareLink("vmess://${b64(json)}", "x")!!
        assertEquals("SG", map["name"])
        assertEquals("vmess", map["type"])
        assertEquals(443, map["port"])
        assertEquals("u-1", map["uuid"])
        assertEquals(true, map["tls"])
        assertEquals("cdn.example", map["servername"])
        assertEquals(mapOf("path" to "/ray", "headers" to mapOf("Host" to "cdn.example")), map["ws-opts"])
    }

    @Test
    fun trojanAndVlessFromTheirUrls() {
        // %40 decodes to @ in the password, and the sni parameter is copied.
        val trojan = d_2.parseShareLink("trojan://p%40ss@10.0.0.2:8443?sni=t.example#HK", "x")!!
        assertEquals(listOf("HK", "trojan", "10.0.0.2", 8443, "p@ss", "t.example"),
            listOf(trojan["name"], trojan["type"], trojan["server"], trojan["port"], trojan["password"], trojan["sni"]))
        // With no fragment the fallback US is taken. security=reality sets tls and puts pbk and
        // sid under reality-opts, and type=grpc puts serviceName under grpc-opts.
        val vless = d_2.parseShareLink("vless://id-9@v.example:443?security=reality&sni=www.example&pbk=KEY&sid=ab&flow=xtls-rprx-vision&type=grpc&serviceName=g", "US")!!
        assertEquals("US", vless["name"])
        assertEquals("id-9", vless["uuid"])
        assertEquals(true, vless["tls"])
        assertEquals("xtls-rprx-vision", vless["flow"])
        assertEquals(mapOf("public-key" to "KEY", "short-id" to "ab"), vless["reality-opts"])
        assertEquals(mapOf("grpc-service-name" to "g"), vless["grpc-opts"])
    }

    @Test
    fun refusesOtherSchemesAndBrokenLinks() {
        // A scheme the parser does not handle.
        assertNull(d_2.parseShareLink("http://proxy.example:8080", "x"))
        // A trojan link with an empty password.
        assertNull(d_2.parseShareLink("trojan://@host:443", "x"))
        // 99999 lies outside the port range.
        assertNull(d_2.parseShareLink("vless://id@host:99999", "x"))
        // Text that is not valid Base64.
        assertNull(d_2.parseShareLink("vmess://not-base64!", "x"))
        assertNull(d_2.parseShareLink("", "x"))
    }
}
