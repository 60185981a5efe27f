/*
 * Talks to a secure gateway. A handshake trades a fresh key pair for a session id and two session
 * keys. Node-list and lease requests are then sent as AEAD ciphertext tied to that session id. One
 * cached Session, held in a volatile field and changed under the object's monitor, carries the
 * keys, the expiry and the node ids last listed. lease and fetchNodeList rebuild the session and
 * retry once on failure. Successful leases feed ServerSelector.resolvedCache through
 * rememberProbeEndpoint, and prepareProbeEndpoints spreads lease calls over a small thread pool.
 */
package com.jaldezo.crossnet.net

import android.content.Context
import android.provider.Settings
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.wl.security.NativeCoreUtil
import http.HttpClient
import com.jaldezo.crossnet.bean.ServerBean as Server
import okhttp3.Request.Builder as RequestBuilder
import okhttp3.RequestBody.Companion.toRequestBody
import app.core.util.ServerSelector
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/** 安全网关客户端：握手、节点列表、lease（AEAD 加密请求）。 */
object SecureGateClient {
    private val gson = Gson()
    private const val PREF = "secure_gate"
    private const val KEY_DID = "did"

    /**
     * handshake and fetchNodeList write this field and invalidate clears it. A null value makes
     * the next ensureSession perform a handshake.
     */
    @Volatile private var session: Session? = null

    /**
     * Trailing slashes are stripped so that appending paths such as "/r/sg/hs" leaves a single
     * separator.
     */
    private fun base(): String = NativeCoreUtil().sgBaseUrl().trimEnd('/')

    @Synchronized
    fun ensureSession(ctx: Context): Session {
        val s = session
        val nowSec = System.currentTimeMillis() / 1000
        // A session is reused only while more than 30 seconds remain. For example, exp 1000 at now
        // 970 fails the test (1000 > 1000 is false) and starts a new handshake.
        if (s != null && s.expEpochSec > nowSec + 30) return s
        return handshake(ctx)
    }

    @Synchronized
    fun invalidate() { session = null }

    // ===== 公开 API =====
    /** 节点列表：先 ensureSession（handshake）+ AEAD ls，并记录允许的 nodeId；失败时 invalidate 后重试一次。 */
    @Synchronized
    fun fetchNodeList(ctx: Context): List<Server> {
        val s = ensureSession(ctx)
        // Any exception on the first attempt, including status, decrypt or parse errors, drops the
        // session and repeats once on a fresh handshake. A second failure reaches the caller.
        return try {
            val nodes = listOnce(s)
            val nodeIds = nodes.map { it.id }
            // allowedIds keeps the ids just listed, so lease can tell whether a requested node is
            // known to this session.
            val enriched = s.copy(allowedIds = nodeIds.toSet())
            session = enriched
            nodes
        } catch (e: Exception) {
            invalidate()
            val s2 = ensureSession(ctx)
            val nodes = listOnce(s2)
            val nodeIds = nodes.map { it.id }
            session = s2.copy(allowedIds = nodeIds.toSet())
            nodes
        }
    }

    /** 取 lease：nodeId 不在允许列表时先刷新节点列表；失败自动 invalidate + 一次重试。 */
    @Synchronized
    fun lease(ctx: Context, nodeId: Long): Lease {
        var s = ensureSession(ctx)
        // An empty allowedIds, as on a fresh session that has listed nothing yet, skips the check,
        // and the lease is tried without listing first.
        if (s.allowedIds.isNotEmpty() && !s.allowedIds.contains(nodeId)) {
            fetchNodeList(ctx)
            // fetchNodeList replaces the session field, so the local copy must be read again
            // rather than reused.
            s = session ?: throw IllegalStateException("no session")
        }
        return try {
            leaseOnce(s, nodeId)
        } catch (e: Exception) {
            invalidate()
            // Listing after invalidate runs a new handshake through ensureSession, so the retry
            // uses a new session with allowedIds filled in.
            fetchNodeList(ctx)
            val s2 = session ?: throw IllegalStateException("no session")
            leaseOnce(s2, nodeId)
        }
    }

