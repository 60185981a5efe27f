/*
 * Turns proxy share links into the ordered maps the proxy core reads, and also supplies resource
 * strings and app-list entries from shared app state. One entry point picks the parser by the text
 * before ://. Small helpers then handle base64, percent escapes, host and port, the name fragment
 * and the query. Every scheme fills the common leading keys through base and then adds its own
 * fields. A runtime failure anywhere inside a parser becomes null at the entry point.
 */
package com.bumptech.glide

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import model.AppEntry
import com.jaldezo.crossnet.util.AppUtil
import core.AppContext
import com.google.gson.JsonParser
import java.net.URLDecoder
import java.util.Base64

/** Small app-wide helpers that callers reach under this name. */
abstract class d_2 {
    companion object {
        /** Verbose logging of the proxy core (cx_log_prefs/verbose_enabled). */
        @JvmField
        @Volatile
        var verboseLogging = false

        /** The PackageManager the installed-app entries are read with. */
        @JvmField
        var packageManager: PackageManager? = null

        @JvmStatic
        fun getString(resId: Int): String = AppContext.get().getString(resId)

        /**
         * Reads a proxy share link (ss, vmess, trojan, vless) into the proxy core's map: name,
         * type, server and port, then the scheme's own fields. Anything else, or a link that
         * lacks its server, port or secret, gives null. [name] is used when the link has none.
         */
        @JvmStatic
        fun parseShareLink(link: String, name: String): Map<String, Any?>? = try {
            val text = link.trim()
            when (text.substringBefore("://").lowercase()) {
                "ss" -> shadowsocks(text.substring(5), name)
                "vmess" -> vmess(text.substring(8), name)
                "trojan" -> withUserInfo(text, "trojan", name)
                "vless" -> withUserInfo(text, "vless", name)
                else -> null
            }
        } catch (e: RuntimeException) {
            // Only RuntimeException is caught. Bad base64, bad JSON, index errors and number
            // errors are all of that kind.
            null
        }

        private fun decode64(text: String): String {
            // Accepts URL-safe and unpadded input: - and _ become + and /, and padding is redone
            // to a multiple of 4. Example: 11 chars get one =, but a length of 1 mod 4 gets three
            // and fails to decode.
            val clean = text.trim().replace('-', '+').replace('_', '/').trimEnd('=')
            return String(Base64.getDecoder().decode(clean + "=".repeat((4 - clean.length % 4) % 4)), Charsets.UTF_8)
        }

        /**
         * A literal + is escaped to %2B first, so it stays a plus instead of becoming a space.
         */
        private fun unescape(text: String): String = URLDecoder.decode(text.replace("+", "%2B"), "UTF-8")

        /** "host:port" or "[v6]:port" into the host and a port in 1..65535, else null. */
        private fun hostPort(text: String): Pair<String, Int>? {
            // Example: [a::b]:443 gives a::b and 443, and h:8080 gives h and 8080. A [ without ]
            // makes substring throw, which the entry point turns into null.
            val host = if (text.startsWith("[")) text.substring(1, text.indexOf(']')) else text.substringBeforeLast(':')
            val port = text.substringAfterLast(':').toIntOrNull() ?: return null
            if (host.isBlank() || port !in 1..65535) return null
            return host to port
        }

        /**
         * linkedMapOf keeps insertion order, so name, type, server and port always lead the map.
         */
        private fun base(name: String, type: String, server: Pair<String, Int>): LinkedHashMap<String, Any?> =
            linkedMapOf("name" to name, "type" to type, "server" to server.first, "port" to server.second)

        /**
         * A fragment that decodes to blank text falls back to name.
         */
        private fun label(fragment: String?, name: String): String =
            fragment?.let { unescape(it) }?.takeIf { it.isNotBlank() } ?: name

        /**
         * Pairs without = are dropped, and for a repeated key the last pair wins. A value keeps
         * any further = signs.
         */
        private fun query(text: String): Map<String, String> =
            text.split('&').filter { it.contains('=') }.associate { unescape(it.substringBefore('=')) to unescape(it.substringAfter('=')) }

        // ss://base64(cipher:password)@host:port#name, or the older ss://base64(cipher:password@host:port)#name
        private fun shadowsocks(body: String, name: String): Map<String, Any?>? {
            val label = label(body.substringAfter('#', "").ifEmpty { null }, name)
            // The query and a trailing slash are cut off first. A body with no @ is the older
            // fully encoded form, so it is decoded whole before splitting.
            var main = body.substringBefore('#').substringBefore('?').trimEnd('/')
            if (!main.contains('@')) main = decode64(main)
            val userInfo = main.substringBeforeLast('@')
            // User info with a colon is a plain cipher:password and is only unescaped. Without a
            // colon it is base64 of that pair.
            val credentials = if (userInfo.contains(':')) unescape(userInfo) else decode64(userInfo)
            val server = hostPort(main.substringAfterLast('@')) ?: return null
            val cipher = credentials.substringBefore(':')
            // The password is everything after the first colon, so it may contain colons itself.
            val password = credentials.substringAfter(':', "")
            if (cipher.isBlank() || password.isEmpty()) return null
            return base(label, "ss", server).apply {
                put("cipher", cipher)
                put("password", password)
                put("udp", true)
            }
        }

        // vmess://base64({"add","port","id","aid","scy","net","host","path","tls","sni","ps"})
        private fun vmess(body: String, name: String): Map<String, Any?>? {
            // Only the part before # is decoded, and the name comes from ps inside the JSON. JSON
            // that is not an object throws and yields null.
            val json = JsonParser.parseString(decode64(body.substringBefore('#'))).asJsonObject
            // Missing or JSON-null fields read as empty strings.
            fun field(key: String): String = json.get(key)?.takeIf { !it.isJsonNull }?.asString?.trim() ?: ""
            val port = field("port").toIntOrNull() ?: return null
            // add and port are joined again so hostPort applies its usual checks. An unbracketed
            // IPv6 add still parses, because the last colon is the one just added.
            val server = hostPort("${field("add")}:$port") ?: return null
            val uuid = field("id").ifEmpty { return null }
            val network = field("net").ifEmpty { "tcp" }
            return base(label(field("ps").ifEmpty { null }, name), "vmess", server).apply {
                put("uuid", uuid)
                // A missing or non-numeric aid becomes 0.
                put("alterId", field("aid").toIntOrNull() ?: 0)
                put("cipher", field("scy").ifEmpty { "auto" })
                put("udp", true)
                put("network", network)
                // TLS is on only for the exact value tls. The server name then falls back from sni
                // to host to the server address.
                if (field("tls") == "tls") {
                    put("tls", true)
                    put("servername", field("sni").ifEmpty { field("host").ifEmpty { server.first } })
                }
                if (network == "ws") {
                    put("ws-opts", linkedMapOf("path" to field("path").ifEmpty { "/" }, "headers" to linkedMapOf("Host" to field("host").ifEmpty { server.first })))
                }
            }
        }

        // trojan://password@host:port?sni=&type=ws&path=#name and vless://uuid@host:port?security=&sni=&type=&flow=#name
        private fun withUserInfo(link: String, type: String, name: String): Map<String, Any?>? {
            val body = link.substringAfter("://")
            val label = label(body.substringAfter('#', "").ifEmpty { null }, name)
            val main = body.substringBefore('#')
            val params = query(main.substringAfter('?', ""))
            val address = main.substringBefore('?').trimEnd('/')
            // The secret is everything before the last @. With no @ it is empty, and the link is
            // rejected.
            val secret = unescape(address.substringBeforeLast('@', ""))
            if (secret.isEmpty()) return null
            val server = hostPort(address.substringAfterLast('@')) ?: return null
            // A missing or empty type both fall back to tcp.
            val network = params["type"]?.ifEmpty { null } ?: "tcp"
            // peer is used only when sni is absent. If both are missing, sni is empty and each use
            // below falls back to the server host.
            val sni = params["sni"] ?: params["peer"] ?: ""
            return base(label, type, server).apply {
                if (type == "trojan") {
                    put("password", secret)
                    put("sni", sni.ifEmpty { server.first })
                } else {
                    put("uuid", secret)
                    val security = params["security"] ?: "none"
                    // tls is true for both tls and reality. Any other security value, or none,
                    // leaves it false.
                    put("tls", security == "tls" || security == "reality")
                    put("servername", sni.ifEmpty { server.first })
                    params["flow"]?.takeIf { it.isNotEmpty() }?.let { put("flow", it) }
                    if (security == "reality") {
                        put("reality-opts", linkedMapOf("public-key" to (params["pbk"] ?: ""), "short-id" to (params["sid"] ?: "")))
                        // Reality keys missing from the query are written as empty strings.
                        put("client-fingerprint", params["fp"]?.ifEmpty { null } ?: "chrome")
                    }
                }
                put("udp", true)
                put("network", network)
                // Only the exact value 1 sets skip-cert-verify.
                if (params["allowInsecure"] == "1") put("skip-cert-verify", true)
                if (network == "ws") {
                    // The ws Host header falls back from host to sni to the server host. The path
                    // defaults to / only when it is missing, not when it is empty.
                    put("ws-opts", linkedMapOf("path" to (params["path"] ?: "/"), "headers" to linkedMapOf("Host" to (params["host"] ?: sni.ifEmpty { server.first }))))
                } else if (network == "grpc") {
                    put("grpc-opts", linkedMapOf("grpc-service-name" to (params["serviceName"] ?: "")))
                }
            }
        }

        /** An app-list entry, enabled while the package is not disallowed. */
        @JvmStatic
        fun appEntry(applicationInfo: ApplicationInfo): AppEntry {
            // packageManager is copied into AppUtil before every entry is built, so a change to it
            // applies from the next entry on.
            AppUtil.packageManager = packageManager
            return AppUtil.createAppInfo(applicationInfo)
        }
    }
}