    /** 本地校验：support 非空且 lease_exp 未过期（留 5 秒余量），不走网络。 */
    fun leaseValid(lease: Lease): Boolean {
        val nowSec = System.currentTimeMillis() / 1000
        // For example, leaseExp 105 at now 100 is invalid, because 105 > 105 is false.
        return !lease.support.isNullOrBlank() && lease.leaseExp > nowSec + 5
    }

    fun secondsUntilExpiry(lease: Lease): Long {
        val nowSec = System.currentTimeMillis() / 1000
        // The result is clamped so that an expired lease reports 0 instead of a negative count.
        return (lease.leaseExp - nowSec).coerceAtLeast(0)
    }

    fun deviceId(ctx: Context): String {
        val sp = ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE)
        // A stored non-blank id wins, so the id stays the same across calls once it has been
        // written.
        sp.getString(KEY_DID, null)?.takeIf { !it.isNullOrBlank() }?.let { return it }
        val aid = Settings.Secure.getString(ctx.contentResolver, Settings.Secure.ANDROID_ID)
        // An id built from ANDROID_ID gets the "a-" prefix. A blank value or the one excluded
        // value falls back to a random UUID with the "u-" prefix.
        val id = if (!aid.isNullOrBlank() && aid != "9774d56d682e549c") "a-$aid" else "u-${UUID.randomUUID()}"
        sp.edit().putString(KEY_DID, id).apply()
        return id
    }

    // ===== 内部实现 =====
    private fun handshake(ctx: Context): Session {
        // The native call returns JSON holding sk and pk. Only pk is sent, and sk stays local for
        // key derivation.
        val kp: KeyPairJson = gson.fromJson(
            NativeCoreUtil().sgGenerateKeypair() ?: throw IllegalStateException("sg keypair failed"), KeyPairJson::class.java)
        val nowSec = System.currentTimeMillis() / 1000
        val body = JsonObject().apply {
            addProperty("did", deviceId(ctx))
            addProperty("ver", "58")
            addProperty("cpk", kp.pk)
            addProperty("ts", nowSec)
            // The nonce is a UUID with its dashes removed, 32 hex characters. It is sent together
            // with ts, as in the other request bodies here.
            addProperty("n", UUID.randomUUID().toString().replace("-", ""))
        }
        val url = base() + "/r/sg/hs"
        val req = RequestBuilder().apply {
            url(url)
            method("POST", body.toString().toRequestBody(HttpClient.JSON))
        }.build()
        val resp = HttpClient.execute(req) ?: throw IllegalStateException("hs network")
        val text = resp.body?.string()
        val env: Envelope? = gson.fromJson(text.orEmpty(), Envelope::class.java)
        // The reply must have status 1 and a data object. Otherwise the server's msg, if any,
        // becomes the exception message.
        if (env == null || env.status != 1 || env.data == null) throw IllegalStateException(env?.msg ?: "hs denied")
        val sid = env.data.get("sid")?.asString ?: throw IllegalStateException("hs no sid")
        val spk = env.data.get("spk")?.asString ?: throw IllegalStateException("hs no spk")
        // A missing exp defaults to ten minutes after this request's timestamp.
        val exp = env.data.get("exp")?.asLong ?: (nowSec + 600)
        // The server key must equal the pinned key before any keys are derived. A mismatch ends
        // the handshake.
        if (spk != NativeCoreUtil().sgPinnedServerPk()) throw IllegalStateException("spk pin mismatch")
        val sk = NativeCoreUtil().sgClientSessionKeys(kp.sk, kp.pk, spk) ?: throw IllegalStateException("session keys failed")
        val keys: SessionKeysJson = gson.fromJson(sk, SessionKeysJson::class.java)
        // rx decrypts responses and tx encrypts requests. allowedIds starts empty until a list
        // call fills it.
        val s = Session(sid, keys.rx, keys.tx, exp, emptySet())
        session = s
        return s
    }

    private fun leaseOnce(s: Session, nodeId: Long): Lease {
        val nowSec = System.currentTimeMillis() / 1000
        val inner = JsonObject().apply {
            addProperty("nid", nodeId)
            addProperty("ts", nowSec)
            addProperty("n", UUID.randomUUID().toString().replace("-", ""))
        }
        // The session id goes into the encrypt call next to the plaintext and is also sent by
        // postWithSession, so the ciphertext belongs to this session.
        val env = NativeCoreUtil().sgAeadEncrypt(s.tx, inner.toString(), s.sid) ?: throw IllegalStateException("lt encrypt")
        val body = JsonObject().apply { addProperty("c", env) }
        val url = base() + "/r/sg/lt"
        val resp = HttpClient.postWithSession(url, body.toString(), s.sid) ?: throw IllegalStateException("lt network")
        val text = resp.body?.string()
        val envResp: Envelope? = gson.fromJson(text.orEmpty(), Envelope::class.java)
        if (envResp == null || envResp.status != 1 || envResp.data == null) throw IllegalStateException(envResp?.msg ?: "lt denied")
        val cipher = envResp.data.get("c")?.asString ?: throw IllegalStateException("lt no c")
        val plain = NativeCoreUtil().sgAeadDecrypt(s.rx, cipher, s.sid) ?: throw IllegalStateException("lt decrypt")
        val lease: Lease = gson.fromJson(plain, Lease::class.java) ?: throw IllegalStateException("lt parse")
        // Every successful lease updates the probe cache here, whoever called lease.
        rememberProbeEndpoint(lease)
        return lease
    }

    private fun listOnce(s: Session): List<Server> {
        val nowSec = System.currentTimeMillis() / 1000
        val inner = JsonObject().apply {
            addProperty("ts", nowSec)
            addProperty("n", UUID.randomUUID().toString().replace("-", ""))
            addProperty("ver", 58L)
        }
        val env = NativeCoreUtil().sgAeadEncrypt(s.tx, inner.toString(), s.sid) ?: throw IllegalStateException("ls encrypt")
        val body = JsonObject().apply { addProperty("c", env) }
        val url = base() + "/r/sg/ls"
        val resp = HttpClient.postWithSession(url, body.toString(), s.sid) ?: throw IllegalStateException("ls network")
        val text = resp.body?.string()
        val envResp: Envelope? = gson.fromJson(text.orEmpty(), Envelope::class.java)
        if (envResp == null || envResp.status != 1 || envResp.data == null) throw IllegalStateException(envResp?.msg ?: "ls denied")
        val cipher = envResp.data.get("c")?.asString ?: throw IllegalStateException("ls no c")
        val plain = NativeCoreUtil().sgAeadDecrypt(s.rx, cipher, s.sid) ?: throw IllegalStateException("ls decrypt")
        val lp: ListPlain? = gson.fromJson(plain, ListPlain::class.java)
        // A missing or null nodes array gives an empty list rather than an error.
        val nodes = lp?.nodes.orEmpty()
        return nodes.map {
            // NodeMeta 映射为 Server：status 缺省 1，type 缺省 2
            Server(it.id, "", null, it.flag,
                it.country, null,
                it.status ?: 1,
                it.cityen,
                it.citycn,
                it.type ?: 2)
        }
    }

    /** 对单个节点取 lease，有效则写回 support/ip 并记录探测端点。 */
    private fun probeServer(ctx: Context, server: Server, resolved: AtomicInteger) {
        try {
            val lease = lease(ctx, server.id)
            // An invalid lease leaves the server unchanged and is not counted.
            if (!leaseValid(lease)) return
            server.support = lease.support
            server.ip = lease.ip.orEmpty()
            rememberProbeEndpoint(lease)
            // The counter counts only servers whose support and ip were updated. Failures end up
            // in the empty catch.
            resolved.incrementAndGet()
        } catch (e: Throwable) {
        }
    }

    /** 探测端点：优先取 support 中 "probe" 的 server/port，否则取 ip（host:port，缺省端口 443）。 */
    fun rememberProbeEndpoint(lease: Lease) {
        val parsed: Pair<String, Int>? = run {
            val supportRaw = lease.support?.trim().orEmpty()
            if (supportRaw.isNotEmpty()) {
                try {
                    val outer = com.bumptech.glide.d_2.parseShareLink(supportRaw, "probe")
                    if (outer != null) {
                        val probeHost = outer["server"] as? String
                        val probePort = when (val rawPort = outer["port"]) {
                            is Int -> rawPort
                            is Number -> rawPort.toInt()
                            else -> null
                        }
                        // The probe entry is used only with a non-blank host and a port from 1 to
                        // 65535. Otherwise control falls through to ip.
                        if (probeHost != null && !probeHost.isBlank() && probePort != null && probePort in 1..65535) return@run probeHost to probePort
                    }
                } catch (_: Exception) {}
            }
            val rawIp = lease.ip?.trim().orEmpty()
            if (rawIp.isEmpty()) return@run null
            // Bracketed or multi-colon values are not split. They fall through to port 443 with
            // the whole string as the host.
            if (rawIp.contains(':') && !rawIp.startsWith("[")) {
                val colons = rawIp.count { it == ':' }
                if (colons == 1) {
                    val host = rawIp.substringBeforeLast(':').trim()
                    val port1 = rawIp.substringAfterLast(':').toIntOrNull()
                    if (host.isNotEmpty() && port1 != null && port1 in 1..65535) return@run host to port1
                }
            }
            // A host without a port, such as "example.org", gets port 443.
            rawIp to 443
        }
        if (parsed != null) {
            val host = parsed.first
            val port = parsed.second
            if (!host.isBlank() && port in 1..65535) {
                // The cache is keyed by the lease's node id, and an earlier entry for that id is
                // replaced.
                ServerSelector.resolvedCache.put(lease.id, host to port)
            }
        }
    }

    /** 探测池：preferredId 优先，再补充未解析地址的 type=2 节点，并发取 lease。 */
    fun prepareProbeEndpoints(ctx: Context, servers: List<Server>, preferredId: Long = -1, limit: Int = 20, parallel: Int = 3): Int {
        val targets = buildList {
            // The preferred node is taken only if it exists, has type 2 and is not yet resolved.
            val preferred = servers.firstOrNull { it.id == preferredId && it.type == 2 }
            preferred?.let { if (ServerSelector.resolveAddress(it) == null) add(it) }
            servers.forEach { s ->
                if (size >= limit) return@forEach
                if (s.type == 2 && s.id != preferredId && ServerSelector.resolveAddress(s) == null) add(s)
            }
        }
        if (targets.isEmpty()) return 0
        // The pool size is clamped to 1–4. For example, parallel 8 gives 4 threads.
        val pool = Executors.newFixedThreadPool(parallel.coerceIn(1, 4))
        val done = AtomicInteger(0)
        return try {
            // lease is synchronized on this object, so concurrent probes still do their network
            // calls one at a time.
            val futures = targets.map { server -> pool.submit { probeServer(ctx, server, done) }}
            futures.forEach {
                // Each future waits up to 12 seconds in turn. Timeouts and failures are ignored,
                // and the count includes only the probes that succeeded.
                try { it.get(12, TimeUnit.SECONDS) } catch (_: Exception) {}
            }
            done.get()
        } finally {
            // shutdownNow interrupts tasks that are still running after the waits.
            pool.shutdownNow()
        }
    }

    /**
     * This is the shape of every gateway reply. status 1 means success, and data holds either the
     * handshake fields or the ciphertext under "c".
     */
    data class Envelope(val status: Int, val msg: String?, val data: JsonObject?)
    data class KeyPairJson(val sk: String, val pk: String)
    data class SessionKeysJson(val rx: String, val tx: String)
    data class Session(val sid: String, val rx: String, val tx: String, val expEpochSec: Long, val allowedIds: Set<Long>)
    /**
     * lease_exp is read as epoch seconds and compared against currentTimeMillis / 1000.
     */
    data class Lease(val id: Long, val ip: String?, val support: String?,
                     @SerializedName("lease_exp") val leaseExp: Long)
    data class NodeMeta(val id: Long, val status: Int?, val country: String?,
                        val flag: String?, val citycn: String?, val cityen: String?,
                        val type: Int?)
    data class ListPlain(val nodes: List<NodeMeta>?, val ts: Long?)
}
